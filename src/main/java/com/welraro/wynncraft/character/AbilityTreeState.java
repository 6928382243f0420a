package com.welraro.wynncraft.character;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.ability.tree.data.FullClassTree;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1735;
import net.minecraft.class_465;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

/**
 * The ability tree nodes the current character has enabled, by name. The game's ability tree menu
 * shows each node as an item named after it ("Unlock <name> ability" while it can be unlocked),
 * whose model value is the node icon's unlocked one while it is unlocked; each such item shown
 * updates its node. A character picked starts with none.
 */
public class AbilityTreeState extends WynncraftState {

    private final Set<String> enabledNodes = new HashSet<>();

    @EventHandler(phase = Phase.POST)
    public void onContainer(S2CPacketEvents.ContainerUpdate event) {
        class_465<?> screen = Wynncraft.screen.getCurrentScreen();
        if (screen == null || Wynncraft.character.getCurrentCharType() == ClassType.NONE) return;
        FullClassTree tree = FullClassTree.of(Wynncraft.character.getCurrentCharType());
        if (tree == null) return;
        for (class_1735 slot : screen.field_2797.field_7761) {
            class_9280 model = slot.method_7677().method_58694(class_9334.field_49637);
            if (model == null || model.comp_3354().size() != 1) continue;
            String name = GeneralUtils.removeColorPrefix(slot.method_7677().method_7964().getString()).trim();
            for (Map<String, FullClassTree.Node> page : tree.getPages().values()) {
                for (FullClassTree.Node node : page.values()) {
                    String nodeName = node.getName().getText().getString();
                    if (!name.equals(nodeName) && !name.equals("Unlock " + nodeName + " ability")) continue;
                    if (node.isActiveFloat(model.comp_3354().getFirst())) this.enabledNodes.add(nodeName);
                    else this.enabledNodes.remove(nodeName);
                }
            }
        }
    }

    @EventHandler
    public void onCharacterChange(CharacterChangeEvent event) {
        this.enabledNodes.clear();
    }

    public boolean isNodeEnabled(String name) {
        return this.enabledNodes.contains(name);
    }
}
