/*
 * Kinds of script line; each constant's text equals its own name, so text always matches name().
 */
package com.lorlaria.animein.module.game.choose.dialogue;

public enum DialogueType {
    NARRATION("NARRATION"),
    ATMOSPHERIC("ATMOSPHERIC"),
    NPC_ACTION("NPC_ACTION"),
    NPC_DIALOG("NPC_DIALOG"),
    BG_ONLY("BG_ONLY"),
    CHOOSE("CHOOSE"),
    NPC_ONLY("NPC_ONLY");

    public final String text;

    DialogueType(String text) {
        this.text = text;
    }
}
