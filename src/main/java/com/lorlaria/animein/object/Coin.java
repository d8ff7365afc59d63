/*
 * Describes one coin package as strings: a store product id, name, description, two price values
 * and an image. The constructor also sets id and coins, but neither has a getter here. Readers
 * therefore get only the six exposed values, and every price stays text that callers must parse
 * before any arithmetic.
 */
package com.lorlaria.animein.object;

public class Coin {
    private String id, id_playstore, name, description, price_country, price_coret, coins, image;

    public Coin(String id, String id_playstore, String name, String description, String price_country, String price_coret, String coins, String image) {
        this.id = id;
        this.id_playstore = id_playstore;
        this.name = name;
        this.description = description;
        this.price_country = price_country;
        this.price_coret = price_coret;
        this.coins = coins;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getId_playstore() {
        return id_playstore;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice_country() {
        return price_country;
    }

    public String getPrice_coret() {
        return price_coret;
    }
}
