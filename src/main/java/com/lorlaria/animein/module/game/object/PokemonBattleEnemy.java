/*
 * Mirrors PokemonBattle for the opposing side, which starts at tile 9 and moves toward 0. advance
 * and retreat run reversed, reaching tile 0 sets win, and attackLockTarget picks the highest
 * playing tile. summon also reveals the fighter through its control, which must be a
 * PokemonEnemyControl.
 */
package com.lorlaria.animein.module.game.object;

import java.util.ArrayList;

public class PokemonBattleEnemy extends PokemonBattle {
    public PokemonBattleEnemy(String id, String no, String name, int point, int hp, int mp, int speed, int atk, int def, int mode, String anim_atk, String anim_ava, String anim_bck, String anim_fnt, String anim_wlk, int lv, int exp, int exp_max, int upgrade) {
        super(id, no, name, point, hp, mp, speed, atk, def, mode, anim_atk, anim_ava, anim_bck, anim_fnt, anim_wlk, lv, exp, exp_max, upgrade);
        this.mapTilesIndex = 9;
    }
    /**
     * This form keeps the inherited tile of 0, not 9.
     */
    public PokemonBattleEnemy(String id, String no, String name, String anim_atk, String anim_ava, String anim_bck, String anim_fnt, String anim_wlk, int lv, int exp, int exp_max, int upgrade) {
        super(id, no, name, anim_atk, anim_ava, anim_bck, anim_fnt, anim_wlk, lv, exp, exp_max, upgrade);
    }

    @Override
    public void summon() {
        // Casts control, so a plain PokemonControl here throws ClassCastException.
        this.play = true;
        ((PokemonEnemyControl) this.control).showEnemy(this);
    }

    @Override
    public void advance(ArrayList<PokemonBattle> enemy) {
        // Tile 0 is this side's goal; a call made there sets win.
        if (mapTilesIndex > 0) {
            // cek kalo ada musuh depan
            boolean isEnemy = false;
            for (PokemonBattle d : enemy) {
                // The blocking tile is the one below, toward 0.
                if ((mapTilesIndex - 1) == d.getMapTilesIndex()) {
                    if (d.isPlay()) {
                        isEnemy = true;
                    }
                }
            }

            if (!isEnemy) {
                if (ctrSpeed >= speed) {
                    mapTilesIndex--;
                    ctrSpeed = 0;
                } else {
                    ctrSpeed++;
                }
            } else {
                if (ctrMp == mp) {
                    attack(enemy);
                }
            }
        } else {
            win = true;
        }
    }

    @Override
    public void retreat() {
        // Falls back toward 9 and stops there.
        if (mapTilesIndex < 9) {
            if (ctrSpeed >= speed) {
                mapTilesIndex++;
                ctrSpeed = 0;
            } else {
                ctrSpeed++;
            }
        }
    }

    @Override
    public void attackLockTarget(ArrayList<PokemonBattle> enemy) {
        // -1 is below every tile, so the first playing candidate always replaces it; the highest
        // tile is the player fighter furthest forward. Ties go to MODE_DEF as in the base class.
        int targetTile = -1;
        PokemonBattle toAttack = null;
        for (PokemonBattle candidate : enemy) {
            if (candidate.isPlay()) {
                if (candidate.getMapTilesIndex() > targetTile) {
                    targetTile = candidate.getMapTilesIndex();
                    toAttack = candidate;
                } else if (candidate.getMapTilesIndex() == targetTile && candidate.getMode() == PokemonBattle.MODE_DEF) {
                    targetTile = candidate.getMapTilesIndex();
                    toAttack = candidate;
                }
            }
        }
        if (toAttack != null) {
            toAttack.attacked(this);
        }
    }
}
