/*
 * Wraps a MapControler and passes both teams' pokemon to its drawTiles for placement; TILES_SIZE
 * is a public constant not read in this class.
 */
package com.lorlaria.animein.module.game.object;

import java.util.ArrayList;

public class Map {

    public static final int TILES_SIZE = 10;


    MapControler controller;

    public Map(MapControler controller) {
        this.controller = controller;
    }




    public MapControler getController() {
        return controller;
    }




    public void pokemonPlacement(ArrayList<PokemonBattle> myPokemonBattle, ArrayList<PokemonBattle> enemyPokemonBattle) {
        controller.drawTiles(myPokemonBattle, enemyPokemonBattle);
    }
}
