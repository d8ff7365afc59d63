/*
 * Holds one Pokémon's battle stats as sent by the server. The constructor hands every argument to
 * reSet, so a new object and a refreshed one fill the same fields in the same way. Each stat comes
 * in three parts: the base value, the points placed on it, and its maximum. getHp, getAtk, getDef,
 * getSpd and getCp add the base and placed parts; the getBattle_ getters return each stored field
 * as it is.
 */
package com.lorlaria.animein.module.game.object;

public class Pokemon {
    private String id, no, name;
    /**
     * Three strings and twenty ints, filled only by reSet. There is no setter for a single field.
     */
    private int battle_cp, battle_hp, battle_atk, battle_def, battle_spd, battle_hp_max, battle_atk_max, battle_def_max, battle_spd_max, battle_mode, battle_lv, battle_exp, battle_exp_max, battle_cp_up, battle_hp_up, battle_atk_up, battle_def_up, battle_spd_up, battle_upgrade, battle_point;

    /**
     * A new field must be added to both this signature and reSet's, and passed through here, or it
     * stays at its default.
     */
    public Pokemon(String id, String no, String name, int battle_cp, int battle_hp, int battle_atk, int battle_def, int battle_spd, int battle_hp_max, int battle_atk_max, int battle_def_max, int battle_spd_max, int battle_mode, int battle_lv, int battle_exp, int battle_exp_max, int battle_cp_up, int battle_hp_up, int battle_atk_up, int battle_def_up, int battle_spd_up, int battle_upgrade, int battle_point) {
        reSet(id, no, name, battle_cp, battle_hp, battle_atk, battle_def, battle_spd, battle_hp_max, battle_atk_max, battle_def_max, battle_spd_max, battle_mode, battle_lv, battle_exp, battle_exp_max, battle_cp_up, battle_hp_up, battle_atk_up, battle_def_up, battle_spd_up, battle_upgrade, battle_point);
    }

    /**
     * Refreshes every field in place with a Pokemon the server sent back.
     */
    public void reSet(String id, String no, String name, int battle_cp, int battle_hp, int battle_atk, int battle_def, int battle_spd, int battle_hp_max, int battle_atk_max, int battle_def_max, int battle_spd_max, int battle_mode, int battle_lv, int battle_exp, int battle_exp_max, int battle_cp_up, int battle_hp_up, int battle_atk_up, int battle_def_up, int battle_spd_up, int battle_upgrade, int battle_point) {
        // Every field is overwritten with no checks. The ints are all positional and of one type,
        // so two swapped arguments at a call site still compile and land in the wrong stat.
        this.id = id;
        this.no = no;
        this.name = name;
        this.battle_cp = battle_cp;
        this.battle_hp = battle_hp;
        this.battle_atk = battle_atk;
        this.battle_def = battle_def;
        this.battle_spd = battle_spd;
        this.battle_hp_max = battle_hp_max;
        this.battle_atk_max = battle_atk_max;
        this.battle_def_max = battle_def_max;
        this.battle_spd_max = battle_spd_max;
        this.battle_mode = battle_mode;
        this.battle_lv = battle_lv;
        this.battle_exp = battle_exp;
        this.battle_exp_max = battle_exp_max;
        this.battle_cp_up = battle_cp_up;
        this.battle_hp_up = battle_hp_up;
        this.battle_atk_up = battle_atk_up;
        this.battle_def_up = battle_def_up;
        this.battle_spd_up = battle_spd_up;
        this.battle_upgrade = battle_upgrade;
        this.battle_point = battle_point;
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

    /**
     * Base value only, without placed points; getHp is the value with points added.
     */
    public int getBattle_hp() {
        return battle_hp;
    }

    public int getBattle_atk() {
        return battle_atk;
    }

    public int getBattle_def() {
        return battle_def;
    }

    public int getBattle_spd() {
        return battle_spd;
    }

    /**
     * A cap as sent; getHp adds the placed points without comparing against it.
     */
    public int getBattle_hp_max() {
        return battle_hp_max;
    }

    public int getBattle_atk_max() {
        return battle_atk_max;
    }

    public int getBattle_def_max() {
        return battle_def_max;
    }

    public int getBattle_spd_max() {
        return battle_spd_max;
    }

    public int getBattle_mode() {
        return battle_mode;
    }

    public int getBattle_lv() {
        return battle_lv;
    }

    public int getBattle_exp() {
        return battle_exp;
    }

    public int getBattle_exp_max() {
        return battle_exp_max;
    }

    public int getBattle_cp_up() {
        return battle_cp_up;
    }

    public int getBattle_hp_up() {
        return battle_hp_up;
    }

    public int getBattle_atk_up() {
        return battle_atk_up;
    }

    public int getBattle_def_up() {
        return battle_def_up;
    }

    public int getBattle_spd_up() {
        return battle_spd_up;
    }

    public int getBattle_upgrade() {
        return battle_upgrade;
    }

    public int getBattle_point() {
        return battle_point;
    }

    /**
     * The stat with the points already placed on it: battle_x is the base (the primary bar) and
     * battle_x_up the points added (the "+n" label), so each placed point raises it by one, up to
     * battle_x_max.
     */
    public int getHp() {
        // For example, base 40 with 5 points placed gives 45.
        return battle_hp + battle_hp_up;
    }

    public int getAtk() {
        return battle_atk + battle_atk_up;
    }

    public int getDef() {
        return battle_def + battle_def_up;
    }

    public int getSpd() {
        return battle_spd + battle_spd_up;
    }

    /**
     * Each placed point also adds one to CP, counted in battle_cp_up.
     */
    public int getCp() {
        // For example, CP 300 with 7 placed points gives 307.
        return battle_cp + battle_cp_up;
    }
}
