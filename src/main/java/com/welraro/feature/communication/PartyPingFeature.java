/*
 * Turns world positions into on-screen ping markers and sends the player's own ping. Positions
 * arrive from two inputs: party chat messages matched by onChat, and PING communication events
 * handled by the inner Communication class. Both inputs build a position/player pair, check the
 * concurrent limit, duplicates and shouldFunction, then hand the pair to pingWorld. pingWorld
 * keeps the pair in pingList for pingDuration seconds, and onRenderMainHud draws it each frame.
 * Pressing the keybind casts a ray from the player and sends the rounded hit position as a
 * command. pingList and recentPings are changed both from scheduler tasks and from event handlers,
 * so they use thread-safe collections.
 */
package com.welraro.feature.communication;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.screen.config.setting.IntegerSettingBuilder;
import com.welraro.service.Services;
import com.welraro.service.keybind.event.KeyBindPressedEvent;
import com.welraro.service.keybind.keybindings.CooldownKeyBinding;
import com.welraro.service.welraro.CommunicationService;
import com.welraro.service.welraro.event.WelraroChatCommEvent;
import com.welraro.util.general.CoordinateUtils;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.render.PingRenderer;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.welraro.ClickAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_5250;

import org.slf4j.Logger;

public class PartyPingFeature extends Feature {

    /**
     * Icon texture drawn at every position held in pingList by onRenderMainHud.
     */
    private final class_2960 PING_TEXTURE = class_2960.method_60655("", "textures/misc/ping.png");
    /**
     * Used only by Communication.process, to log pings whose coordinates fail to parse.
     */
    private final Logger LOGGER = LogUtils.getLogger("Party Ping");

    /**
     * onPress compares incoming key events against this exact instance with equals.
     */
    public final CooldownKeyBinding pingWorldKeyBinding =
            new CooldownKeyBinding(500L, "Ping World");
    // A pair composed of Ping location (vec) and Minecraft username for identification
    private final List<Pair<class_243, String>> pingList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Positions this client sent in the last 10 seconds; onPress refuses a new ping within 0.7
     * blocks of any of them, and scheduler tasks remove entries later.
     */
    private final Set<class_243> recentPings = ConcurrentHashMap.newKeySet();

    /**
     * Searched with find after a replaceAll pass; it must expose a group called "name" and
     * coordinate groups that parse as doubles.
     */
    private static final Pattern PING_PATTERN =
            Pattern.compile("");
    /**
     * Checked with lookingAt, so it only has to match at the start of the message, not the whole
     * text.
     */
    private static final Pattern PARTY_PREFIX_PATTERN =
            Pattern.compile("");

    /**
     * Compared with pingList.size() before adding: with the default 50 and 50 live pings, the 51st
     * is rejected until one expires.
     */
    private final Config<Integer> maxPing = createConfig("maxPing", 50)
            .modifyBuilder(b -> ((IntegerSettingBuilder) b).setDelta(10))
            .modify(m -> m.min(1).max(250))
            .setDisplayName("Maximum Ping")
            .setDescription("Maximum of concurrent pings allowed");
    /**
     * Tints the icon and, for accepted pings, the "Pinged" chat text.
     */
    private final ColorConfigImpl pingColor = createColorConfig("pingColor", 11670548)
            .setDisplayName("Ping Color")
            .setDescription("Color of the ping");
    public final Config<Boolean> hideChat = createConfig("hideChatMessage", false)
            .setDisplayName("Hide Chat Message")
            .setDescription("Hide ping chat callback");
    public final Config<Boolean> copyCoordinates = createConfig("copyCoordinates", true)
            .setDisplayName("Coordinate Copy")
            .setDescription("Highlight coordinates in ping messages; click them to copy in welraro's coordinate format");
    /**
     * Seconds until the scheduler removes a ping from pingList; also shown in the hover block.
     */
    private final Config<Integer> pingDuration = createConfig("pingDuration", 10)
            .modify(m -> m.min(1).max(60))
            .setDisplayName("Duration")
            .setDescription("In seconds, duration of a ping");
    /**
     * Reach of the ray cast in onPress, so it limits how far away the player's own ping can land.
     */
    private final Config<Integer> maxDistance = createConfig("maxDistance", 100)
            .modifyBuilder(b -> ((IntegerSettingBuilder) b).setDelta(10))
            .modify(m -> m.min(10).max(300))
            .setDisplayName("Maximum Output Distance")
            .setDescription("Maximum distance for your output ping");
    /**
     * A new value is accepted only if it is at least the current maxDistance, so any ping the
     * player can send stays within display range; pingWorld drops received pings farther than this
     * from the camera.
     */
    private final Config<Integer> maxRenderDistance = createConfig("maxRenderDistance", 1000)
            .modifyBuilder(b -> ((IntegerSettingBuilder) b).setDelta(100))
            .modify(m -> m.min(10).max(100000)
                    .setChangeRequirement(i -> i >= this.maxDistance.get()))
            .setDisplayName("Maximum Display Distance")
            .setDescription("Maximum distance for displaying pings, value must be equal or greater than output distance");
    private final Config<Boolean> showPinger = createConfig("showPinger", true)
            .setDisplayName("Pinger Indicator")
            .setDescription("Render a text above the ping indicating who it belongs to");
    public final Config<Boolean> distanceIndicator = createConfig("distanceIndicator", true)
            .setDisplayName("Distance Indicator")
            .setDescription("Render a text above the ping indicating its distance from you");
    private final ColorConfigImpl indicatorColor = createColorConfig("indicatorColor", ColorInteger.WHITE)
            .setDisplayName("Distance Indicator Color")
            .setDescription("Color of the distance indicator text");
    public final Config<Boolean> playSound = createConfig("playSound", true)
            .setDisplayName("Sound Cue")
            .setDescription("Play a sound when receiving a ping");

    /**
     * The constructor registers a fresh Communication listener on the event bus, so each
     * construction adds another listener.
     */
    public PartyPingFeature() {
        super("Party Ping", """
                §e🔑 §7Options §8➜ §7Controls §8➜ §7Key Binds §8➜ §7wynnmod §8➜ §7Ping World
                §8 • §7Enable to send or receive pings from other welraro users
                §8 • §7You must be in a party
                §8 • §7Pressing keybind will ping on where you're looking at""",
                true, ConfigCategories.COMMUNICATION);
        addAuthors("PingAuthor");
        EventBus.getInstance().register(new Communication());
    }

    /**
     * The list is copied under its own lock because iterating a synchronized list needs manual
     * locking; scheduler removals during drawing would otherwise risk a
     * ConcurrentModificationException.
     */
    @EventHandler(phase = Phase.POST)
    public void onRenderMainHud(RenderMainHudEvent event) {
        List<Pair<class_243, String>> copy;
        synchronized (pingList) {
            copy = new ArrayList<>(pingList);
        }
        for (Pair<class_243, String> ping : copy) {
            PingRenderer.renderIcon(event.getContext(), ping.getLeft(), PING_TEXTURE, pingColor.getColor());
            renderPingText(event.getContext(), ping.getLeft(), ping.getRight());
        }
    }

    /**
     * The distance is floored before comparing: 1000.9 blocks becomes 1000 and still passes a
     * limit of 1000.
     */
    private boolean isWithinDisplayDistance(class_243 ping, class_243 camPos) {
        return Math.floor(camPos.method_1022(ping)) <= this.maxRenderDistance.get();
    }

    /**
     * Runs in PRE so the message can still be cancelled or rewritten before it is shown.
     */
    @EventHandler(phase = Phase.PRE)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        String message = event.getText().getString();
        if (!PARTY_PREFIX_PATTERN.matcher(message).lookingAt()) return;
        Matcher matcher = PING_PATTERN.matcher(message.replaceAll("", ""));
        if (matcher.find()) {
            String player = matcher.group("name");
            double x;
            double y;
            double z;
            // A coordinate group that is not a number drops the whole message unchanged, with no
            // ping and no highlight.
            try {
                x = Double.parseDouble(matcher.group(""));
                y = Double.parseDouble(matcher.group(""));
                z = Double.parseDouble(matcher.group(""));
            } catch (NumberFormatException e) {
                return;
            }
            // Hiding and highlighting exclude each other, because a cancelled message never
            // displays its highlighted text.
            if (hideChat.get()) {
                event.setCancelled(true);
            } else if (copyCoordinates.get()) {
                highlightCoordinates(event);
            }
            // contains uses the pair's equals, so a ping counts as a duplicate only when both the
            // position and the name match a live one; the chat changes above happen even when the
            // ping is then rejected.
            Pair<class_243, String> ping = Pair.of(new class_243(x, y, z), player);
            boolean overLimit = pingList.size() >= maxPing.get();
            boolean duplicated = pingList.contains(ping);
            if (shouldFunction() && !overLimit && !duplicated)
                pingWorld(ping);
        }
    }

    /**
     * Rebuilds the message from its flattened parts. Only the first part containing a coordinate
     * match is split into before, match and after pieces, each keeping that part's style; every
     * other part is copied as is.
     */
    private void highlightCoordinates(S2CPacketEvents.ChatMsg event) {
        class_5250 result = class_2561.method_43473();
        boolean found = false;
        for (class_2561 node : event.getText().method_44746()) {
            // Once a match is found the matcher becomes null, so later parts skip matching and
            // fall through to the plain copy.
            Matcher coordMatcher = found ? null : CoordinateUtils.COORDINATE_PATTERN.matcher(node.getString());
            if (coordMatcher != null && coordMatcher.find()) {
                found = true;
                String nodeText = node.getString();
                String before = nodeText.substring(0, coordMatcher.start());
                String matched = nodeText.substring(coordMatcher.start(), coordMatcher.end());
                String after = nodeText.substring(coordMatcher.end());
                if (!before.isEmpty()) {
                    result.method_10852(class_2561.method_43470(before).method_10862(node.method_10866()));
                }
                // The match keeps the part's style, is recoloured aqua and gets hover text plus a
                // click command; clicking it runs the registered action, which copies exactly the
                // matched substring.
                result.method_10852(class_2561.method_43470(matched)
                        .method_10862(node.method_10866())
                        .method_54663(ColorInteger.AQUA)
                        .method_27694(style -> style
                                .method_30938(true)
                                .method_10949(new class_2568.class_10613(class_2561.method_43470("Click to copy coordinates")))
                                .method_10958(new class_2558.class_10609(ClickAction.of(() -> {
                                    McUtils.setClipboard(matched);
                                    McUtils.sendSuccess("Copied coordinates to clipboard!");
                                }).registerAndGetCommand()))));
                if (!after.isEmpty()) {
                    result.method_10852(class_2561.method_43470(after).method_10862(node.method_10866()));
                }
            } else {
                result.method_10852(node);
            }
        }
        // Without a match the original text is left in place, not replaced by an equal copy.
        if (found) {
            event.setText(result);
        }
    }

    /**
     * A non-static inner class, so its handlers read the outer feature's configs, lists and
     * shouldFunction.
     */
    public class Communication {

        @EventHandler(phase = Phase.PRE)
        public void onComm(WelraroChatCommEvent event) {
            if (event.getType() != CommunicationService.CommunicationType.PING) return;
            process(event);
        }

        /**
         * A missing "context" key, or a value that cannot be cast to String, ends processing
         * without touching the message.
         */
        private void process(WelraroChatCommEvent event) {
            if (!event.getMap().containsKey("context")) return;
            String context;
            try {
                context = (String) event.getMap().get("context");
            } catch (Exception e) { return; }
            String encryptedString = event.getEncryptedString();
            String playerName = event.getSenderName();
            class_243 vec;
            try {
                // A wrong number of parts yields the origin rather than an exception, so only
                // numeric failures reach the catch below.
                vec = getVecFromString(context);
            } catch (IllegalArgumentException e) {
                LOGGER.info("Skipping malformatted ping, raw: {}", event.getOriginalText().getString(), e);
                return;
            }
            Pair<class_243, String> ping = Pair.of(vec, playerName);
            // The ping may be rejected here, but the replacement chat text is still built below so
            // the reason can be shown.
            boolean overLimit = pingList.size() >= maxPing.get();
            boolean duplicated = pingList.contains(ping);
            if (shouldFunction() && !overLimit && !duplicated)
                pingWorld(ping);
            // Cancelling does not stop the code below; the replacement text is still set on the
            // event.
            if (hideChat.get()) {
                event.setCancelMessage(true);
            }
            String finalEncryptedText = encryptedString.replaceAll("", "");
            TextBlock block = new TextBlock()
                    .addTitle(class_2561.method_43470("").method_27692(class_124.field_1076))
                    .addLine()
                    .addLine("§8Pinger - §e" + playerName)
                    .addLine("§8Location - §7(§3" + vec.field_1352 + "" + vec.field_1351 + "" + vec.field_1350 + "")
                    .addLine("§8Duration - §6" + pingDuration.get())
                    .addLine()
                    .addLine(class_2561.method_43470("§8Identified - "));
            // The wrapped text lines are as wide as the block built so far, so they never widen
            // the hover panel.
            int maxLength = block.getWidth();
            List<String> wrappedLines = TextUtils.wrapByWidth(McUtils.getTextRenderer(), finalEncryptedText, maxLength);
            for (String s : wrappedLines) {
                block.addLine(class_2561.method_43470(s).method_54663(ColorInteger.GRAY));
            }
            block.addLine().centralizeTitle();
            // Over limit takes priority when a ping is both over the limit and duplicated.
            if (overLimit) block.addLine("§cPing discarded (Over limit)");
            else if (duplicated) block.addLine("§cPing discarded (Duplicated)");
            else if (!shouldFunction()) block.addLine("");
            // Grey marks a ping rejected by the checks above; accepted pings use pingColor, and
            // hovering shows the whole block.
            class_2561 pingNode = class_2561.method_43470("Pinged")
                    .method_54663(shouldFunction() && !overLimit && !duplicated ? pingColor.getColor() : ColorInteger.DARK_GRAY)
                    .method_27693(shouldFunction() ? "" + vec.field_1352 + "" + vec.field_1351 + "" + vec.field_1350 + "" : "")
                    .method_27694(style -> style.method_10949(new class_2568.class_10613(block.toText())));
            event.setReplaceText(pingNode);
        }

        @EventHandler(phase = Phase.POST)
        public void onPress(KeyBindPressedEvent event) {
            // Disabled features report an error instead of silently ignoring the key.
            if (event.getKeyBinding().equals(pingWorldKeyBinding)) {
                if (!shouldFunction()) {
                    McUtils.sendError("Cannot output ping: §fParty Ping §cis §4disabled§c, you may enable it in config menu §f/wmcfg");
                    return;
                }
                class_310 client = class_310.method_1551();
                if (client.field_1724 == null) return;
                // The ray starts at the player's eyes and reaches at most maxDistance blocks; the
                // hit position becomes the ping.
                class_239 hitResult = client.field_1724.method_5745(maxDistance.get(), 0f, true);
                class_243 vec = hitResult.method_17784();
                // Example: a ping at (10, 64, 5) blocks a new one at (10.5, 64, 5), since 0.5 is
                // below 0.7.
                if (recentPings.stream().anyMatch(p -> p.method_1022(vec) < 0.7)) {
                    McUtils.sendError("Already pinged!");
                    return;
                }
                recentPings.add(vec);
                // This 10-second window is fixed and does not follow pingDuration.
                Services.scheduler.schedule(() -> recentPings.remove(vec), 10, TimeUnit.SECONDS);
                // Each axis is rounded to one decimal and joined with ", ".
                String vecString = GeneralUtils.round(vec.field_1352, 1) + ", " + GeneralUtils.round(vec.field_1351, 1) + ", " + GeneralUtils.round(vec.field_1350, 1);
                String comm = "" + vecString;
                // pingList is not changed here; only onChat and process add pings, through
                // pingWorld.
                McUtils.sendCommand("" + comm);
            }
        }

    }

    /**
     * Draws up to two labels above the icon; a null label means it is turned off.
     */
    private void renderPingText(class_332 ctx, class_243 vec, String pinger) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        // Distance from the player, rounded to whole blocks: 12.6 is shown as "13".
        String label = distanceIndicator.get()
                ? Math.round(vec.method_1022(client.field_1724.method_73189())) + ""
                : null;
        // An empty pinger name also suppresses the top label.
        String topLabel = showPinger.get() && !pinger.isEmpty() ? pinger : null;
        PingRenderer.renderText(ctx, McUtils.getTextRenderer(), vec, label, indicatorColor.getColor(), topLabel, ColorUtils.fullAlpha(ColorInteger.YELLOW));
    }

    private void pingWorld(Pair<class_243, String> ping) {
        // Distance is measured from the camera, not the player, for the display check.
        class_243 cameraPos = McUtils.getMinecraft().field_1773.method_19418().method_71156();
        // Pings beyond maxRenderDistance are dropped silently, with no sound and no list entry.
        if (!isWithinDisplayDistance(ping.getLeft(), cameraPos)) return;

        pingList.add(ping);
        if (playSound.get()) {
            McUtils.playSound(class_3417.field_14627, 1.0f, 1.8f);
        }
        Services.scheduler.schedule(() -> {
            // Removes the first equal pair; since equal pairs are rejected before adding, this is
            // normally the same entry.
            pingList.remove(ping);
        }, pingDuration.get(), TimeUnit.SECONDS);
    }

    /**
     * @param vec String in the format of `⬛|⬛|⬛`; any other number of parts gives the origin
     */
    public static class_243 getVecFromString(String vec) throws IllegalArgumentException {
        // The pipe is escaped because split takes a regular expression.
        String[] vecList = vec.split("\\|");
        if (vecList.length != 3) return new class_243(0, 0, 0);
        // Number errors are rethrown as IllegalArgumentException, which process catches and logs.
        try {
            double vecX = Double.parseDouble(vecList[0]);
            double vecY = Double.parseDouble(vecList[1]);
            double vecZ = Double.parseDouble(vecList[2]);
            return new class_243(vecX, vecY, vecZ);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Incorrect ping format", e);
        }
    }

}
