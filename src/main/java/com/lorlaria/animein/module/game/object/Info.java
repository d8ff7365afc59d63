/*
 * Holds a player's battle info: record and rank strings, three Slot entries, three Banned entries
 * and a limit message. The constructor sets everything except the Banned entries and the message,
 * which stay null until setBanned and the setter fill them.
 */
package com.lorlaria.animein.module.game.object;

public class Info {

    private String rank, win, lose, coin, rank_info;
    private Slot slot1, slot2, slot3;
    private Banned banned1, banned2, banned3;
    private String ranking;
    String battle_pokemon_limit_type_message;

    public Info(String rank, String win, String lose, String coin, String rank_info, Slot slot1, Slot slot2, Slot slot3, String ranking) {
        this.rank = rank;
        this.win = win;
        this.lose = lose;
        this.coin = coin;
        this.rank_info = rank_info;
        this.slot1 = slot1;
        this.slot2 = slot2;
        this.slot3 = slot3;
        this.ranking = ranking;
    }

    public String getRank() {
        return rank;
    }

    public String getWin() {
        return win;
    }

    public String getLose() {
        return lose;
    }

    public String getCoin() {
        return coin;
    }

    public String getRank_info() {
        return rank_info;
    }

    public Slot getSlot1() {
        return slot1;
    }

    public Slot getSlot2() {
        return slot2;
    }

    public Slot getSlot3() {
        return slot3;
    }

    /**
     * Slots 1 and 2 map directly; any other number, including 0, 4 or a negative, replaces slot3.
     */
    public void setSlot(int slot, Slot pokemon) {
        if(slot == 1)
            slot1 = pokemon;
        else if(slot == 2)
            slot2 = pokemon;
        else
            slot3 = pokemon;
    }

    /**
     * Sets all three at once; passing null clears an entry.
     */
    public void setBanned(Banned banned1, Banned banned2, Banned banned3) {
        this.banned1 = banned1;
        this.banned2 = banned2;
        this.banned3 = banned3;
    }

    public Banned getBanned1() {
        return banned1;
    }

    public Banned getBanned2() {
        return banned2;
    }

    public Banned getBanned3() {
        return banned3;
    }

    public String getBattle_pokemon_limit_type_message() {
        return battle_pokemon_limit_type_message;
    }

    public void setBattle_pokemon_limit_type_message(String battle_pokemon_limit_type_message) {
        this.battle_pokemon_limit_type_message = battle_pokemon_limit_type_message;
    }

    public String getRanking() {
        return ranking;
    }
}
