/*
 * Represents an ability cell of the ability map. It reads its name from meta.id and shares three
 * textures across every ability cell: base, active and pulse. The id is kept apart from the name
 * and is assigned later through setId.
 */
package com.welraro.wynncraft.ability.tree.data.node.type;

import com.welraro.wynncraft.ability.tree.data.node.TreeNode;

import net.minecraft.class_2960;

import tools.jackson.databind.JsonNode;

/**
 * An ability cell; its name is the ability's key in the full class tree.
 */
public class AbilityNode extends TreeNode {
    private static final class_2960 BASE_TEXTURE = texture("ability");
    private static final class_2960 ACTIVE_TEXTURE = texture("ability_active");
    private static final class_2960 PULSE_TEXTURE = texture("ability_pulse");
    private final String name;
    /**
     * -1 marks an id that has not been set yet.
     */
    private int id = -1;

    public AbilityNode(JsonNode node) {
        super(node.path("meta"));
        this.name = node.path("meta").path("id").asString();
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public class_2960 getBaseTexture() {
        return BASE_TEXTURE;
    }

    @Override
    public class_2960 getActiveTexture() {
        return ACTIVE_TEXTURE;
    }

    public class_2960 getPulseTexture() {
        return PULSE_TEXTURE;
    }
}
