package com.lorlaria.animein.module.game.object;

import java.util.ArrayList;

/**
 * The side whose Pokémon slots use PokemonEnemyControl: the opponent, and both sides in STREAM
 * mode.
 */
public class PlayerEnemy extends Player {
    public PlayerEnemy(String id, ArrayList<PokemonBattle> pokemonBattles, PlayerControler controller, String name, String pro, String rank) {
        super(id, pokemonBattles, controller, name, pro, rank);
    }
}
