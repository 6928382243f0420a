package com.welraro.wynncraft.character;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;

import net.minecraft.class_2561;

/**
 * The class of the character being played, NONE until one is picked. A character is picked by
 * clicking its item in the game's character menu (its lore names the class, "Class: Mage"), which
 * the game then closes: the class item under the mouse when a container closes is the pick. Each
 * frame draws the tooltip of the item under the mouse, so a frame without one clears it.
 */
public class CharacterState extends WynncraftState {

    private static final String CLASS_LINE = "Class: ";

    private ClassType currentCharType = ClassType.NONE;
    private ClassType hoveredCharType = ClassType.NONE;

    @EventHandler
    public void onRender(ContainerEvents.Render event) {
        hoveredCharType = ClassType.NONE;
    }

    @EventHandler
    public void onTooltip(ContainerEvents.DrawItemTooltip event) {
        hoveredCharType = ClassType.NONE;
        for (class_2561 line : event.getText()) {
            String text = GeneralUtils.removeColorPrefix(line.getString());
            if (text.contains(CLASS_LINE)) hoveredCharType = ClassType.fromName(text.substring(text.indexOf(CLASS_LINE) + CLASS_LINE.length()).trim());
        }
    }

    @EventHandler
    public void onClose(ContainerEvents.Close event) {
        if (hoveredCharType == ClassType.NONE) return;
        currentCharType = hoveredCharType;
        hoveredCharType = ClassType.NONE;
        Welraro.postEvent(new CharacterChangeEvent());
    }

    public ClassType getCurrentCharType() {
        return this.currentCharType;
    }
}
