package com.welraro.wynncraft.character.events;

import com.welraro.core.event.Event;

/**
 * Posted when the player's current character changes.
 */
public class CharacterChangeEvent extends Event {
}
