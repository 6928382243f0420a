package com.welraro.wynncraft.combat.lightbender;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;

/**
 * The Light Bender orbs and how much they healed, in percent. Nothing in the game feeds them yet.
 */
public class LightBenderOrbBar {

    private final List<HealthState> orbs = new ArrayList<>();
    private int healed;

    public List<HealthState> getOrbs() {
        return List.copyOf(this.orbs);
    }

    public int getHealed() {
        return this.healed;
    }

    public enum HealthState {
        DAMAGED(class_124.field_1054),
        HEALTHY(class_124.field_1060),
        DYING(class_124.field_1061);

        private final class_124 color;

        HealthState(class_124 color) {
            this.color = color;
        }

        public class_124 getColor() {
            return this.color;
        }
    }
}
