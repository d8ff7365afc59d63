/*
 * Models one fighter in a lane battle of ten tiles (0 to 9), holding its stats, its live HP and MP
 * counters and its place on the lane. A loop calls move once per tick with the opposing list: with
 * full MP it advances (step, wait, attack or win), otherwise it recharges and attack-mode fighters
 * fall back. attack hands off to the PokemonControl, whose delayed callback clears the attack flag
 * and calls attackLockTarget, which picks a target and calls its attacked to apply damage.
 * setControl must run before any method that reaches the control.
 */
package com.lorlaria.animein.module.game.object;

import android.graphics.Bitmap;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

public class PokemonBattle {
    String id;
    String no;
    String name;
    /**
     * Deployment threshold: isReady and the control's countdown compare a position value against
     * it, and the fighter can join once that value reaches point.
     */
    protected int point;
    protected int hp;
    /**
     * hp is the maximum; ctrHp is the live value that attacked lowers and clamps at 0.
     */
    protected int ctrHp;
    protected int mp;
    /**
     * mp is the charge needed to act; ctrMp rises by one per recharging move call and attack
     * resets it to 0.
     */
    protected int ctrMp;
    protected int speed;
    protected int atk;
    protected int def;
    /**
     * MODE_ATK fighters fall back while recharging; MODE_DEF fighters hold their tile and win ties
     * when an attacker picks a target.
     */
    protected int mode;
    /**
     * play means on the field (set by summon or isReady); attack is true while an attack animation
     * is pending and freezes move.
     */
    protected boolean play;
    protected boolean attack;
    protected boolean lose;
    protected boolean win;

    // data image
    protected String anim_atk;
    protected String anim_ava;
    protected String anim_bck;
    protected String anim_fnt;
    protected String anim_wlk;

    // data pkm
    protected int lv;
    protected int exp;
    protected int exp_max;
    protected int upgrade;

    // MAIN folder
    public static final String FOLDER = "battle/";

    // SUB folder animation
    public static final String FOLDER_ATK = "atk/";
    public static final String FOLDER_AVA = "ava/";
    public static final String FOLDER_BCK = "bck/";
    public static final String FOLDER_FNT = "fnt/";
    public static final String FOLDER_WLK = "wlk/";

    // main animation
    protected GifDrawable anim_atk_gif;
    /**
     * Filled by the setters or setAnim; initControl reads the avatar bitmap and the attack GIF, so
     * both must be set before setControl to appear.
     */
    protected Bitmap anim_ava_png;
    protected Bitmap anim_bck_png;
    protected Bitmap anim_fnt_png;
    protected Bitmap anim_wlk_png;
    // main control
    protected PokemonControl control;

    /**
     * Any other mode value neither retreats in move nor wins ties in attackLockTarget.
     */
    public static final int MODE_ATK = 0;
    public static final int MODE_DEF = 1;

    /**
     * Current tile, kept within 0..9 by advance and retreat.
     */
    int mapTilesIndex;

    /**
     * Full battle constructor. ctrHp and ctrMp start equal to hp and mp, so the first move() with
     * play set goes straight to advance.
     */
    public PokemonBattle(String id, String no, String name, int point, int hp, int mp, int speed, int atk, int def, int mode, String anim_atk, String anim_ava, String anim_bck, String anim_fnt, String anim_wlk, int lv, int exp, int exp_max, int upgrade) {
        this.id = id;
        this.no = no;
        this.name = name;
        this.point = point;
        this.hp = hp;
        this.mp = mp;
        this.speed = speed;
        this.atk = atk;
        this.def = def;
        this.mode = mode;
        this.anim_atk = anim_atk;
        this.anim_ava = anim_ava;
        this.anim_bck = anim_bck;
        this.anim_fnt = anim_fnt;
        this.anim_wlk = anim_wlk;
        this.lv = lv;
        this.exp = exp;
        this.exp_max = exp_max;
        this.upgrade = upgrade;

        this.ctrHp = hp;
        this.ctrMp = mp;
        // Pacing starts fresh, so the first step needs speed + 1 advance calls.
        this.ctrSpeed = 0;
        this.play = false;
        this.lose = false;
        this.win = false;

        // Player fighters start at tile 0 and move upward; the enemy subclass overrides this to 9.
        mapTilesIndex = 0;
    }
    /**
     * Combat stats, counters, mode and tile stay at 0 or false, so this object carries only
     * display and progression data.
     */
    public PokemonBattle(String id, String no, String name, String anim_atk, String anim_ava, String anim_bck, String anim_fnt, String anim_wlk, int lv, int exp, int exp_max, int upgrade) {
        this.id = id;
        this.no = no;
        this.name = name;
        this.lv = lv;
        this.exp = exp;
        this.exp_max = exp_max;
        this.upgrade = upgrade;
        this.anim_atk = anim_atk;
        this.anim_ava = anim_ava;
        this.anim_bck = anim_bck;
        this.anim_fnt = anim_fnt;
        this.anim_wlk = anim_wlk;
    }
    public PokemonBattle(String name, int exp, int exp_max, int lv, int upgrade) {
        this.name = name;
        this.exp = exp;
        this.exp_max = exp_max;
        this.lv = lv;
        this.upgrade = upgrade;
    }

    /**
     * initControl runs right away and reads lv, the avatar bitmap and the attack GIF, so those
     * must be set first.
     */
    public void setControl(PokemonControl control) {
        this.control = control;

        this.control.initControl(this);
    }

    /**
     * Calls waited since the last tile step. With speed 2 it goes 0 to 1, 1 to 2, and the third
     * call moves and resets it: speed + 1 calls per tile, every call when speed is 0.
     */
    int ctrSpeed;
    public void getReady(int pos) {
        if (!play) {
            control.showBg(pos, this);
        } else {
            control.hideBg();
        }
    }

    /**
     * Nothing happens until deployed or while an attack is pending. Example: mp 5 right after
     * attack (ctrMp 0) takes five recharge calls, then the sixth call advances or attacks again.
     */
    public void move(ArrayList<PokemonBattle> enemy) {
        if (play && !attack) {
            if (ctrMp == mp) {
                advance(enemy);
            } else {
                if (mode == PokemonBattle.MODE_ATK) {
                    retreat();
                }
                // Caps the counter at mp, so it can reach the exact value the equality test above
                // needs.
                ctrMp = ctrMp < mp ? ctrMp + 1 : ctrMp;
            }
        }
    }

    /**
     * A call made on tile 9 sets win instead of moving. Otherwise a playing opponent on the next
     * tile blocks the step and triggers an attack instead.
     */
    public void advance(ArrayList<PokemonBattle> enemy) {
        if (mapTilesIndex < 9) {
            // cek kalo ada musuh depan
            boolean isEnemy = false;
            // Only opponents in play block; unsummoned ones on that tile are ignored.
            for (PokemonBattle d : enemy) {
                if ((mapTilesIndex + 1) == d.getMapTilesIndex()) {
                    if (d.isPlay()) {
                        isEnemy = true;
                    }
                }
            }

            if (!isEnemy) {
                if (ctrSpeed >= speed) {
                    mapTilesIndex++;
                    ctrSpeed = 0;
                } else {
                    ctrSpeed++;
                }
            } else {
                // Repeats move's full-charge check so a direct advance call also waits for full
                // MP.
                if (ctrMp == mp) {
                    attack(enemy);
                }
            }
        } else {
            win = true;
        }
    }

    /**
     * Retreats with the same pacing as advance and stops at tile 0.
     */
    public void retreat() {
        if (mapTilesIndex > 0) {
            if (ctrSpeed >= speed) {
                mapTilesIndex--;
                ctrSpeed = 0;
            } else {
                ctrSpeed++;
            }
        }
    }

    /**
     * Zeroing ctrMp sends later move calls to recharge, and setting attack freezes move until the
     * control's delayed callback clears it and applies the hit through attackLockTarget; no damage
     * is dealt here.
     */
    public void attack(ArrayList<PokemonBattle> enemy) {
        ctrMp = 0;
        ctrSpeed = 0;
        attack = true;
        control.animatonAttack(this, enemy);
    }
    /**
     * Hits the playing opponent closest to tile 0, not necessarily the adjacent one; on a tie a
     * MODE_DEF candidate replaces the pick. Example: playing opponents at 5, 3 (attack mode), 3
     * (defence mode) in that order: 5 is taken, then the first 3, then the defence one. If none is
     * playing, no one is hit.
     */
    public void attackLockTarget(ArrayList<PokemonBattle> enemy) {
        int targetTile = 99;
        PokemonBattle toAttack = null;
        for (PokemonBattle candidate : enemy) {
            if (candidate.isPlay()) {
                if (candidate.getMapTilesIndex() < targetTile) {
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

    public void summon() {
        play = true;
    }
    /**
     * Integer division runs up to the /10; only the multiply by t (217 to 254) is double. Example:
     * atk 50, def 40, t 217: 2500/40 = 62, /50 = 1, +2 = 3, x40 = 120, /10 = 12, x217/255 = 10.21;
     * doubled 20.42, so ctrHp 100 becomes 79. A def of 0 throws ArithmeticException.
     */
    public void attacked(PokemonBattle enemy) {
        int attackerAtk = enemy.getAtk();
        int attackerAtk2 = enemy.getAtk();
        int defenderDef = this.def;
        double t = Math.floor(Math.random() * 38) + 217;
        double dmgHasil = ((((((((attackerAtk * attackerAtk2) / defenderDef ) / 50)) + 2) * 40) / 10) * t) / 255;
        ctrHp = (int) (ctrHp - dmgHasil * 2);
        if (ctrHp <= 0) {
            ctrHp = 0;
            lose = true;
        }
        control.hpDown(this);
    }

    /**
     * Only visual: fades the button and empties the bars; battle state is untouched.
     */
    public void goBack() {
        control.lose();
    }
    public void upMp() {
        control.mpUp(this);
    }

    public int getPoint() {
        return point;
    }
    public int getHp() {
        return hp;
    }
    public int getCtrHp() {
        return ctrHp;
    }
    public int getMp() {
        return mp;
    }
    public int getCtrMp() {
        return ctrMp;
    }

    public PokemonControl getControl() {
        return control;
    }

    /**
     * Deploys the fighter once pos reaches point; below it, play is left as it was.
     */
    public boolean isReady(int pos) {
        if (pos >= point) {
            play = true;
            return true;
        }
        return false;
    }
    public boolean isPlay() {
        return play;
    }
    public void setPlay(boolean play) {
        this.play = play;
    }
    public void setLose(boolean lose) {
        this.lose = lose;
    }

    public int getMapTilesIndex() {
        return mapTilesIndex;
    }
    /**
     * No range check here, unlike the limits in advance and retreat.
     */
    public void setMapTilesIndex(int mapTilesIndex) {
        this.mapTilesIndex = mapTilesIndex;
    }
    public int getSpeed() {
        return speed;
    }
    public void setPoint(int point) {
        this.point = point;
    }
    public void setSpeed(int speed) {
        this.speed = speed;
    }
    public boolean isAttack() {
        return attack;
    }
    public void setAttack(boolean attack) {
        this.attack = attack;
    }
    public int getAtk() {
        return atk;
    }
    public int getDef() {
        return def;
    }
    public int getMode() {
        return mode;
    }
    /**
     * Sets HP directly, without the clamp or lose flag that attacked applies.
     */
    public void setCtrHp(int ctrHp) {
        this.ctrHp = ctrHp;
    }
    public boolean isLose() {
        return lose;
    }
    public boolean isWin() {
        return win;
    }

    public void setAnim_atk_gif(GifDrawable anim_atk_gif) {
        this.anim_atk_gif = anim_atk_gif;
    }
    public void setAnim_ava_png(Bitmap anim_ava_png) {
        this.anim_ava_png = anim_ava_png;
    }
    public void setAnim_bck_png(Bitmap anim_bck_png) {
        this.anim_bck_png = anim_bck_png;
    }
    public void setAnim_fnt_png(Bitmap anim_fnt_png) {
        this.anim_fnt_png = anim_fnt_png;
    }
    public void setAnim_wlk_png(Bitmap anim_wlk_png) {
        this.anim_wlk_png = anim_wlk_png;
    }
    /**
     * Codes 1 to 4 match getFolderAnim's ava, bck, fnt and wlk paths; code 0 is the GIF and goes
     * through setAnim_atk_gif; other codes are ignored.
     */
    public void setAnim(int type, Bitmap bitmap) {
        if (type == 1) {
            this.anim_ava_png = bitmap;
        } else if (type == 2) {
            this.anim_bck_png = bitmap;
        } else if (type == 3) {
            this.anim_fnt_png = bitmap;
        } else if (type == 4) {
            this.anim_wlk_png = bitmap;
        }
    }

    /**
     * Type 2 with anim_bck "a.png" gives "battle/bck/a.png"; any other type returns an empty path.
     */
    public String getFolderAnim(int type) {
        if (type == 0) {
            return FOLDER + FOLDER_ATK + anim_atk;
        } else if (type == 1) {
            return FOLDER + FOLDER_AVA + anim_ava;
        } else if (type == 2) {
            return FOLDER + FOLDER_BCK + anim_bck;
        } else if (type == 3) {
            return FOLDER + FOLDER_FNT + anim_fnt;
        } else if (type == 4) {
            return FOLDER + FOLDER_WLK + anim_wlk;
        }
        return "";
    }

    public GifDrawable getAnim_atk_gif() {
        return anim_atk_gif;
    }
    public Bitmap getAnim_ava_png() {
        return anim_ava_png;
    }
    public Bitmap getAnim_bck_png() {
        return anim_bck_png;
    }
    public Bitmap getAnim_fnt_png() {
        return anim_fnt_png;
    }
    public Bitmap getAnim_wlk_png() {
        return anim_wlk_png;
    }

    public String getId() {
        return id;
    }
    public String getNo() {
        return no;
    }
    public String getName() {
        return name;
    }
    public int getLv() {
        return lv;
    }
    public int getExp() {
        return exp;
    }
    public int getExp_max() {
        return exp_max;
    }
    public int getUpgrade() {
        return upgrade;
    }
}
