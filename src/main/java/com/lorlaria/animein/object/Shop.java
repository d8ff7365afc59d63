package com.lorlaria.animein.object;

public class Shop {
    private Pokemon pokemon;
    private String bonusDiscount;

    public Shop(Pokemon pokemon, String bonusDiscount) {
        this.pokemon = pokemon;
        this.bonusDiscount = bonusDiscount;
    }

    /**
     * ShopActivity's items carry no discount; "0" is the value ProMapper gives a missing one.
     */
    public Shop(Pokemon pokemon) {
        this(pokemon, "0");
    }

    public Pokemon getPokemon() {
        return pokemon;
    }
}
