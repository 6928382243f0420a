/*
 * Draws up to three rings around the client player after the main world render, one for each
 * range-limit gambit that is active in the current raid. Each ring needs both its own toggle in
 * this feature and the matching check in RangeGambitsFeature, which also supplies the ring radii.
 * The player position is looked up only when at least one ring is due, and nothing is drawn when
 * there is no player.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.WorldRenderEvents;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.state.States;
import com.welraro.util.general.McUtils;
import com.welraro.util.render.Render3D;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public class RangeGambitsCircleFeature extends Feature {
    /**
     * The three toggle and color pairs are independent: a toggle that is off hides only its own
     * ring, and its color config is read only when that ring is drawn.
     */
    public final FeatureBooleanConfig farsightedCircle = createBoolConfig("farsightedRenderCircle", true)
            .setDisplayName("Farsighted Range Circle")
            .setDescription("If Farsighted's Gambit is enabled, renders a circle indicator on the client player");
    public final ColorConfigImpl farsightedCircleColor = createColorConfig("farsightedCircleColor", ColorInteger.RED)
            .setDisplayName("Farsighted Circle Color");
    public final FeatureBooleanConfig myopicCircle = createBoolConfig("myopicRenderCircle", true)
            .setDisplayName("Myopic Range Circle")
            .setDescription("If Myopic's Gambit is enabled, render a circle indicator on the client player");
    public final ColorConfigImpl myopicCircleColor = createColorConfig("myopicCircleColor", ColorInteger.GREEN)
            .setDisplayName("Myopic Circle Color");
    public final FeatureBooleanConfig empathCircle = createBoolConfig("empathRenderCircle", true)
            .setDisplayName("Empath Range Circle")
            .setDescription("If Empath's Gambit is enabled, render a circle indicator on the client player");
    public final ColorConfigImpl empathCircleColor = createColorConfig("empathCircleColor", ColorInteger.AQUA)
            .setDisplayName("Empath Circle Color");

    public RangeGambitsCircleFeature(Feature parent) {
        super("Range Circle", "Renders circle indicators for Range Limit Gambits", false, parent);
        addAuthors("ExampleAuthor");
    }

    @EventHandler(phase = Phase.POST)
    public void afterWorldRender(WorldRenderEvents.EndMain event) {
        WorldRenderContext context = event.getContext();
        // Each flag combines its toggle's shouldFunction result with the gambit check. The gambit
        // check is true only in a raid, outside the buff room, with that gambit enabled. The
        // toggle is checked first, so the gambit check is skipped when the toggle is off.
        boolean drawFarsighted =
                farsightedCircle.shouldFunction() &&
                RangeGambitsFeature.inRaidFarsighted();
        boolean drawMyopic =
                myopicCircle.shouldFunction() &&
                RangeGambitsFeature.inRaidMyopic();
        boolean drawEmpathy =
                empathCircle.shouldFunction() &&
                RangeGambitsFeature.inRaidEmpath();
        // Returning before the position lookup means the delta tracker and the player are not read
        // on frames where no ring is wanted.
        if (!drawFarsighted && !drawMyopic && !drawEmpathy) return;

        float partialTick = States.worldRender.getDeltaTracker().method_60637(false);
        class_243 pos = getClientPos(partialTick);
        // getClientPos yields null when McUtils has no player, so no ring is drawn then.
        if (pos == null) return;
        // Rings are drawn in the order myopic, farsighted, empath, with radii 12.5, 3.5 and 6.5
        // from RangeGambitsFeature, and any combination of them can show at once.
        if (drawMyopic) {
            Render3D.drawRing(context, pos, RangeGambitsFeature.MYOPIC_RANGE, 0.02, 64, 12f, myopicCircleColor.getWithFullOpacity());
        }
        if (drawFarsighted) {
            Render3D.drawRing(context, pos, RangeGambitsFeature.FARSIGHTED_RANGE, 0.02, 64, 12f, farsightedCircleColor.getWithFullOpacity());
        }
        if (drawEmpathy) {
            Render3D.drawRing(context, pos, RangeGambitsFeature.EMPATH_RANGE, 0.02, 64, 8f, empathCircleColor.getWithFullOpacity());
        }
    }

    /**
     * Returns null when there is no player. Otherwise each axis is computed from partialTick and two
     * coordinate values of the player.
     */
    private static class_243 getClientPos(float partialTick) {
        class_746 player = McUtils.getPlayer();
        if (player == null) return null;
        return new class_243(
                class_3532.method_16436(partialTick, player.field_6014, player.method_23317()),
                class_3532.method_16436(partialTick, player.field_6036, player.method_23318()),
                class_3532.method_16436(partialTick, player.field_5969, player.method_23321())
        );
    }
}
