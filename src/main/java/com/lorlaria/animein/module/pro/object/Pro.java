/*
 * Plain holder for one pro tier as the server describes it. Every value is kept as a String,
 * including price, discount and day counts, so callers parse any numbers themselves. After
 * construction only price, price_currency and the pokemons list can change.
 */
package com.lorlaria.animein.module.pro.object;

import com.lorlaria.animein.object.Shop;
import java.util.ArrayList;

public class Pro {
    private String id, id_playstore, name, price, discount, day, bonus_coin, bonus_pokemon, bonus_discount, text_marketing, time_pokemon, time_pokemon_day, image, type, price_currency;
    /**
     * Not a constructor argument, so it stays null until setPokemons is called; getPokemons can
     * return null.
     */
    private ArrayList<Shop> pokemons;

    /**
     * Fifteen positional String parameters in field-declaration order; swapping two of them still
     * compiles, so call sites must keep this order.
     */
    public Pro(String id, String id_playstore, String name, String price, String discount, String day, String bonus_coin, String bonus_pokemon, String bonus_discount, String text_marketing, String time_pokemon, String time_pokemon_day, String image, String type, String price_currency) {
        this.id = id;
        this.id_playstore = id_playstore;
        this.name = name;
        this.price = price;
        this.discount = discount;
        this.day = day;
        this.bonus_coin = bonus_coin;
        this.bonus_pokemon = bonus_pokemon;
        this.bonus_discount = bonus_discount;
        this.text_marketing = text_marketing;
        this.time_pokemon = time_pokemon;
        this.time_pokemon_day = time_pokemon_day;
        this.image = image;
        this.type = type;
        this.price_currency = price_currency;
    }

    public String getId_playstore() {
        return id_playstore;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Price and its currency each have their own setter; changing one without the other can pair a
     * price with the wrong currency.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public String getBonus_discount() {
        return bonus_discount;
    }

    public String getText_marketing() {
        return text_marketing;
    }

    public String getTime_pokemon_day() {
        return time_pokemon_day;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getPrice_currency() {
        return price_currency;
    }

    public void setPrice_currency(String price_currency) {
        this.price_currency = price_currency;
    }

    public ArrayList<Shop> getPokemons() {
        return pokemons;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getPokemons.
     */
    public void setPokemons(ArrayList<Shop> pokemons) {
        this.pokemons = pokemons;
    }
}
