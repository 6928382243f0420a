package com.welraro.wynncraft.character;

/**
 * The class of the character being played. Nothing in the game feeds it yet, so it stays NONE.
 */
public class CharacterState {

    private ClassType currentCharType = ClassType.NONE;

    public ClassType getCurrentCharType() {
        return this.currentCharType;
    }
}
