/*
 * Shows raid completion streaks from the vision service's client data and reports streak changes
 * in chat. The overlay display function runs only while the feature functions, and also requires
 * the player to be in a raid unless the in-raid-only toggle is off. It builds an overall line,
 * then one line per raid, named through RaidStatTrackerFeature.getDisplayName. On a streak update
 * event, diff compares the previous and updated records through Processer; unchanged values
 * produce empty Optionals, which are dropped before a banner is put on top and the block is sent
 * on the client thread.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.screen.leaderboard.LeaderboardType;
import com.welraro.screen.leaderboard.VisionLeaderboardScreen;
import com.welraro.service.Services;
import com.welraro.service.vision.api.player.dto.VisionRaidData;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.event.RaidStreakUpdateEvent;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.NotNull;

public class RaidStreakFeature extends Feature {
    private final OverlayConfig streakOverlay;
    private final Config<Boolean> inRaidOnly;
    private final Config<Boolean> showHighest;
    private final Config<Boolean> feedback;

    public RaidStreakFeature() {
        super(
                "Raid Streak",
                """
                Tracks your raid completing streak

                §f⚠ Dependency
                Welraro User Configuration ➜ Raid Telemetry

                §fStreak Rules
                §7There are two types of streaks: individual raid streaks and an overall streak
                Successfully completing a raid increases your streaks
                Failing a raid resets your streaks""",
                true,
                ConfigCategories.RAID
        );

        this.addAuthors("ExampleAuthor");
        this.streakOverlay = this.createOverlayConfig(
                "raidStreakOverlay",
                        false, 0, 0.4, 1F,
                        OverlayConfig.Alignment.START,
                        OverlayConfig.Alignment.START,
                        OverlayConfig.Alignment.START
                ).setSampleOverlayConstructor(() -> makeOverlay(new VisionRaidData(Map.of()), true))
                .setDisplayName("Raid Streak Overlay");
        this.inRaidOnly = this.createConfig("overlayInRaid", true)
                .setDisplayName("Overlay In Raid Only")
                .setDescription("Only render the overlay when in a raid");
        this.showHighest = this.createConfig("showHighest", false)
                .setDisplayName("Show Highest Streaks")
                .setDescription("Shows the highest streaks you're ever reached in the overlay");
        this.feedback = this.createConfig("feedback", true)
                .setDisplayName("Streak Update Feedback")
                .setDescription("Sends a chat feedback when your raid streak updates");

        this.createTitle("Leaderboard");
        this.createTextButton(
                class_2561.method_30163("Open Menu"),
                ColorUtils.colorGradient(ColorInteger.RED, ColorInteger.WHITE, 0.5),
                ColorInteger.RAID,
                button -> McUtils.setScreen(new VisionLeaderboardScreen(LeaderboardType.OVERALL_HIGHEST_STREAK))
        ).setDisplayName("Raid Streak Leaderboards");

        // Even when both checks pass, makeOverlay can still return empty if there is no client
        // data or no raid data.
        this.streakOverlay.setDisplayFunction(config -> {
            if (this.shouldFunction()) {
                if (Wynncraft.raid.isInRaid() || !this.inRaidOnly.get()) return this.makeOverlay();
            }
            return Optional.empty();
        });
    }

    /**
     * Exposes the inherited feature toggle config.
     */
    public Config<Boolean> getToggle() {
        return this.featureToggle;
    }

    @EventHandler
    public void onStreakUpdate(RaidStreakUpdateEvent event) {
        // The chat message is built and sent through the Minecraft client's executor instead of
        // directly on the event's thread.
        if (this.feedback.get()) {
            McUtils.getMinecraft().execute(() -> diff(event.getPrevious(), event.getUpdated()).sendChat());
        }
    }

    /**
     * Lines are collected in order: overall current and highest streaks, then the current and
     * highest streaks for each raid in RAIDS. Each Processer adds two Optionals.
     */
    private TextBlock diff(VisionRaidData previous, VisionRaidData updated) {
        List<Optional<class_2561>> contentLines = new ArrayList<>();
        VisionRaidData.Record prevTotal = previous.getTotalRaidData();
        VisionRaidData.Record updateTotal = updated.getTotalRaidData();

        new Processer(
                "streak", ColorInteger.PURE_RED,
                "current streak", ColorInteger.RAID,
                prevTotal, updateTotal
        ).appendTo(contentLines);

        for (WynnRaid raid : Wynncraft.raid.RAIDS) {
            VisionRaidData.Record prev = previous.getRaidData(raid);
            VisionRaidData.Record curr = updated.getRaidData(raid);
            String name = RaidStatTrackerFeature.getDisplayName(raid);
            new Processer(
                    name, raid.getAltColor(),
                    name, raid.getTextColor(),
                    prev, curr
            ).appendTo(contentLines);
        }

        // Empty Optionals, meaning unchanged values, are dropped. If nothing changed at all, a
        // single "No difference!" line is shown instead.
        TextBlock block = new TextBlock(contentLines.stream().flatMap(Optional::stream).toList());

        if (block.isEmpty()) block.addLine(class_2561.method_43470("No difference!").method_54663(ColorInteger.RED));

        // Both insertions go to the front, so the final order is: blank line, banner, then the
        // difference lines.
        block.addFirst(WynncraftFontTexts.makeWynncraftBanner(
                "Raid Streak Updated",
                ColorUtils.colorGradient(ColorInteger.RED, ColorInteger.RAID, 0.5F),
                ColorInteger.BLACK,
                WynncraftFontTexts.BannerEnds.BOX
        ));
        block.addFirst(class_2561.method_43473());

        return block.centralizeChat();
    }

    /**
     * Each instance yields two lines: "• subject value" for the current streak and "• subject
     * highest value" for the highest streak. Subject and value use separate colors.
     */
    record Processer(
            String rawSubjectName, int subjectColor,
            String rawValueName, int valueColor,
            VisionRaidData.Record prev, VisionRaidData.Record curr
    ) {
        void appendTo(List<Optional<class_2561>> collector) {
            class_5250 subjectName = class_2561.method_43470("• " + this.rawSubjectName).method_54663(this.subjectColor);
            class_5250 valueName = class_2561.method_43470(this.rawValueName).method_54663(this.valueColor);
            // Each line starts from a copy of the subject, so appending to the first line leaves
            // the subject unchanged for the second.
            collector.add(makeDiffText(subjectName.method_27661().method_27693(" ").method_10852(valueName), this.prev.getStreak(), this.curr.getStreak()));
            collector.add(makeDiffText(subjectName.method_27661().method_27693(" highest ").method_10852(valueName), this.prev.getHighestStreak(), this.curr.getHighestStreak()));
        }
    }

    /**
     * Returns empty when the values are equal. Otherwise, old 3 and new 5 gives gray 3, an arrow,
     * green 5 and a dark-green up mark with 2; old 5 and new 0 gives red 0 and a dark-red down
     * mark with 5.
     */
    static Optional<class_2561> makeDiffText(class_2561 prefix, int oldValue, int newValue) {
        class_5250 text = class_2561.method_43473();
        int difference = newValue - oldValue;
        if (difference != 0) {
            boolean polarity = difference > 0;
            String colorPrefix = polarity ? "§a" : "§c";
            text.method_27693("§7" + oldValue + " §8➜ " + colorPrefix + newValue)
                    .method_27693(" ")
                    .method_27693((polarity ? "§2▲" : "§4▼") + Math.abs(difference));
            return Optional.of(class_2561.method_43473().method_10852(prefix).method_27693(" ").method_10852(text));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Empty when the service has no client data or the user's raid data is null. Otherwise the
     * overlay uses the current showHighest setting.
     */
    private Optional<Overlay> makeOverlay() {
        Optional<VisionUserData> clientData = Services.vision.getClientData();

        return clientData.flatMap(userData -> {
            VisionRaidData raidData = userData.getRaids();
            if (raidData == null) return Optional.empty();
            return Optional.of(makeOverlay(userData.getRaids(), this.showHighest.get()));
        });
    }

    /**
     * The header is optional. The overall record comes first, then one line per raid in RAIDS
     * order.
     */
    private TextBlock makeOverlay(@NotNull VisionRaidData raidData, boolean showHighest) {
        TextBlock block = new TextBlock();

        OverlayTexts.makeOverlayHeader(
                this.streakOverlay,
                "Raid Streak",
                ColorInteger.RAID,
                ColorInteger.BLACK
        ).ifPresent(block::addLine);

        VisionRaidData.Record total = raidData.getTotalRaidData();
        new Line(
            total,"Overall", ColorInteger.PURE_RED, ColorInteger.RED
        ).appendTo(block, showHighest);

        for (WynnRaid raid : Wynncraft.raid.RAIDS) {
            VisionRaidData.Record data = raidData.getRaidData(raid);
            new Line(
                data, RaidStatTrackerFeature.getDisplayName(raid), raid.getAltColor(), raid.getTextColor()
            ).appendTo(block, showHighest);
        }

        return block;
    }

    /**
     * Renders "name: streak" in two colors. When showHighest is set, the highest streak is added
     * in gray inside dark-gray parentheses.
     */
    record Line(VisionRaidData.Record record, String name, int color1, int color2) {
        void appendTo(TextBlock target, boolean showHighest) {
            class_5250 text = class_2561.method_43473();
            text.method_10852(OverlayTexts.makeOverlayText(this.name + ":", this.color1))
                    .method_10852(
                            OverlayTexts.makeOverlayText(" " + this.record.getStreak(), this.color2)
                    );

            if (showHighest)
                text.method_10852(OverlayTexts.makeOverlayText(" (", ColorInteger.DARK_GRAY))
                        .method_10852(OverlayTexts.makeOverlayText(this.record.getHighestStreak() + "", ColorInteger.GRAY))
                        .method_10852(OverlayTexts.makeOverlayText(")", ColorInteger.DARK_GRAY));
            target.addLine(text);
        }
    }
}
