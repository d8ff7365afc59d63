/*
 * Holds one Pokemon entry as strings: its id, number, name, animated image, coin and gem prices,
 * and no_pokemon_evo. image is not a constructor argument and stays null until setImage.
 * no_pokemon_evo is stored without a getter, and the prices stay text that must be parsed before
 * use.
 */
package com.lorlaria.animein.object;

public class Pokemon {
    private String id, no, name, image_gif, price_coin, price_gem, no_pokemon_evo, image;

    public Pokemon(String id, String no, String name, String image_gif, String price_coin, String price_gem, String no_pokemon_evo) {
        this.id = id;
        this.no = no;
        this.name = name;
        this.image_gif = image_gif;
        this.price_coin = price_coin;
        this.price_gem = price_gem;
        this.no_pokemon_evo = no_pokemon_evo;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice_coin() {
        return price_coin;
    }

    public String getPrice_gem() {
        return price_gem;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNo() {
        return no;
    }

    public String getImage_gif() {
        return image_gif;
    }

    public String getImage() {
        return image;
    }
}
