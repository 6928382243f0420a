/*
 * Manages user settings shared with the vision service: three telemetry toggles, a raid streak
 * toggle backed by RaidStreakFeature's own data, and a button that opens the cosmetics screen. A
 * local change that passes its change requirement is pushed to the service through updateSetting.
 * A VisionSettingSyncEvent applies the server's values while the syncing flag is set, so those
 * writes are not sent back. The handlers for raid end, matured gathering nodes, lootrun reward
 * pulls and loot pool discovery each send a packet only when the matching toggle is on, unless the
 * last joined server was the beta. Raid streak depends on raid telemetry: it cannot be enabled
 * without it and is cleared when raid telemetry is turned off.
 */
package com.welraro.feature.vision;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.Configuration;
import com.welraro.feature.raid.RaidStreakFeature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.screen.BaseScreen;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.cosmetic.CosmeticsScreen;
import com.welraro.service.Services;
import com.welraro.service.vision.NoConnectionException;
import com.welraro.service.vision.event.VisionSettingSyncEvent;
import com.welraro.service.vision.setting.Setting;
import com.welraro.service.vision.setting.VisionSettingData;
import com.welraro.service.vision.websocket.packet.packets.client.ClientGatheringUpdatePacket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientLootrunRewardsUpdatePacket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientLootPoolDiscoveredPacket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientRaidUpdatePacket;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.events.LootrunEvents;
import com.welraro.wynncraft.lootrun.reward.items.EmeraldReward;
import com.welraro.wynncraft.lootrun.reward.items.FillerReward;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;
import com.welraro.wynncraft.lootrun.reward.items.MajorReward;
import com.welraro.wynncraft.lootrun.reward.items.ShinyItemReward;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.events.ProfessionEvents;
import com.welraro.wynncraft.raid.RaidEndReason;
import com.welraro.wynncraft.raid.event.RaidEvents;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_2561;

public class WelraroUserConfiguration extends Configuration {
    private final Config<Boolean> raidTelemetry;
    private final Config<Boolean> raidStreak;
    private final Config<Boolean> gatheringTelemetry;
    private final Config<Boolean> lootrunRewardsTelemetry;
    /**
     * This is true only while onSync applies server values. updateSetting checks it so the set
     * calls made during a sync do not echo the same values back to the service.
     */
    private boolean syncing = false;

    public WelraroUserConfiguration(RaidStreakFeature streakFeature) {
        super(
                "Welraro User Configuration",
                """
                Configure your user settings for the Welraro Server.
                Some options are required for certain features.
                See mod.example/privacy for details on data collection and sharing.
                """,
                ConfigCategories.UNCATEGORIZED
        );
        this.addAuthors("ModAuthor");

        this.createTitle("Telemetry");
        // A change is allowed only when connected and not in a raid. A refused change shows an
        // error and returns false. The connection check comes first, so a disconnected player in a
        // raid sees only the connection error.
        this.raidTelemetry = this.createConfig("raidTelemetry", true)
                .modify(m -> m.setChangeRequirement(v -> {
                    if (!Services.vision.isConnected()) {
                        BaseScreen.showScreenError("Cannot toggle: Not connected");
                    } else if (!Wynncraft.raid.isInRaid()) {
                        return true;
                    } else {
                        BaseScreen.showScreenError("Cannot toggle: In a raid");
                    }
                    ConfigScreen.repopulateSettings(); // Redraw toggle with its unchanged value
                    return false;
                }))
                .setDisplayName("Raid Telemetry")
                .setDescription("§c⚠ Cannot be toggled in raids!");
        // This wraps the streak feature's toggle data, so this setting and the feature's own
        // toggle read and write the same stored value.
        this.raidStreak = new Config<>(streakFeature.getToggle().getData())
                .modify(m -> m.onSuccessfulSet((v, pv) -> {
                            this.updateSetting(Setting.RAID_STREAK, v);
                            // repopulate feature list and page
                            ConfigScreen.repopulateFeatureList();
                            ConfigScreen.repopulateSettings();
                        })
                        .setChangeRequirement(v -> {
                            // The checks run in order. Enabling while raid telemetry is off fails
                            // first, even when disconnected. Disabling skips that check and only
                            // needs a connection and no active raid. For example, v=true with raid
                            // telemetry off shows the Raid Telemetry error and returns false.
                            if (v && !this.raidTelemetry.get()) {
                                BaseScreen.showScreenError("Raid Streak requires Raid Telemetry to be enabled!");
                            } else if (!Services.vision.isConnected()) {
                                BaseScreen.showScreenError("Cannot toggle: Not connected");
                            } else if (!Wynncraft.raid.isInRaid()) {
                                return true;
                            } else {
                                BaseScreen.showScreenError("Cannot toggle: In a raid");
                            }
                            ConfigScreen.repopulateSettings(); // Redraw toggle with its unchanged value
                            return false;
                        }))
                .setDisplayName("Raid Streak")
                .setDescription("§c⚠ Cannot be toggled in raids!");
        this.addSetting(this.raidStreak);

        // This callback reads and clears raidStreak, so it is attached here, after raidStreak has
        // been built, rather than in the initial createConfig chain.
        this.raidTelemetry.modify(m -> m.onSuccessfulSet((v, pv) -> {
            this.updateSetting(Setting.RAID_TELEMETRY, v);
            // Turning raid telemetry off also turns a set streak off and reports both changes, so
            // the server never holds streak on with telemetry off.
            if (!v && this.raidStreak.get()) {
                this.raidStreak.set(false);
                this.updateSetting(Setting.RAID_STREAK, false);
            }
            ConfigScreen.repopulateSettings();
        }));

        // The gathering and lootrun toggles only need a connection. Unlike the raid toggles, they
        // can change during a raid.
        this.gatheringTelemetry = this.createConfig("gatheringTelemetry", true)
                .modify(m -> m.onSuccessfulSet((v, pv) -> this.updateSetting(Setting.GATHERING_TELEMETRY, v))
                        .setChangeRequirement(v -> {
                            boolean allow = Services.vision.isConnected();
                            if (!allow) {
                                BaseScreen.showScreenError("Cannot toggle: Not connected");
                                ConfigScreen.repopulateSettings(); // Redraw toggle with its unchanged value
                            }
                            return allow;
                        }))
                        .setDisplayName("Gathering Telemetry");
        this.lootrunRewardsTelemetry = this.createConfig("lootrunRewardsTelemetry", true)
                .modify(m -> m.onSuccessfulSet((v, pv) -> this.updateSetting(Setting.LOOTRUN_REWARDS_TELEMETRY, v))
                        .setChangeRequirement(v -> {
                            boolean allow = Services.vision.isConnected();
                            if (!allow) {
                                BaseScreen.showScreenError("Cannot toggle: Not connected");
                                ConfigScreen.repopulateSettings(); // Redraw toggle with its unchanged value
                            }
                            return allow;
                        }))
                        .setDisplayName("Lootrun Rewards Telemetry");

        this.createTitle("Cosmetics");
        this.createTextButton(
                class_2561.method_30163("Settings"),
                ColorUtils.colorGradient(ColorInteger.GOLD, ColorInteger.WHITE, 0.5), ColorInteger.GOLD,
                b -> McUtils.setScreen(new CosmeticsScreen())
        ).setDisplayName("Player Cosmetics");
    }

    @Override
    protected boolean isGlobalFeature() {
        return true;
    }

    public static WelraroUserConfiguration getInstance() {
        return Configuration.getInstance(WelraroUserConfiguration.class);
    }

    private void updateSetting(Setting setting, Object value) {
        if (this.syncing) {
            return;
        }
        // Skipped while syncing, because the value being set came from the server in the first
        // place.
        Services.vision.settings.updateSetting(setting, value);
    }

    /** False if the last joined server was the beta; telemetry settings are then not checked */
    private boolean shouldTelemetryWork() {
        return !Services.multiplayer.isLastJoinedBeta();
    }

    @EventHandler
    public synchronized void onSync(VisionSettingSyncEvent event) {
        this.syncing = true;
        try {
            boolean difference = false;
            VisionSettingData sync = event.getSettings();
            if (!this.raidTelemetry.get().equals(sync.isRaidTelemetry())) {
                difference = true;
                this.raidTelemetry.set(sync.isRaidTelemetry());
            }
            // raid streak should also be disabled when raid telemetry is
            boolean isRaidStreak = sync.isRaidTelemetry() && sync.isRaidStreak();
            if (!this.raidStreak.get().equals(isRaidStreak)) {
                difference = true;
                this.raidStreak.set(isRaidStreak);
            }
            if (!this.gatheringTelemetry.get().equals(sync.isGatheringTelemetry())) {
                difference = true;
                this.gatheringTelemetry.set(sync.isGatheringTelemetry());
            }
            if (!this.lootrunRewardsTelemetry.get().equals(sync.isLootrunRewardsTelemetry())) {
                difference = true;
                this.lootrunRewardsTelemetry.set(sync.isLootrunRewardsTelemetry());
            }

            if (difference) {
                ConfigScreen.repopulateSettings();
            }
        } catch (Throwable t) {
            // Any error from a get or set is logged. The settings after the failing one are not
            // applied in this call.
            LOGGER.warn("Failed to sync settings", t);
        } finally {
            this.syncing = false;
        }
    }

    @EventHandler
    public void onRaidEnd(RaidEvents.End event) {
        // This returns early only when telemetry checks apply and raid telemetry is off. After
        // joining the beta, the packet is sent whatever the toggle says.
        if (this.shouldTelemetryWork() && !this.raidTelemetry.get()) return;
        RaidEndReason reason = event.getReason();
        try {
            Services.vision.sendPacket(new ClientRaidUpdatePacket(event.getContext(), reason));
        } catch (NoConnectionException e) {
            LOGGER.info("Cannot update raid info: not connected to server");
        }
    }

    @EventHandler
    public void onNodeMature(ProfessionEvents.NodeMature event) {
        // Skip nodes whose gathering type is unknown
        if (event.getNode().getGatheringType() == GatheringType.UNKNOWN) {
            return;
        }
        // The gathering type is checked before the toggle, so nodes of unknown type are never
        // sent, even on the beta.
        if (this.shouldTelemetryWork() && !this.gatheringTelemetry.get()) return;
        try {
            Services.vision.sendPacket(ClientGatheringUpdatePacket.fromNode(event.getNode()));
        } catch (NoConnectionException e) {
            LOGGER.info("Cannot update gathering info: not connected to server");
        }
    }

    @EventHandler
    public void onReward(LootrunEvents.RewardsPulled event) {
        // As in the other handlers, a missing connection is logged at info level and this update
        // is dropped without being sent.
        if (this.shouldTelemetryWork() && !this.lootrunRewardsTelemetry.get()) return;
        try {
            Services.vision.sendPacket(new ClientLootrunRewardsUpdatePacket(
                    event.getLootrun(),
                    event.getRewardPulls(),
                    event.getRerollsLeft(),
                    event.getStatus(),
                    visionRewards(event.getMajorRewards(), event.getFillerRewards())
            ));
        } catch (NoConnectionException e) {
            LOGGER.info("Cannot update lootrun rewards info: not connected to server");
        }
    }

    @EventHandler
    public void onLootPoolDiscovered(LootrunEvents.MajorLootPoolDiscovered event) {
        // Major-only discovery sends full=false with just the major rewards. Full discovery,
        // below, sends full=true with every reward of the pool.
        this.discoveredLootPool(event.getLootrun(), event.getMajorRewards(), false);
    }

    @EventHandler
    public void onFullLootPoolDiscovered(LootrunEvents.FullLootPoolDiscovered event) {
        this.discoveredLootPool(event.getLootrun(), event.getRewards(), true);
    }

    private void discoveredLootPool(LootrunType lootrun, List<? extends LootrunReward> rewards, boolean full) {
        if (this.shouldTelemetryWork() && !this.lootrunRewardsTelemetry.get()) return;
        // Reject unless the pool has exactly 1 shiny.
        if (rewards.stream().filter(r -> r instanceof ShinyItemReward).count() != 1) {
            LOGGER.info("Rejecting discovered loot pool (not sending packet): pool does not contain exactly 1 shiny");
            return;
        }

        try {
            Services.vision.sendPacket(new ClientLootPoolDiscoveredPacket(
                    lootrun, rewards.stream().map(LootrunReward::serialize).toList(), full
            ));
        } catch (NoConnectionException e) {
            LOGGER.info("Cannot update loot pool discovery info: not connected to server");
        }
    }

    // Inserts all major rewards, and then emerald filler rewards into a list.
    private static List<LootrunReward.Serialized> visionRewards(List<MajorReward> majorRewards, List<FillerReward> fillerRewards) {
        // Non-emerald filler rewards are dropped, and all majors come before the emerald fillers.
        // Example: 2 majors and fillers [emerald, other] give 3 serialized entries: major, major,
        // emerald.
        return Stream.concat(majorRewards.stream(), fillerRewards.stream().filter(EmeraldReward.class::isInstance))
                .map(LootrunReward::serialize).toList();
    }
}
