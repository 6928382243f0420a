/*
 * Draws a box around the bane holder in The Spire's Shadow room of the TWP raid and warns when a
 * charge starts. The two event handlers share the chargingUntil timestamp: onPlaySound sets it two
 * seconds ahead when the charge sound arrives. onWorldRender runs before translucent world
 * rendering and uses the charging colour while the clock is below chargingUntil, and the idle
 * colour otherwise. On each render it finds the bane holder again by scanning the world's players,
 * blends that player's position and angles by the partial tick, and hands them to
 * ChargeBoxRenderer. Both handlers do nothing unless isInSpiresShadow holds.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.WorldRenderEvents;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.state.States;
import com.welraro.util.render.ChargeBoxRenderer;
import com.welraro.util.text.OverlayHelper;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.raid.types.TWP;

import java.time.Duration;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_742;

import org.jetbrains.annotations.Nullable;

/**
 * Renders the charge box around the bane holder in The Spire's Shadow and
 * warns when a charge starts. The box uses {@link #chargeBoxChargingColor}
 * while a charge is in progress and {@link #chargeBoxIdleColor} otherwise.
 */
public class TwpRoom3Feature extends Feature {

    /**
     * Controls only the box drawing. onPlaySound checks the feature's own shouldFunction instead,
     * so the warning and the chargingUntil update still run when this toggle is off.
     */
    private final FeatureBooleanConfig renderChargeBox;
    public final ColorConfigImpl chargeBoxIdleColor;
    public final ColorConfigImpl chargeBoxChargingColor;
    public final OverlayConfig chargeWarning;

    /** Wall-clock millis until which the box is drawn as charging. 0 == not currently charging. */
    private volatile long chargingUntil = 0L;

    public TwpRoom3Feature() {
        super(null, "twpR3", "The Wartorn Palace - Room 3", "The Spire's Shadow", true, ConfigCategories.RAID, true);
        this.renderChargeBox = createBoolConfig("renderChargeBox", true)
                .setDisplayName("Render Charge Box")
                .setDescription("Render the charge box from the Bane holder");
        this.chargeBoxIdleColor = createColorConfig("chargeBoxIdleColor", ColorInteger.WHITE, 204)
                .setDisplayName("Charge Box Idle Color");
        this.chargeBoxChargingColor = createColorConfig("chargeBoxChargingColor", ColorInteger.PURE_RED, 204)
                .setDisplayName("Charge Box Charging Color");
        this.chargeWarning = createOverlayConfig(
                "chargeWarning", true, 0.5D, 0.4D, 3.5D,
                OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                .setDisplayName("Charge Warning")
                .setDescription("Warns you when the bane holder is about to charge");
        // The preview uses the same text and colour as the real warning built in onPlaySound.
        this.chargeWarning.setSampleOverlay(new TextBlock().addLine(
                class_2561.method_43470("CHARGING").method_54663(ColorInteger.RED)
        ));
    }

    @EventHandler(phase = Phase.POST)
    public void onWorldRender(WorldRenderEvents.BeforeTranslucent event) {
        // Checks the box toggle rather than the whole feature, so switching the box off hides it
        // without stopping charge tracking.
        if (!this.renderChargeBox.shouldFunction()) return;
        if (!isInSpiresShadow()) return;

        // The bane holder is looked up on every render, so the box follows whichever player
        // currently matches and vanishes when none does.
        class_742 bane = findBaneHolder();
        if (bane == null) return;

        WorldRenderContext ctx = event.getContext();
        // Each value blends an older and a current reading by partialTick, so the box
        // follows the player between ticks.
        float partialTick = States.worldRender.getDeltaTracker().method_60637(false);
        // Following the blend described above, with partialTick 0.25, an older X of 10 and a
        // current X of 14 give a linear position of 11.
        double baneX = class_3532.method_16436(partialTick, bane.field_6014, bane.method_23317());
        double baneY = class_3532.method_16436(partialTick, bane.field_6036, bane.method_23318());
        double baneZ = class_3532.method_16436(partialTick, bane.field_5969, bane.method_23321());
        float baneYaw = class_3532.method_17821(partialTick, bane.field_6259, bane.method_5791());
        float banePitch = class_3532.method_16439(partialTick, bane.field_6004, bane.method_36455());
        // This compares against the wall clock. A charge sound at t=1000 sets chargingUntil to
        // 3000, so renders up to 2999 ms use the charging colour and renders from 3000 on use the
        // idle colour. The initial 0 makes idle the default.
        int color = (System.currentTimeMillis() < this.chargingUntil)
                ? this.chargeBoxChargingColor.getColor()
                : this.chargeBoxIdleColor.getColor();
        ChargeBoxRenderer.draw(ctx, baneX, baneY, baneZ, baneYaw, banePitch, color);
    }

    @EventHandler(phase = Phase.POST)
    public void onPlaySound(S2CPacketEvents.PlaySound event) {
        if (!shouldFunction()) return;
        if (!isInSpiresShadow()) return;
        // This sound marks the start of a charge: tint the box for two seconds and show the warning.
        if (event.isSound(class_3417.field_50101)) {
            // The timestamp is overwritten rather than added to, so a repeat sound at t=2500 moves
            // the end to 4500.
            this.chargingUntil = System.currentTimeMillis() + 2000L;
            // The warning overlay has its own enable switch; the colour window set above applies
            // whether or not the warning is shown.
            if (this.chargeWarning.isEnabled()) {
                OverlayHelper.registerOverlay(new TextBlock().addLine(
                        class_2561.method_43470("CHARGING").method_54663(ColorInteger.RED)
                ), this.chargeWarning, Duration.ofSeconds(2L));
            }
        }
    }


    /**
     * Requires an active raid, a tracked raid whose context is the TWP raid object, and a current
     * room of The Spire's Shadow; every check compares by identity.
     */
    static boolean isInSpiresShadow() {
        if (!Wynncraft.raid.isInRaid()) return false;
        TrackedRaid tracked = Wynncraft.raid.getCurrentRaid();
        if (tracked == null) return false;
        if (tracked.getContext() != Wynncraft.raid.TWP) return false;
        TrackedRaid.RoomEntry room = tracked.getCurrentRoom();
        return room.room() == TWP.TwpRoom.THE_SPIRES_SHADOW;
    }

    /**
     * Find the player currently holding the bane: the first glowing player other
     * than the local one whose team colour is red or dark red.
     */
    @Nullable
    private static class_742 findBaneHolder() {
        // Returns null when no world or local player is loaded, and onWorldRender then draws
        // nothing.
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return null;
        // The first match returns, so the order of the world's player list decides the holder when
        // several players qualify.
        for (class_742 p : mc.field_1687.method_18456()) {
            if (p == mc.field_1724) continue;
            if (!p.method_5851()) continue;
            // Players with no team are skipped, because the colour test needs a team to read.
            class_268 team = mc.field_1687.method_8428().method_1164(p.method_5820());
            if (team == null) continue;
            class_124 color = team.method_1202();
            // Either of the two accepted team colours qualifies the player as the holder.
            if (color == class_124.field_1061 || color == class_124.field_1079) {
                return p;
            }
        }
        return null;
    }

}
