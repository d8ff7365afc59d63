package com.lorlaria.animein.module.game.object;

import java.util.ArrayList;

/**
 * One side of a battle: the trainer, its Pokémon and the controller of its info views. st is the
 * team's total rescaled points (set by Game), ctrSt the MP the server last reported for the side.
 */
public class Player {
    String id, name, pro, rank;
    ArrayList<PokemonBattle> pokemonBattles;
    PlayerControler controller;
    int st, ctrSt;

    public Player(String id, ArrayList<PokemonBattle> pokemonBattles, PlayerControler controller, String name, String pro, String rank) {
        this.id = id;
        this.pokemonBattles = pokemonBattles;
        this.controller = controller;
        this.name = name;
        this.pro = pro;
        this.rank = rank;

        controller.initControl(this);
    }

    public String getId() {
        return id;
    }

    public ArrayList<PokemonBattle> getPokemonBattles() {
        return pokemonBattles;
    }

    public PlayerControler getController() {
        return controller;
    }

    public String getName() {
        return name;
    }

    public String getPro() {
        return pro;
    }

    public String getRank() {
        return rank;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getCtrSt() {
        return ctrSt;
    }

    public void setCtrSt(int ctrSt) {
        this.ctrSt = ctrSt;
    }
}
