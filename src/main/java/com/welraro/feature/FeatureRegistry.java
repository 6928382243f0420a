/*
 * Constructs the client's features at startup and then has each config category order and populate
 * its children. register() runs construction before repopulation. hardSync() persists the config
 * and repopulates again, for features that add children at runtime; StatusTrackerFeature calls it
 * after adding a profile slot. Most constructed objects are discarded here. The ones held in
 * locals are passed to later constructors, so a feature that takes another as an argument must
 * appear after it in the list.
 */
package com.welraro.feature;

import com.welraro.Welraro;
import com.welraro.core.manager.Managers;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.feature.accessibility.OverlaysConfiguration;
import com.welraro.feature.chat.ChatCopyFeature;
import com.welraro.feature.chat.EmojiFeature;
import com.welraro.feature.chat.HotkeyFeature;
import com.welraro.feature.chat.NicknameFeature;
import com.welraro.feature.combat.RadianceReminderFeature;
import com.welraro.feature.combat.StatusTrackerFeature;
import com.welraro.feature.command.StatisticCommandConfiguration;
import com.welraro.feature.communication.PartyPingFeature;
import com.welraro.feature.communication.PublicPartyFeature;
import com.welraro.feature.item.BlacksmithItemOverlayFeature;
import com.welraro.feature.item.ItemOverlayFeature;
import com.welraro.feature.item.RepairNotificationFeature;
import com.welraro.feature.item.TooltipStatisticFeature;
import com.welraro.feature.item.TradeMarketPriceOverlayFeature;
import com.welraro.feature.item.WynncraftItemConfiguration;
import com.welraro.feature.lootrun.LootrunBeaconsOverlayFeature;
import com.welraro.feature.lootrun.LootrunOverlaysFeature;
import com.welraro.feature.lootrun.LootrunRewardStatsTrackerFeature;
import com.welraro.feature.lootrun.LootrunWarningsFeature;
import com.welraro.feature.player.DisguisedTagFeature;
import com.welraro.feature.player.PlayerNametagFeature;
import com.welraro.feature.professions.GatheringSessionFeature;
import com.welraro.feature.professions.GatheringStatTrackerFeature;
import com.welraro.feature.professions.GatheringStatsOverlays;
import com.welraro.feature.raid.GambitFeature;
import com.welraro.feature.raid.MaddeningMageGambitFeature;
import com.welraro.feature.raid.PotionNotificationFeature;
import com.welraro.feature.raid.RaidPartyScanFeature;
import com.welraro.feature.raid.RaidSessionFeature;
import com.welraro.feature.raid.RaidStatTrackerFeature;
import com.welraro.feature.raid.RaidStreakFeature;
import com.welraro.feature.raid.RangeGambitsCircleFeature;
import com.welraro.feature.raid.RangeGambitsFeature;
import com.welraro.feature.raid.RangedGambitsShaderFeature;
import com.welraro.feature.raid.ShinySwapReminderFeature;
import com.welraro.feature.raid.TccFeature;
import com.welraro.feature.raid.TnaFeature;
import com.welraro.feature.raid.TwpRoom3Feature;
import com.welraro.feature.tree.AbilityScreenExtensionFeature;
import com.welraro.feature.tree.BuildLoadoutConfiguration;
import com.welraro.feature.uncategorized.MountOverlaysFeature;
import com.welraro.feature.uncategorized.StatusEffectTrackerFeature;
import com.welraro.feature.uncategorized.WynncraftAPIConfiguration;
import com.welraro.feature.vision.WelraroUserConfiguration;
import com.welraro.persistent.config.component.ConfigCategory;

public class FeatureRegistry {

    /**
     * Construction comes first, so that when every category is ordered and populated, all features
     * have already been created.
     */
    public static void register() {
        registerFeatures();
        repopulateCategories();
    }

    /**
     * The config is persisted before the categories are repopulated, so the rebuilt category
     * children come after the save rather than before it.
     */
    public static void hardSync() {
        DataManagers.CONFIG.persist();
        repopulateCategories();
    }

    private static void registerFeatures() {
        // The constructed BuildLoadoutConfiguration is handed to the ability screen extension on
        // the next line, which is why it is kept in a local.
        Feature abilityTreeManagement = new BuildLoadoutConfiguration();
        new AbilityScreenExtensionFeature(abilityTreeManagement);
        new HotkeyFeature();
        new PublicPartyFeature();
        new EmojiFeature();
        new PartyPingFeature();
        new ChatCopyFeature();
        new NicknameFeature();
        new RaidPartyScanFeature();
        new TwpRoom3Feature();
        new TnaFeature();
        new TccFeature();
        // The raid statistic tracker is shared with RaidSessionFeature and must be constructed
        // before it.
        Feature raidStatistic = new RaidStatTrackerFeature();
        new RaidSessionFeature(raidStatistic);
        // Held until WelraroUserConfiguration near the end of the list, which takes it.
        RaidStreakFeature streakFeature = new RaidStreakFeature();
        // The gambit feature is passed to two features, and one of them, RangeGambitsFeature, is
        // in turn passed to the circle and shader features, giving a three-level chain that must
        // stay in this order.
        GambitFeature gambitFeature = new GambitFeature();
        new MaddeningMageGambitFeature(gambitFeature);
        Feature rangedGambitsFeature = new RangeGambitsFeature(gambitFeature);
        new RangeGambitsCircleFeature(rangedGambitsFeature);
        new RangedGambitsShaderFeature(rangedGambitsFeature);
        new RadianceReminderFeature();
        new ShinySwapReminderFeature();
        // The item overlay feature is kept only so it can be passed to the trade market price
        // overlay.
        Feature itemOverlayFeature = new ItemOverlayFeature();
        new TradeMarketPriceOverlayFeature(itemOverlayFeature);
        new BlacksmithItemOverlayFeature();
        Feature wynnItemFeature = new WynncraftItemConfiguration();
        new TooltipStatisticFeature(wynnItemFeature);
        new WynncraftAPIConfiguration();
        new StatisticCommandConfiguration();
        new OverlaysConfiguration();
        // One gathering statistic tracker instance feeds both the gathering overlays and the
        // gathering session feature.
        Feature profStatistic = new GatheringStatTrackerFeature();
        new GatheringStatsOverlays(profStatistic);
        new GatheringSessionFeature(profStatistic);
        // The nametag feature is passed to DisguisedTagFeature and must be constructed before it.
        Feature playerNametagFeature = new PlayerNametagFeature();
        new DisguisedTagFeature(playerNametagFeature);
        new StatusTrackerFeature();
        new LootrunWarningsFeature();
        new LootrunOverlaysFeature();
        new LootrunBeaconsOverlayFeature();
        new LootrunRewardStatsTrackerFeature();
        new RepairNotificationFeature();
        new WelraroUserConfiguration(streakFeature);
        new MountOverlaysFeature();
        // StatusEffectTrackerFeature is constructed only when Welraro.DEV_ENV is true; otherwise
        // it is never created.
        if (Welraro.DEV_ENV) {
            new StatusEffectTrackerFeature();
        }
        new PotionNotificationFeature();
    }

    /**
     * Iterates every category returned by the config category manager and calls
     * orderAndPopulateChildren on each, so each call rebuilds all categories rather than only the
     * ones that changed.
     */
    private static void repopulateCategories() {
        Managers.configCategory.getCategories().forEach(ConfigCategory::orderAndPopulateChildren);
    }

}
