/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.lorlaria.animein.module.game.choose.dialogue;

public class DialogueInputHandler {
}
