/*
 * Adds helpers for three rooms of one raid, driven by four event handlers that share per-room
 * state in this class. In Weeping Soulroot, a grotto chat line draws a route and a short title,
 * and a void-hole raid message starts a timestamp that the overlay display function turns into a
 * countdown. In Blueshift Wilds, a spawn chat line followed by a matching sound packet gives a
 * position, and each HUD frame eases an on-screen arrow toward it. In Twisted Jungle, stand and
 * aim waypoints are drawn every HUD frame while the character is eligible. Room exits, raid end
 * and disabling the feature clear the matching state.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.PositionConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.config.setting.DoubleSettingBuilder;
import com.welraro.service.Services;
import com.welraro.service.render.PathRegistration;
import com.welraro.service.render.PathRegistrationUtils;
import com.welraro.service.render.PathStyle;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.render.PingRenderer;
import com.welraro.util.text.OverlayHelper;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.ClassType;
import com.welraro.wynncraft.paths.TnaPaths;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.TNA;

import java.time.Duration;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_10799;
import net.minecraft.class_124;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_746;

import org.joml.Matrix3x2fStack;

public class TnaFeature extends Feature {

    /**
     * Used with matches() on the colour-stripped message, so the whole line must end at "Grotto"
     * with nothing after it. Group 1 keeps the capitalisation that activatePath switches on.
     */
    private static final Pattern GROTTO_PATTERN = Pattern.compile(
            "^The Interdimensional Isoptera is in the (Gray|Black|White|Orange|Blue) Grotto"
    );

    // Ex: "The void holes inside the tree are open!"
    private static final Pattern VOID_HOLE_OPEN_PATTERN = Pattern.compile("The void holes inside the tree are open!");
    /**
     * Length of the void-hole window in milliseconds, counted from the wall-clock time the open
     * message arrived.
     */
    private static final long VOID_HOLE_DURATION_MS = 8_000L;

    private static final class_243 DEFAULT_SHAMAN_STAND_POS = new class_243(27758.4, 6.0, -22048.8);
    private static final class_243 DEFAULT_SHAMAN_AIM_POS   = new class_243(27739.0, 8.8, -22049.5);
    /**
     * Defaults for the two Twisted Jungle position configs, which the user can change.
     */
    private static final class_243 DEFAULT_ASCENDANCY_AIM_POS   = new class_243(25591.9, 32.9, -23548.0);
    private static final class_243 DEFAULT_ASCENDANCY_STAND_POS = new class_243(25586.6, 31.0, -23539.1);

    /**
     * All five textures resolve under the "welraro" namespace.
     */
    private static final class_2960 RELIK_TEXTURE = class_2960.method_60655("welraro", "textures/misc/relik.png");
    private static final class_2960 SPEAR_TEXTURE  = class_2960.method_60655("welraro", "textures/misc/spear.png");
    private static final class_2960 TARGET_TEXTURE = class_2960.method_60655("welraro", "textures/wynncraft/icons/target.png");
    private static final class_2960 RIFT_TEXTURE   = class_2960.method_60655("welraro", "textures/wynncraft/icons/rift.png");
    private static final class_2960 ARROW_TEXTURE  = class_2960.method_60655("welraro", "textures/misc/arrow.png");

    /**
     * Compared with the identifier of each sound packet's sound in onSound.
     */
    private static final class_2960 BULB_SOUND = class_2960.method_60655("minecraft", "item.goat_horn.sound.7");

    /**
     * Immutable list of seven positions, all at height 13.
     */
    private static final List<class_243> RIFT_POSITIONS = List.of(
            new class_243(27749, 13, -22051), new class_243(27743, 13, -22061), new class_243(27742, 13, -22039),
            new class_243(27714, 13, -22027), new class_243(27715, 13, -22042), new class_243(27712, 13, -22060),
            new class_243(27725, 13, -22067)
    );

    public final FeatureBooleanConfig ascendancyAimWaypoint;
    public final Config<Double> aimPingScale;
    public final PositionConfig ascendancyStandPos;
    public final PositionConfig ascendancyAimPos;
    public final OverlayConfig grottoOverlay;
    public final FeatureBooleanConfig treePath;
    public final FixedValueConfig<PathStyle> pathStyle;
    public final ColorConfigImpl pathColor;
    public final OverlayConfig voidHoleOverlay;
    public final OverlayConfig bulbWarningOverlay;
    public final OverlayConfig bulbArrowOverlay;

    /**
     * Used both as the draw size and as the full texture size, so the whole image is drawn at 1:1
     * before scaling. Integer halving gives 5, so centring leaves one extra pixel to the right and
     * below.
     */
    private static final int ARROW_W = 11;
    private static final int ARROW_H = 11;

    /**
     * Each frame, the displayed arrow angle covers 15% of the remaining shortest-way difference to
     * the target.
     */
    private static final float ARROW_LERP_FACTOR = 0.15f;

    /**
     * Opened lazily by activatePath and set to null by closePaths, so a null or closed value means
     * a fresh registration is needed.
     */
    private PathRegistration paths;
    private boolean shamanBerryActive = false;

    /**
     * Written by the raid-message handler and read and cleared by the overlay display function;
     * volatile makes each write visible to the other side.
     */
    private volatile boolean voidHoleOpen = false;
    private volatile long voidHoleOpenWallTime = 0L;

    /**
     * Horizontal position of the last matching bulb sound; only meaningful while bulbSoundFired is
     * true.
     */
    private double bulbX;
    private double bulbZ;
    /**
     * The arrow needs both flags. The chat flag is set by the spawn message, and the sound flag
     * only by a sound that arrives after it.
     */
    private boolean bulbSoundFired = false;
    private boolean bulbChatFired = false;
    /**
     * Eased arrow angle in degrees, kept in [0, 360) and carried across frames. resetBulbState
     * leaves it alone, so a new arrow eases from the last shown angle.
     */
    private float bulbDisplayAngle = 0f;
    /**
     * Room state from the previous HUD frame, used to spot the frame on which the player leaves
     * Blueshift Wilds.
     */
    private boolean wasInBlueshiftWilds = false;

    public TnaFeature() {
        super(null, "tna", "The Nameless Anomaly", "Utilities for The Nameless Anomaly raid rooms", false, ConfigCategories.RAID, true);
        presetEnabledFrom(ConfigPreset.ENDGAME);

        createTitle("Weeping Soulroot - Overlays");
        grottoOverlay = createOverlayConfig("grottoOverlay", false, 0.5, 0.40, 3.5, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                .setDisplayName("Grotto Display")
                .setDescription("Display the Interdimensional Isoptera location as a title on tree entry");
        voidHoleOverlay = createOverlayConfig("voidHoleOverlay", false, 0.5, 0.45, 1.5, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                .setDisplayName("Void Hole Timer")
                .setDescription("Countdown and status overlay for void holes in Weeping Soulroot");
        // This overlay is turned on by the ADVANCED preset, apart from the feature-wide ENDGAME
        // preset.
        voidHoleOverlay.getEnabledConfig().presetFrom(ConfigPreset.ADVANCED, true);

        createTitle("Weeping Soulroot - Tree Path");
        treePath = createBoolConfig("treePath", true)
                .setDisplayName("Tree Path")
                .setDescription("Renders a path to the detected grotto color");
        pathStyle = createFixedValueConfig("pathStyle", PathStyle.TUBE)
                .setDisplayName("Path Style")
                .setDescription("Display style of the path line");
        pathColor = createColorConfig("pathColor", ColorInteger.GOLD)
                .setDisplayName("Path Color")
                .setDescription("Color of the path line");

        createTitle("Blueshift Wilds");

        bulbWarningOverlay = createOverlayConfig("bulbWarning", true, 0.5, 0.25, 3.5, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                .setDisplayName("Bulb Keeper Warning")
                .setDescription("Display warning overlay when a Bulb Keeper spawn audio cue is detected");
        bulbArrowOverlay = createOverlayConfig("bulbArrow", true, 0.5, 0.5, 2.0, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                .setDisplayName("Bulb Keeper Arrow")
                .setDescription("Display direction arrow to the Bulb Keeper spawn audio cue");

        createTitle("Twisted Jungle");
        ascendancyAimWaypoint = createBoolConfig("ascendancyAimWaypoint", false)
                .setDisplayName("Ascendancy Aim Waypoint")
                .setDescription("Aim/stand waypoint for the Twisted Jungle room. Requires Warrior with Half-Moon Swipe, Sacred Surge and Aspect of Skyward Strikes active. Scan your ability tree first.");

        // The range runs from 0.5 to 3.0 in steps of 0.1, and the default sits at the minimum.
        aimPingScale = createConfig("aimPingScale", Double.valueOf(0.5))
                .modifyBuilder(b -> ((DoubleSettingBuilder) b).setDelta(0.1))
                .modify(m -> m.min(0.5).max(3.0))
                .setDisplayName("Aim Ping Scale")
                .setDescription("Scale of the Aim Here waypoint icon and text");

        ascendancyStandPos = createPositionConfig("ascendancyStandPos", DEFAULT_ASCENDANCY_STAND_POS)
                .setDisplayName("Ascendancy Stand Position")
                .setDescription("Stand-here waypoint coordinates for the Twisted Jungle Ascendancy Aim Waypoint");
        ascendancyAimPos = createPositionConfig("ascendancyAimPos", DEFAULT_ASCENDANCY_AIM_POS)
                .setDisplayName("Ascendancy Aim Position")
                .setDescription("Aim-here waypoint coordinates for the Twisted Jungle Ascendancy Aim Waypoint");

        grottoOverlay.setSampleOverlay(new TextBlock()
                .addLine(class_2561.method_43470("GRAY").method_27692(class_124.field_1068)));

        voidHoleOverlay.setSampleOverlay(new TextBlock()
                .addLine(class_2561.method_43470("Void Hole Opened! Closing in 8.0 s!").method_27692(class_124.field_1061)));
        voidHoleOverlay.setCacheInterval(50L);
        // Runs on each overlay refresh. Leaving the room, or turning the feature or overlay off,
        // clears voidHoleOpen, so a stale timer can't come back on re-entry.
        voidHoleOverlay.setDisplayFunction(c -> {
            if (!shouldFunction() || !voidHoleOverlay.isEnabled() || !isInWeepingSoulroot()) {
                voidHoleOpen = false;
                return Optional.empty();
            }
            if (!voidHoleOpen) {
                return Optional.of(new TextBlock().addLine(class_2561.method_43470("Void Hole Closed!").method_27692(class_124.field_1080)));
            }
            // Example: opened at t, now t+5300 gives (8000-5300)/1000 = 2.7 s, which takes the
            // second colour below. At t+9000 the raw -1.0 is clamped to 0.0, and the closed branch
            // follows.
            double remainingSeconds = Math.max(0.0, (VOID_HOLE_DURATION_MS - (System.currentTimeMillis() - voidHoleOpenWallTime)) / 1000.0);
            if (remainingSeconds <= 0.0) {
                // Clearing the flag once time runs out sends later calls straight to the cheaper
                // closed branch.
                voidHoleOpen = false;
                return Optional.of(new TextBlock().addLine(class_2561.method_43470("Void Hole Closed!").method_27692(class_124.field_1080)));
            }
            // Above 3 s the first colour is used; at 3 s or less it switches.
            class_124 color = remainingSeconds > 3.0 ? class_124.field_1061 : class_124.field_1079;
            String text = String.format("Void Hole Opened! Closing in %.1f s!", remainingSeconds);
            return Optional.of(new TextBlock().addLine(class_2561.method_43470(text).method_27692(color)));
        });

        bulbWarningOverlay.setSampleOverlay(new TextBlock()
                .addTitle(class_2561.method_43470("BULB KEEPER SPAWNED!")
                        .method_54663(ColorInteger.PURE_RED)
                        .method_27694(s -> s.method_10982(true))));

        // Preview for the arrow overlay: the default rendering draws the texture, then a header
        // label is drawn above it in the same way renderBulbArrow does.
        bulbArrowOverlay.setSampleOverlay(new Overlay() {
            @Override public int getWidth()    { return ARROW_W; }
            @Override public int getHeight()   { return ARROW_H; }
            @Override public boolean isEmpty() { return false; }
            @Override public class_2960 getTexture() { return ARROW_TEXTURE; }

            @Override
            public void renderOverlay(class_332 context, class_327 textRenderer,
                                      double anchorX, double anchorY,
                                      OverlayConfig.Alignment alignmentX, OverlayConfig.Alignment alignmentY, OverlayConfig.Alignment alignmentText,
                                      double scale, int color) {
                Overlay.super.renderOverlay(context, textRenderer, anchorX, anchorY,
                        alignmentX, alignmentY, alignmentText, scale, color);
                // 11 pixels above the top edge of the scaled arrow. Example: anchorY 200, scale 2
                // gives 200 - 11 = 189, and 189 - 11 = 178.
                int labelY = (int) (anchorY - ARROW_H / 2.0 * scale) - 11;
                OverlayTexts.makeOverlayHeader(bulbArrowOverlay, "Bulb Keeper", ColorInteger.RED, ColorInteger.BLACK)
                        .ifPresent(h -> context.method_27534(textRenderer, h, (int) anchorX, labelY, -1));
            }
        });
    }

    /**
     * The void-hole check and the Blueshift check are independent, so one message can feed both.
     */
    @EventHandler(phase = Phase.POST)
    public void onRaidMessage(RaidEvents.RaidMessage event) {
        if (!shouldFunction()) return;
        String message = event.getMessage().getString();

        if (voidHoleOverlay.isEnabled() && isInWeepingSoulroot()) {
            if (VOID_HOLE_OPEN_PATTERN.matcher(message).find()) {
                // The time is written before the flag, so a reader that sees the flag set also
                // sees the new start time.
                voidHoleOpenWallTime = System.currentTimeMillis();
                voidHoleOpen = true;
            }
        }

        if (isInBlueshiftWilds()) handleBlueshiftMessage(message);
    }

    @EventHandler(phase = Phase.POST)
    public void onMessage(S2CPacketEvents.ChatMsg event) {
        // Grotto lines come from chat packets rather than raid messages, and only count while in
        // Weeping Soulroot.
        if (!shouldFunction() || !isInWeepingSoulroot()) return;

        String message = event.getText().getString();

        handleGrottoMessage(message);
    }

    @EventHandler(phase = Phase.POST)
    public void onSound(S2CPacketEvents.PlaySound event) {
        // The position is recorded in the room whether or not the arrow overlay is enabled.
        if (!isInBlueshiftWilds()) return;

        class_3414 resource = event.getSound().comp_349();
        // Any other sound is ignored, so only this identifier can move the arrow target.
        if (!resource.comp_3319().equals(BULB_SOUND)) return;

        bulbX = event.getX();
        bulbZ = event.getZ();
        bulbSoundFired = true;
    }

    @EventHandler(phase = Phase.POST)
    public void onRenderHud(RenderMainHudEvent event) {

        boolean inBlueshiftWilds = isInBlueshiftWilds();
        // When the room is left, both bulb flags are cleared, so an arrow from an earlier visit
        // isn't shown again.
        if (wasInBlueshiftWilds && !inBlueshiftWilds) resetBulbState();
        wasInBlueshiftWilds = inBlueshiftWilds;

        // Class, ability nodes and aspect are queried again each frame, so a change in the build
        // shows at once.
        if (ascendancyAimWaypoint.shouldFunction() && isInTwistedJungle() && isAscendancyAimEligible()) {
            renderAscendancyAimWaypoint(event);
        }

        if (bulbArrowOverlay.isEnabled()) {
            if (inBlueshiftWilds) renderBulbArrow(event);
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onRaidEnd(RaidEvents.End event) {
        // Raid end resets the bulb flags whatever room the raid ended in; paths stay open until
        // their own close condition or onDisable.
        shamanBerryActive = false;
        resetBulbState();
    }

    @Override
    protected void onDisable() {
        // Only the path registration is released here; the void-hole and bulb fields keep their
        // values.
        closePaths();
    }

    private void handleGrottoMessage(String message) {
        // Colour codes are stripped first, because the pattern anchors at the start of the plain
        // text.
        Matcher matcher = GROTTO_PATTERN.matcher(GeneralUtils.removeColorPrefix(message));
        if (!matcher.matches()) return;

        String color = matcher.group(1);
        if (color == null) return;

        // Path and title are gated separately, so either can run without the other.
        if (treePath.shouldFunction()) {
            activatePath(color);
        }

        if (grottoOverlay.isEnabled() && isInWeepingSoulroot()) {
            activateGrottoDisplay(color);
        }
    }

    private void activateGrottoDisplay(String color) {
        TextBlock block = new TextBlock()
                .addLine(class_2561.method_43470(color.toUpperCase()).method_27692(class_124.field_1068));
        // The title stays registered for two seconds.
        OverlayHelper.registerOverlay(block, grottoOverlay, Duration.ofSeconds(2));
    }

    private void handleBlueshiftMessage(String message) {
        // The spawn line clears the sound flag, so the arrow waits for a sound that comes after
        // this message, not an older one.
        if (message.contains("A Bulb Keeper has spawned!")) {
            bulbSoundFired = false;
            bulbChatFired = true;
            if (bulbWarningOverlay.isEnabled()) {
                TextBlock block = new TextBlock()
                        .addTitle(class_2561.method_43470("BULB KEEPER SPAWNED!")
                                .method_54663(ColorInteger.PURE_RED)
                                .method_27694(s -> s.method_10982(true)));
                OverlayHelper.registerOverlay(block, bulbWarningOverlay, Duration.ofSeconds(2));
            }
        }
    }

    private void renderAscendancyAimWaypoint(RenderMainHudEvent event) {
        // Configs are read each frame, so edits take effect at once. Only the aim icon and text
        // use the scale.
        float aimScale = aimPingScale.get().floatValue();
        class_243 standPos = ascendancyStandPos.get();
        class_243 aimPos = ascendancyAimPos.get();

        PingRenderer.renderIcon(event.getContext(), standPos, SPEAR_TEXTURE, -1);
        PingRenderer.renderIcon(event.getContext(), aimPos, TARGET_TEXTURE, -1, aimScale);
        PingRenderer.renderText(event.getContext(), McUtils.getTextRenderer(), standPos, "Stand Here!", -1, null, 0);
        PingRenderer.renderText(event.getContext(), McUtils.getTextRenderer(), aimPos,  "Aim Here!",   -1, null, 0, aimScale);
    }

    private void renderBulbArrow(RenderMainHudEvent event) {
        // Repeats the room and overlay checks and needs both bulb flags before it draws anything.
        if (!isInBlueshiftWilds() || !bulbSoundFired || !bulbChatFired || !bulbArrowOverlay.isEnabled()) return;

        class_746 player = McUtils.getPlayer();
        if (player == null) return;

        // Only horizontal offsets are used; height difference is ignored.
        double dx = bulbX - player.method_23317();
        double dz = bulbZ - player.method_23321();

        // Gives 0 for a target straight along +Z and 90 for a target along -X. For example, dx=0
        // and dz=10 gives 0.
        float targetYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));

        // Java % keeps the sign, so this can be negative. Example: target -170, player 180 gives
        // (-350+270) % 360 = -80. The delta formula below still copes with that.
        float relativeTarget = (targetYaw - player.method_36454() + 270f) % 360f;

        // Shortest signed angular difference, then ease the displayed angle towards the target
        float delta = ((relativeTarget - bulbDisplayAngle) % 360f + 540f) % 360f - 180f;
        // Example: shown 350, target 10 gives delta ((-340)%360+540)%360-180 = 20. The new value
        // is (350+3+360)%360 = 353, turning through 0 rather than back 340 degrees. The +360 keeps
        // the result non-negative, since the step is never below -27.
        bulbDisplayAngle = (bulbDisplayAngle + delta * ARROW_LERP_FACTOR + 360f) % 360f;

        // Multiplying by pi/180 converts degrees to radians for the matrix rotation.
        float rotRad = bulbDisplayAngle * 0.017453292f;

        class_310 mc = class_310.method_1551();
        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();
        double scale = bulbArrowOverlay.getScale();
        float anchorX = (float) bulbArrowOverlay.preciseX(screenWidth);
        float anchorY = (float) bulbArrowOverlay.preciseY(screenHeight);

        class_332 context = event.getContext();

        Matrix3x2fStack matrices = context.method_51448();
        // Push and pop keep these transforms off the rest of the HUD. In this order, the arrow is
        // rotated about its centre, then scaled, then moved to the anchor.
        matrices.pushMatrix();

        matrices.translate(anchorX, anchorY);
        matrices.scale((float) scale, (float) scale);
        matrices.rotate(rotRad);

        int halfW = ARROW_W / 2;
        int halfH = ARROW_H / 2;
        // Drawn with its centre at the origin, so the rotation pivots on the middle of the arrow.
        context.method_25291(class_10799.field_56883, ARROW_TEXTURE,
                -halfW, -halfH,
                0f, 0f,
                ARROW_W, ARROW_H, ARROW_W, ARROW_H, -1);

        matrices.popMatrix();

        // Worked out after the pop, in plain screen coordinates, so the label stays upright while
        // the arrow turns.
        int labelY = (int) (anchorY - (ARROW_H / 2.0) * scale) - 11;
        OverlayTexts.makeOverlayHeader(bulbArrowOverlay, "Bulb Keeper", ColorInteger.RED, ColorInteger.BLACK)
                .ifPresent(h -> context.method_27534(McUtils.getTextRenderer(), h, (int) anchorX, labelY, -1));
    }

    private void activatePath(String grotto) {
        // A new registration gets a supplier that reports true once the player is no longer in
        // Weeping Soulroot. An existing one is cleared, so the previous grotto's segments are gone
        // before the new route is added.
        if (paths == null || paths.isClosed()) {
            paths = Services.pathRender.open(() -> !isInWeepingSoulroot());
        } else  {
            paths.clear();
        }
        // Each route starts with ENTRANCE_TO_GRAY and builds on shared segments; Black extends the
        // Gray route and White extends Black. Because the pattern allows only these five names,
        // each match reaches a case.
        switch (grotto) {
            case "Gray" -> PathRegistrationUtils.registerWithConfigs(paths, pathStyle, pathColor,
                    TnaPaths.ENTRANCE_TO_GRAY,
                    TnaPaths.GRAY_ISOPTERA);
            case "Black" -> PathRegistrationUtils.registerWithConfigs(paths, pathStyle, pathColor,
                    TnaPaths.ENTRANCE_TO_GRAY,
                    TnaPaths.GRAY_TO_BLACK,
                    TnaPaths.BLACK_ISOPTERA);
            case "White" -> PathRegistrationUtils.registerWithConfigs(paths, pathStyle, pathColor,
                    TnaPaths.ENTRANCE_TO_GRAY,
                    TnaPaths.GRAY_TO_BLACK,
                    TnaPaths.BLACK_TO_WHITE,
                    TnaPaths.WHITE_ISOPTERA);
            case "Orange" -> PathRegistrationUtils.registerWithConfigs(paths, pathStyle, pathColor,
                    TnaPaths.ENTRANCE_TO_GRAY,
                    TnaPaths.GRAY_TO_BLUE,
                    TnaPaths.GRAY_BLUE_TO_ORANGE,
                    TnaPaths.ORANGE_ISOPTERA,
                    TnaPaths.BLUE_TO_ORANGE);
            case "Blue" -> PathRegistrationUtils.registerWithConfigs(paths, pathStyle, pathColor,
                    TnaPaths.ENTRANCE_TO_GRAY,
                    TnaPaths.GRAY_TO_BLUE,
                    TnaPaths.GRAY_BLUE_TO_EXIT);
        }
    }

    /**
     * Setting the field to null makes the next activatePath open a fresh registration.
     */
    private void closePaths() {
        if (paths != null) {
            paths.close();
            paths = null;
        }
    }

    /**
     * Only the flags are cleared; the stored position and displayed angle remain until
     * overwritten.
     */
    private void resetBulbState() {
        bulbSoundFired = false;
        bulbChatFired = false;
    }

    /**
     * Returns a left arrow for four of the grotto colours and empty text for any other value,
     * including White.
     */
    private static class_2561 arrowFor(String color) {
        return switch (color) {
            case "Gray", "Black", "Blue", "Orange" ->
                    class_2561.method_43470("←").method_27692(class_124.field_1054);
            default -> class_2561.method_43473();
        };
    }

    /**
     * True only for a Shaman with Hand of the Shaman enabled and Sanguine Strike not enabled.
     */
    private static boolean isShamanBerryEligible() {
        return Wynncraft.character.getCurrentCharType() == ClassType.SHAMAN
                && Wynncraft.abilityTree.isNodeEnabled("Hand of the Shaman")
                && !Wynncraft.abilityTree.isNodeEnabled("Sanguine Strike");
    }

    /**
     * All four conditions must hold: Warrior class, both ability nodes and the active aspect.
     */
    private static boolean isAscendancyAimEligible() {
        return Wynncraft.character.getCurrentCharType() == ClassType.WARRIOR
                && Wynncraft.abilityTree.isNodeEnabled("Half-Moon Swipe")
                && Wynncraft.abilityTree.isNodeEnabled("Sacred Surge")
                && Wynncraft.aspect.isCurrentlyActive("Aspect of Skyward Strikes");
    }

    /**
     * Like the two checks below, this returns false with no tracked raid or a different raid, then
     * compares the current room by reference.
     */
    private static boolean isInWeepingSoulroot() {
        TrackedRaid tracked = Wynncraft.raid.getCurrentRaid();
        if (tracked == null) return false;
        if (tracked.getContext() != Wynncraft.raid.TNA) return false;
        return tracked.getCurrentRoom().room() == TNA.TnaRoom.WEEPING_SOULROOT;
    }

    private static boolean isInTwistedJungle() {
        TrackedRaid tracked = Wynncraft.raid.getCurrentRaid();
        if (tracked == null) return false;
        if (tracked.getContext() != Wynncraft.raid.TNA) return false;
        return tracked.getCurrentRoom().room() == TNA.TnaRoom.TWISTED_JUNGLE;
    }

    private static boolean isInBlueshiftWilds() {
        TrackedRaid tracked = Wynncraft.raid.getCurrentRaid();
        if (tracked == null) return false;
        if (tracked.getContext() != Wynncraft.raid.TNA) return false;
        return tracked.getCurrentRoom().room() == TNA.TnaRoom.BLUESHIFT_WILDS;
    }
}
