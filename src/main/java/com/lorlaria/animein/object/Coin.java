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
}
