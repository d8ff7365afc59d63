/*
 * Holds the pro tier a user currently has, as sent by the server: period start and end, day count,
 * flags, bonuses and images, all as Strings. Every value is fixed by the constructor except
 * flag_coin. ProMarketingModal reads getName from it to label the user's active tier.
 */
package com.lorlaria.animein.module.pro.object;

public class UserPro {
    private String id, time_start, time_end, time_day, flag_waning, flag_coin, image, name, type, bonus_coin, bonus_pokemon, bonus_discount, time_pokemon, time_pokemon_day, image_url;

    /**
     * Fifteen positional String parameters in field-declaration order; a swap between two of them
     * still compiles.
     */
    public UserPro(String id, String time_start, String time_end, String time_day, String flag_waning, String flag_coin, String image, String name, String type, String bonus_coin, String bonus_pokemon, String bonus_discount, String time_pokemon, String time_pokemon_day, String image_url) {
        this.id = id;
        this.time_start = time_start;
        this.time_end = time_end;
        this.time_day = time_day;
        this.flag_waning = flag_waning;
        this.flag_coin = flag_coin;
        this.image = image;
        this.name = name;
        this.type = type;
        this.bonus_coin = bonus_coin;
        this.bonus_pokemon = bonus_pokemon;
        this.bonus_discount = bonus_discount;
        this.time_pokemon = time_pokemon;
        this.time_pokemon_day = time_pokemon_day;
        this.image_url = image_url;
    }

    public String getId() {
        return id;
    }

    public String getTime_end() {
        return time_end;
    }

    public String getTime_day() {
        return time_day;
    }

    public String getFlag_waning() {
        return flag_waning;
    }

    public String getFlag_coin() {
        return flag_coin;
    }

    /**
     * The only setter, so flag_coin is the one value that can be updated in place without building
     * a new UserPro.
     */
    public void setFlag_coin(String flag_coin) {
        this.flag_coin = flag_coin;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getBonus_coin() {
        return bonus_coin;
    }

    public String getTime_pokemon_day() {
        return time_pokemon_day;
    }

    public String getImage_url() {
        return image_url;
    }
}
