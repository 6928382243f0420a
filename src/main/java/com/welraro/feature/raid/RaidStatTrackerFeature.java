/*
 * Configures and renders per-room raid progress for the current raid: a live overlay, plus an
 * optional chat summary when the raid ends. The constructor registers one display-name setting per
 * raid, buttons that open the statistic screens, and the overlay with its toggles. It also
 * installs a display function that rebuilds the overlay from the current tracked raid, or hides it
 * when there is none. The overlay and the summary both walk the raid's entered challenge rooms and
 * share roomBestDiffOrPb for the diff or previous-best suffix. styledText switches between
 * overlay-font text and plain text. makeFixedWidthOverlayTime pads times that are still ticking so
 * that later text on the line stays in place.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.Configuration;
import com.welraro.feature.accessibility.OverlaysConfiguration;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.screen.statistic.stats.DetailedRaidStats;
import com.welraro.screen.statistic.stats.GeneralRaidStats;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.RaidEndReason;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_327;
import net.minecraft.class_5250;

public class RaidStatTrackerFeature extends Configuration {
    /**
     * Colors for ordinary room names, the total-time label and boss room names, in that order.
     */
    private final int LIGHT_BLUE = 0xE8FCFF;
    private final int LIGHT_BLUE_2 = 0xB0F3FF;
    private final int LIGHT_RED = 0xFFE8F0;

    /**
     * Filled once in the constructor, one entry per raid in Wynncraft.raid.RAIDS, and read later
     * through the static getDisplayName.
     */
    private final Map<WynnRaid, Config<String>> raidSettings = new HashMap<>();

    private final OverlayConfig raidTrackerOverlay;

    private final Config<Boolean> showDiff;
    private final Config<Boolean> showPreviousBest;
    private final Config<Boolean> showTimer;
    private final Config<Boolean> showIntermission;
    private final Config<Boolean> raidSummary;

    /**
     * Shown in place of a diff or previous best when the room has no prior best time.
     */
    static final String PLACEHOLDER = "[--]";

    public RaidStatTrackerFeature() {
        super("raidStatisticTrackers", "Raid Statistics Tracker", "Tracks your raid statistics", ConfigCategories.RAID);

        this.addAuthors("ExampleAuthor");

        this.createTitle("Display Name");
        // Each setting key is the raid abbreviation plus "DisplayName". NOG gets its own fixed
        // default, and every other raid defaults to its short boss name.
        for (WynnRaid raid : Wynncraft.raid.RAIDS) {
            Config<String> setting = this.createConfig(raid.getAbbreviation() + "DisplayName", raid.equals(Wynncraft.raid.NOG) ? "Gtslangs" : raid.getShortBossName())
                    .setDisplayName(raid.getName())
                    .setDescription("Display name of " + raid.getName() + " in overlays");
            this.raidSettings.put(raid, setting);
        }

        this.createTitle("Statistics");
        this.createTextButton(class_2561.method_30163("View"),
                        ColorUtils.colorGradient(ColorInteger.RAID, ColorInteger.WHITE, 0.5),
                        ColorInteger.RAID,
                        button -> McUtils.setScreen(new StatisticScreen(GeneralRaidStats.class))
                ).setDisplayName("Raid Statistics");
        this.createTextButton(class_2561.method_30163("View"),
                        ColorUtils.colorGradient(ColorInteger.PURE_RED, ColorInteger.WHITE, 0.5),
                        ColorInteger.PURE_RED,
                        button -> McUtils.setScreen(new StatisticScreen(DetailedRaidStats.class))
                ).setDisplayName("Room Statistics");

        this.createTitle("Overlay");
        this.raidTrackerOverlay = this.createOverlayConfig(
                "raidTrackerOverlay",
                false, 0, 0.6, 1,
                OverlayConfig.Alignment.START,
                OverlayConfig.Alignment.START,
                OverlayConfig.Alignment.START
        ).setDisplayName("Raid Progress Overlay").setDescription("Overlay for displaying raid progress")
                .setSampleOverlayConstructor(this::sampleOverlay);
        // Returning empty when there is no current raid hides the overlay outside raids. Caching
        // is turned off, so each call builds the text from the live raid.
        this.raidTrackerOverlay.setDisplayFunction(config -> {
            TrackedRaid currentRaid = Wynncraft.raid.getCurrentRaid();
            if (currentRaid != null)
                return Optional.of(makeOverlay(currentRaid, config));
            else
                return Optional.empty();
        }).setUseCache(false);
        this.raidTrackerOverlay.getEnabledConfig().presetFrom(ConfigPreset.ADVANCED_PLUS, true);

        this.showDiff = this.createConfig("showDiff", true)
                .setDisplayName("Show Diff")
                .setDescription("Show time difference from previous best on completed rooms");
        this.showPreviousBest = this.createConfig("showPreviousBest", true)
                .setDisplayName("Show Previous Best")
                .setDescription("Show previous best time when a room is still in progress");
        this.showTimer = this.createConfig("showTimer", true)
                .setDisplayName("Show Total Timer")
                .setDescription("Show total time on the overlay");
        this.showIntermission = this.createConfig("showIntermission", true)
                .setDisplayName("Show Intermission")
                .setDescription("Show intermission time next to challenge time");

        this.createTitle("Summary");
        this.raidSummary = this.createConfig("raidSummary", false)
                .setDisplayName("Raid Summary")
                .setDescription("Send a raid summary message on raid end")
                .presetFrom(ConfigPreset.ADVANCED_PLUS, true);
    }

    /**
     * Does nothing when the summary toggle is off or when the raid ended by disconnecting; every
     * other end reason sends the summary.
     */
    @EventHandler
    public void onRaidEnd(RaidEvents.End event) {
        if (!raidSummary.get()) return;
        if (event.getReason() == RaidEndReason.DISCONNECTED) return;
        McUtils.sendRaw(buildSummary(event.getRaid()));
    }

    /**
     * The banner uses the raid's text color only when the end reason is COMPLETED and is gray
     * otherwise. One line follows for each challenge room, then a blank line only if any room line
     * was added, then the total time and damage line.
     */
    private TextBlock buildSummary(TrackedRaid raid) {
        WynnRaid type = raid.getContext();
        TextBlock block = new TextBlock();

        block.addLine();
        block.addLine(WynncraftFontTexts.makeWynncraftBanner(
                type.getName(),
                raid.getEndReason() == RaidEndReason.COMPLETED ? type.getTextColor() : ColorInteger.GRAY,
                ColorInteger.BLACK,
                WynncraftFontTexts.BannerEnds.BOX
        ));
        block.addLine();

        // Build rooms
        TextBlock roomBlock = new TextBlock();
        long totalDamage = 0;
        // Non-challenge rooms are skipped, and only challenge rooms add to totalDamage. A room
        // whose left reason is anything other than COMPLETED counts as failed: it gets the cross
        // prefix and a red name.
        for(TrackedRaid.RoomEntry room : raid.getEnteredRooms()) {
            if (!room.room().isChallenge()) continue;
            boolean failed = room.getLeftReason() != RaidEndReason.COMPLETED;
            totalDamage += room.state().getDamageDealt().total();
            // Line layout: optional cross, room name, " - ", elapsed time in yellow, then the diff
            // or previous best with a trailing space, then the room damage in parentheses.
            roomBlock.addLine(class_2561
                    .method_43473()
                    .method_10852(class_2561
                            .method_43473()
                            .method_10852(failed ? Constants.CROSS_TEXT.method_27661().method_27693(" ") : class_2561.method_43473())
                            .method_10852(class_2561.method_43470(room.room().getDisplayName())
                                    .method_54663(failed ? ColorInteger.RED : room.room().isBoss() ? LIGHT_RED : LIGHT_BLUE))
                    )
                    .method_27693(" - ")
                    .method_10852(class_2561.method_43470(TimeUtils.formatDurationToMSM(room.elapsed())).method_54663(ColorInteger.YELLOW)).method_27693(" ")
                    .method_10852(Optional.ofNullable(roomBestDiffOrPb(room, false)).map(t -> t.method_27661().method_27693(" ")).orElse(class_2561.method_43473()))
                    .method_27693("(")
                    .method_10852(class_2561.method_43470(
                            TextUtils.formatBigNumber(room.state().getDamageDealt().total())
                    ).method_54663(ColorInteger.AQUA))
                    .method_27693(")")
            );
        }
        block.appendBlock(roomBlock);
        if (!roomBlock.isEmpty()) block.addLine();

        // Build timer
        Duration challengeTime = raid.getGameTimeElapsed();
        Duration totalTime = raid.getAbsoluteTimeElapsed();
        block.addLine(
                class_2561.method_43473()
                        .method_10852(class_2561.method_43470("Total Time & Damage: ").method_54663(LIGHT_BLUE_2))
                        .method_10852(class_2561.method_43470(TimeUtils.formatDurationToMSM(challengeTime))
                                .method_54663(type.getTextColor()))
                        .method_10852(class_2561.method_43470(" + "))
                        .method_10852(class_2561.method_43470(TimeUtils.formatDurationToMSM(totalTime.minus(challengeTime)))
                                .method_54663(ColorInteger.GRAY))
                        .method_27693(" (")
                        .method_10852(class_2561.method_43470(TextUtils.formatBigNumber(totalDamage)).method_54663(ColorInteger.RED))
                        .method_27693(")")
                        .method_27694(style -> style.method_10949(new class_2568.class_10613(
                                        class_2561.method_43473()
                                                .method_10852(class_2561.method_43470("Challenge time").method_54663(type.getTextColor()))
                                                .method_27693(" + ")
                                                .method_10852(class_2561.method_43470("Intermission time").method_54663(ColorInteger.GRAY))
                                                .method_27693(" (")
                                                .method_10852(class_2561.method_43470("Damage").method_54663(ColorInteger.RED))
                                                .method_27693(")")
                                ))
                        )
        );

        return block;
    }

    /**
     * Reads the settings map of the shared feature instance. A raid with no setting in the map
     * falls back to its short boss name.
     */
    public static String getDisplayName(WynnRaid raid) {
        var config = RaidStatTrackerFeature.getInstance(RaidStatTrackerFeature.class).raidSettings.get(raid);
        return config != null ? config.get() : raid.getShortBossName();
    }

    /**
     * The preview uses a generated sample NOG raid.
     */
    private Overlay sampleOverlay() {
        return makeOverlay(TrackedRaid.createSample(Wynncraft.raid.NOG, false), raidTrackerOverlay);
    }

    /**
     * The header is optional, and a blank line follows it only when rooms have been entered. Each
     * challenge room gets one line, and the total timer block is appended last when showTimer is
     * on.
     */
    private Overlay makeOverlay(TrackedRaid raid, OverlayConfig config) {
        WynnRaid ctx = raid.getContext();
        TextBlock block = new TextBlock();

        OverlayTexts.makeOverlayHeader(
                config,
                ctx.getName(),
                ctx.getTextColor(),
                ColorUtils.getContrastColor(ctx.getTextColor())
        ).ifPresent(block::addLine);

        if (!raid.getEnteredRooms().isEmpty()) block.addLine();
        for (TrackedRaid.RoomEntry room : raid.getEnteredRooms()) {
            if (!room.room().isChallenge()) continue;

            // The fixed-width time is used only with a non-default overlay font and only while the
            // room is still running. Ended rooms have a settled time, so they use plain text.
            boolean useFixedWidth = OverlaysConfiguration.getFontStyle() != OverlaysConfiguration.OverlayFont.DEFAULT
                    && !room.isEnded();
            String elapsed = TimeUtils.formatDurationToMSM(room.elapsed());

            class_5250 line = class_2561.method_43473()
                    .method_10852(OverlayTexts.makeOverlayText(
                            room.room().getDisplayName() + ": ",
                            room.room().isBoss() ? LIGHT_RED : LIGHT_BLUE
                    ))
                    .method_10852(useFixedWidth
                            ? makeFixedWidthOverlayTime(elapsed, ColorInteger.YELLOW)
                            : OverlayTexts.makeOverlayText(elapsed, ColorInteger.YELLOW)
                    );
            var bestSuffix = roomBestDiffOrPb(room, true);
            if (bestSuffix != null) {
                // The separator width depends on the mode: an offset of 1 in fixed-width mode, a
                // normal space otherwise.
                line.method_10852(useFixedWidth ? WynncraftFontTexts.getOffsetChar(1) : class_2561.method_43470(" "))
                        .method_10852(bestSuffix);
            }

            line.method_10852(OverlayTexts.makeOverlayText(" (", ColorInteger.GRAY))
                    .method_10852(OverlayTexts.makeOverlayText(
                            TextUtils.formatBigNumber(room.state().getDamageDealt().total()),
                            ColorInteger.AQUA
                    )).method_10852(OverlayTexts.makeOverlayText(")", ColorInteger.GRAY));

            block.addLine(line);
        }

        if (showTimer.get()) {
            block.addLine();

            Duration challengeTime = raid.getGameTimeElapsed();
            Duration totalTime = raid.getAbsoluteTimeElapsed();
            String formatChallenge = TimeUtils.formatDurationToMSM(challengeTime);
            // The challenge timer is padded only while it is actually ticking: intermission shown,
            // non-default font, raid not ended, current room a challenge. Short-circuiting means
            // getCurrentRoom is called only after the raid is known not to have ended.
            boolean useFixedWidth = showIntermission.get()
                    && OverlaysConfiguration.getFontStyle() != OverlaysConfiguration.OverlayFont.DEFAULT
                    && !raid.isRaidEnded()
                    && raid.getCurrentRoom().room().isChallenge();

            class_5250 line = class_2561.method_43473()
                    .method_10852(OverlayTexts.makeOverlayText("Total Time: ", LIGHT_BLUE_2))
                    .method_10852(useFixedWidth
                            ? makeFixedWidthOverlayTime(formatChallenge, ColorInteger.YELLOW)
                            : OverlayTexts.makeOverlayText(formatChallenge, ColorInteger.YELLOW));

            // The intermission part is total time minus game time, in gray inside dark-gray
            // parentheses.
            if (showIntermission.get()) {
                line.method_10852(useFixedWidth ? WynncraftFontTexts.getOffsetChar(1) : class_2561.method_43470(" "));
                line.method_10852(class_2561.method_43473()
                        .method_10852(OverlayTexts.makeOverlayText("(", ColorInteger.DARK_GRAY))
                        .method_10852(OverlayTexts.makeOverlayText(
                                TimeUtils.formatDurationToMSM(totalTime.minus(challengeTime)),
                                ColorInteger.GRAY
                        )).method_10852(OverlayTexts.makeOverlayText(")", ColorInteger.DARK_GRAY))
                );
            }

            block.addLine(line);
        }

        return block;
    }

    /**
     * In overlay mode the toggles decide the result. A completed room shows its diff when showDiff
     * is on; otherwise the previous best is shown if showPreviousBest is on, else null. A
     * completed room with showDiff off therefore falls back to its previous best. In summary mode
     * the toggles are ignored and the result is never null.
     */
    private class_2561 roomBestDiffOrPb(TrackedRaid.RoomEntry room, boolean overlay) {
        boolean completed = room.isEnded() && room.getLeftReason() == RaidEndReason.COMPLETED;
        if (overlay) {
            if (showDiff.get() && completed)
                return diffOrPlaceholder(room, true);
            if (showPreviousBest.get())
                return previousBestOrPlaceholder(room, true);
            else return null;
        }
        if (completed) return diffOrPlaceholder(room, false);
        return previousBestOrPlaceholder(room, false);
    }

    private static class_2561 diffOrPlaceholder(TrackedRaid.RoomEntry room, boolean overlay) {
        if (room.priorBestTime() == null) {
            return styledText(PLACEHOLDER, ColorInteger.DARK_GRAY, overlay);
        }

        // difference is elapsed minus prior best. For example, 1:05 against 1:10 gives -5s, shown as "-"
        // plus 5s in green. A tie gives zero and also counts as improved.
        Duration difference = room.elapsed().minus(room.priorBestTime());
        boolean improved = !difference.isPositive();
        String sign = improved ? "-" : "+";
        // The sign is carried separately, so the magnitude is formatted from the absolute value;
        // +7s and -7s both format 7s.
        String time = TimeUtils.formatDurationToSmartMSM(difference.abs());
        int arrowColor = improved ? ColorInteger.DARK_GREEN : ColorInteger.DARK_RED;
        int color = improved ? ColorInteger.GREEN : ColorInteger.RED;

        if (overlay) {
            return class_2561.method_43473()
                    .method_10852(OverlayTexts.makeOverlayText(sign, arrowColor))
                    .method_10852(OverlayTexts.makeOverlayText(time, color));
        }
        return class_2561.method_43473()
                .method_10852(class_2561.method_43470(sign).method_54663(arrowColor))
                .method_10852(class_2561.method_43470(time).method_54663(color));
    }

    /**
     * Wraps the formatted prior best in brackets in dark gray, or shows the placeholder when no
     * prior best exists.
     */
    private static class_2561 previousBestOrPlaceholder(TrackedRaid.RoomEntry room, boolean overlay) {
        if (room.priorBestTime() == null) {
            return styledText(PLACEHOLDER, ColorInteger.DARK_GRAY, overlay);
        }
        return styledText(
                "[" + TimeUtils.formatDurationToSmartMSM(room.priorBestTime()) + "]",
                ColorInteger.DARK_GRAY,
                overlay
        );
    }

    /**
     * With overlay true, the text goes through the overlay text maker; otherwise it is a plain
     * text component in the given color.
     */
    private static class_2561 styledText(String text, int color, boolean overlay) {
        if (overlay) return OverlayTexts.makeOverlayText(text, color);
        return class_2561.method_43470(text).method_54663(color);
    }

    // Pads the last five characters of the time to a fixed width so the overlay doesn't shift while it ticks
    private static class_2561 makeFixedWidthOverlayTime(String time, int color) {
        // Strings of five characters or fewer have an empty head and become the whole tail. For a
        // nine-character time, the head is the first four characters and the tail the last five.
        int tailStart = Math.max(0, time.length() - 5);
        String head = time.substring(0, tailStart);
        String tail = time.substring(tailStart);
        class_327 font = McUtils.getTextRenderer();
        // The width budget is five widest-digit widths plus one colon width. For example, digits
        // up to 6 wide and a colon 2 wide give 32.
        int maxTailWidth = widestOverlayDigitWidth(color) * 5
                + font.method_27525(OverlayTexts.makeOverlayText(":", color));
        int tailWidth = font.method_27525(OverlayTexts.makeOverlayText(tail, color));

        class_5250 result = class_2561.method_43473();
        if (!head.isEmpty()) result.method_10852(OverlayTexts.makeOverlayText(head, color));
        result.method_10852(OverlayTexts.makeOverlayText(tail, color));
        // If the tail renders narrower than the budget, an offset fills the gap; with a budget of
        // 32 and a tail of 28, an offset of 4 is appended. A wider tail gets no padding.
        if (tailWidth < maxTailWidth) {
            result.method_10852(WynncraftFontTexts.getOffsetChar(maxTailWidth - tailWidth));
        }
        return result;
    }

    /**
     * Measures each digit from 0 to 9 in the overlay text style with the given color and returns
     * the largest width, or 0 if all measure 0.
     */
    private static int widestOverlayDigitWidth(int color) {
        class_327 font = McUtils.getTextRenderer();
        int max = 0;
        for (char c = '0'; c <= '9'; c++) {
            max = Math.max(max, font.method_27525(OverlayTexts.makeOverlayText(String.valueOf(c), color)));
        }
        return max;
    }
}
