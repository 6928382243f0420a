/*
 * Holds each client setting as a static field and moves values between memory, the JSON file
 * welraro/wmcfg.json and chat commands by reflection, looking each field up by a name in settings.
 * ConfigScreen.settingsMap supplies each setting's default and, for numbers, its min and max as
 * strings. loadConfig resets to defaults, overlays the values found in the file with numbers
 * clamped, then rewrites the file through saveConfig. saveConfig copies the statics into a map and
 * writes them through the boxed ConfigData mirror with Gson. configCommand parses one setting from
 * text, clamps it, clears caches for a few settings and saves, and also handles the reset, disable
 * and list keywords.
 */
package com.welraro.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.welraro.util.player.Player;
import com.welraro.util.wynncraft.item.WynncraftItemUtils;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class Config {
    /**
     * Load and reset replace this list reference whole rather than editing it in place.
     */
    public static List<String> lbTypeFavoriteList = new ArrayList<>();
    /**
     * Boolean settings; DISABLE sets every one named in settings to false.
     */
    public static boolean scanOnRaidEntry;
    public static boolean holdingItemTag;
    public static boolean holdingItemDetail;
    public static boolean holdingItemRaidOnly;
    public static boolean hideDisguisedTag;
    public static boolean receivePing;
    public static boolean pingDistanceIndicator;
    public static boolean pingHideChat;
    public static boolean pingPlaySound;
    public static boolean publicParty;
    public static boolean renderEnabledGambits;
    public static boolean gambitInRaidsOnly;
    public static boolean gluttonWarn;
    public static boolean copyChat;
    public static boolean avoidSpecialChar;
    public static boolean embedCopy;
    public static boolean hoverOverride;
    public static boolean onlyWarn2Buff;
    public static boolean nameTagRank;
    public static boolean gluttonWarnWithCow;
    public static boolean statsNumberInstead;
    public static boolean partyScanAlwaysFetch;
    public static boolean abilityTreeFull;
    public static boolean shinySwapReminder;
    public static boolean shinySwapTitle;
    public static boolean wearingArmorTag;
    public static boolean wearingArmorDetail;
    public static boolean wearingArmorRaidOnly;
    public static boolean wearingArmorHoveredOnly;
    public static boolean holdingItemHoveredOnly;
    public static boolean colorLerp;
    public static boolean copyOriginalMessage;
    public static boolean useEmoji;
    public static boolean itemNameOverlay;
    public static boolean itemOaTextOverlay;
    public static boolean itemOaBackgroundOverlay;
    public static boolean itemOaLabelOverlay;
    public static boolean tmPriceOverlay;
    public static boolean tmPriceOlOverride;
    public static boolean tmPriceOlDetail;
    public static boolean tmPriceOlFull;
    public static boolean autoShinySwap;
    public static boolean reverseNicked;
    public static boolean farsightedCircle;
    public static boolean myopicCircle;
    public static boolean maddeningMageWarn;
    public static boolean itemOverlayTmOnly;
    public static boolean maddeningMageWarnSound;
    /**
     * Int settings; loading and configCommand clamp them to the min and max of their settingsMap
     * entry.
     */
    public static int pingMaxDistance;
    public static int pingDuration;
    public static int pingDistanceIndColor;
    public static int pingChatColor;
    public static int itemStatsDecimalPlace;
    public static int itemNameOverlayMaxLength;
    public static int tmPriceOldThreshold;
    public static int shinyItemSwapDelay;
    public static int farsightedCircleColor;
    public static int myopicCircleColor;
    public static int maddeningMageWarnDuration;
    /**
     * Float settings, clamped the same way as the ints.
     */
    public static float renderGambitX;
    public static float renderGambitY;
    public static float wearingArmorTagScale;
    public static float holdingItemTagScale;
    /**
     * String settings, stored verbatim with no bounds.
     */
    public static String chatHotkey1;
    public static String chatHotkey2;
    public static String chatHotkey3;
    public static String chatHotkey4;
    public static String chatHotkey5;
    public static String chatHotkey6;

    /**
     * Each name must match a static field here; it is also the JSON key and the ConfigData field
     * name, and a field whose name is absent is never loaded, saved or reset.
     */
    public static final ArrayList<String> settings = new ArrayList<>();
    /**
     * A relative path, so the file resolves against the process working directory.
     */
    private static final Path CONFIG_PATH = Paths.get("welraro", "wmcfg.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();


    /**
     * With all true, every named setting takes the default entry from ConfigScreen.settingsMap;
     * with all false only boolean fields change, each to false. Example: a boolean at true and an
     * int at 5 become false and 5 after resetConfigToDefaults(false).
     */
    public static void resetConfigToDefaults(boolean all) {
        try {
            for (String setting : settings) {
                Field field = Config.class.getDeclaredField(setting);
                field.setAccessible(true);
                if (field.getType() == boolean.class) {
                    boolean bol = all ? (boolean) ConfigScreen.settingsMap.get(setting).get("default") : false;
                    field.setBoolean(null, bol);
                } else if (field.getType() == int.class && all) {
                    int in = (int) ConfigScreen.settingsMap.get(setting).get("default");
                    field.setInt(null, in);
                } else if (field.getType() == float.class && all) {
                    float fl = (float) ConfigScreen.settingsMap.get(setting).get("default");
                    field.setFloat(null, fl);
                } else if (field.getType() == List.class && all) {
                    List<String> strings = (List<String>) ConfigScreen.settingsMap.get(setting).get("default");
                    field.set(null, strings);
                } else if (field.getType() == String.class && all) {
                    String str = (String) ConfigScreen.settingsMap.get(setting).get("default");
                    field.set(null, str);
                }
                field.setAccessible(false);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            // A name without a matching static field stops the loop part way and surfaces as a
            // RuntimeException to the caller, including loadConfig.
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unused")
    @Environment(EnvType.CLIENT)
    public static class ConfigData {
        public List<String> lbTypeFavoriteList = new ArrayList<>();
        public Boolean scanOnRaidEntry, holdingItemTag, holdingItemDetail, holdingItemRaidOnly, hideDisguisedTag,
                receivePing, pingDistanceIndicator, pingHideChat, pingPlaySound, renderEnabledGambits,
                gambitInRaidsOnly, gluttonWarn, copyChat, avoidSpecialChar, embedCopy, hoverOverride, onlyWarn2Buff, nameTagRank,
                gluttonWarnWithCow, statsNumberInstead, partyScanAlwaysFetch, abilityTreeFull, shinySwapReminder, shinySwapTitle,
                wearingArmorTag, wearingArmorDetail, wearingArmorRaidOnly, wearingArmorHoveredOnly, holdingItemHoveredOnly,
                colorLerp, copyOriginalMessage, useEmoji, itemNameOverlay, itemOaTextOverlay, itemOaBackgroundOverlay,
                itemOaLabelOverlay, tmPriceOverlay, tmPriceOlOverride, tmPriceOlDetail, tmPriceOlFull, autoShinySwap,
                reverseNicked, farsightedCircle, myopicCircle, maddeningMageWarn, itemOverlayTmOnly, maddeningMageWarnSound;
        public Integer pingMaxDistance, pingDuration, pingDistanceIndColor, pingChatColor, itemStatsDecimalPlace,
                itemNameOverlayMaxLength, tmPriceOldThreshold, shinyItemSwapDelay, farsightedCircleColor,
                myopicCircleColor, maddeningMageWarnDuration;
        public Float renderGambitX, renderGambitY, wearingArmorTagScale, holdingItemTagScale;
        public String chatHotkey1, chatHotkey2, chatHotkey3, chatHotkey4, chatHotkey5, chatHotkey6;

        /**
         * The boxed field types accept the Boolean, Integer and Float objects that Field.get
         * returns for the primitive statics; names with no field here are skipped silently.
         */
        public ConfigData(HashMap<String, Object> configsHm) {
            for (String setting : settings) {
                try {
                    Field f = ConfigData.class.getDeclaredField(setting);
                    f.setAccessible(true);
                    f.set(this, configsHm.get(setting));
                    f.setAccessible(false);
                } catch (NoSuchFieldException | IllegalAccessException ignore) {
                }
            }
        }
    }

    public static void loadConfig() {
        // Defaults go in first, so a missing file, an empty file or a key absent from the file all
        // leave the default in place.
        resetConfigToDefaults(true);
        if (Files.exists(CONFIG_PATH)) {
            try (FileReader reader = new FileReader(CONFIG_PATH.toFile())) {
                // Gson returns null for an empty file, in which case nothing is read and the
                // defaults are saved below.
                JsonObject json = GSON.fromJson(reader, JsonObject.class);
                if (json != null) {
                    for (String key : settings) {
                        // The field is looked up before json.has is checked, so a name with no
                        // static field aborts the whole load even when the file lacks that key.
                        Field field = Config.class.getDeclaredField(key);
                        field.setAccessible(true);
                        if (json.has(key)) {
                            if (field.getType().equals(boolean.class)) {
                                field.set(null, json.get(key).getAsBoolean());
                            } else if (field.getType().equals(int.class)) {
                                HashMap<String, String> m = ConfigScreen.settingsMap.get(key);
                                // A missing or non-numeric bound throws NumberFormatException,
                                // which is not among the exceptions caught below.
                                int min = Integer.parseInt(m.get("min")), max = Integer.parseInt(m.get("max"));
                                int k = json.get(key).getAsInt();
                                // With min 1 and max 10, a stored 25 becomes min(10, max(1, 25)) =
                                // 10 and a stored -3 becomes 1.
                                k = Math.min(max, Math.max(min, k));
                                field.set(null, k);
                            } else if (field.getType().equals(float.class)) {
                                HashMap<String, String> m = ConfigScreen.settingsMap.get(key);
                                float min = Float.parseFloat(m.get("min")), max = Float.parseFloat(m.get("max"));
                                float k = json.get(key).getAsFloat();
                                // Same clamp in float: with min 0.5 and max 2.0, a stored 3.5
                                // becomes 2.0.
                                k = Math.min(max, Math.max(min, k));
                                field.set(null, k);
                            } else if (field.getType().equals(List.class)) {
                                List<String> str = new ArrayList<>();
                                // Each array element is read as a string, and the new list
                                // replaces the field, dropping the default.
                                json.get(key).getAsJsonArray().forEach(s -> str.add(s.getAsString()));
                                field.set(null, str);
                            } else field.set(null, json.get(key).getAsString());
                        }
                        field.setAccessible(false);
                    }
                }
            } catch (IOException | JsonSyntaxException | NoSuchFieldException | IllegalAccessException e) {
                // On a failure the trace goes to stderr and the method returns before saveConfig,
                // so the file is not rewritten; fields set before the failure keep their new
                // values.
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                System.err.println(sw.toString());
                return;
            }
        }
        // Saved after a successful load, so clamped values and keys absent from the file are written
        // back.
        saveConfig();
    }

    public static void saveConfig() {
        try {
            // Creates the welraro directory when needed so the FileWriter below can open the file;
            // the file is overwritten whole each time.
            Files.createDirectories(CONFIG_PATH.getParent());
            HashMap<String, Object> configsHm = new HashMap<>();
            for (String key : settings) {
                try {
                    Field f = Config.class.getDeclaredField(key);
                    f.setAccessible(true);
                    Object value = f.get(null);
                    configsHm.put(key, value);
                    f.setAccessible(false);
                } catch (NoSuchFieldException | IllegalAccessException ignore) {
                }
            }
            // Only names that exist on both classes and hold a non-null value end up in the JSON.
            ConfigData cd = new ConfigData(configsHm);
            try (FileWriter writer = new FileWriter(CONFIG_PATH.toFile())) {
                GSON.toJson(cd, writer);
            }
        } catch (IOException e) {
            // A failed directory creation or write is only printed; callers are not told the save
            // failed.
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 on every path; failures are printed, not reported to the caller.
     */
    public static int configCommand(String settingName, String value) {
        try {
            System.out.println(value + " " + settingName);
            // Keywords are matched case-insensitively and before any field lookup, so DEFAULT,
            // DISABLE, list, help and settings need no field of their own.
            if (settingName.equalsIgnoreCase("DEFAULT")) {
                resetConfigToDefaults(true);
                Config.saveConfig();
                if (ConfigScreen.currentScreen == null) {
                    class_310.method_1551().field_1724.method_7353(class_2561.method_43470("§2✔ §aReset to default!"), false);
                }
                return 1;
            } else if (settingName.equalsIgnoreCase("DISABLE")) {
                resetConfigToDefaults(false);
                Config.saveConfig();
                if (ConfigScreen.currentScreen == null) {
                    class_310.method_1551().field_1724.method_7353(class_2561.method_43470("§2✔ §aDisabled all!"), false);
                }
                return 1;
            } else if (settingName.equalsIgnoreCase("list") || settingName.equalsIgnoreCase("help") || settingName.equalsIgnoreCase("settings")) {
                class_310.method_1551().field_1724.method_7353(class_2561.method_43470("\n                    ")
                        .method_27693("§e Settings\n§dUse §f/wmcfg")
                        .method_27693("§r\n"), false);
                return 1;
            }
            // Any other name must be an exact, case-sensitive static field name; a wrong one
            // throws NoSuchFieldException, caught below, and nothing is saved.
            Field field = Config.class.getDeclaredField(settingName);
            field.setAccessible(true);
            String v = "§2" + value;
            if (field.getType() == boolean.class) {
                // parseBoolean gives true only for "true" in any letter case; other text such as
                // yes or 1 gives false.
                boolean boo = Boolean.parseBoolean(value);
                // These clears run on every set of the setting, even when the new value equals the
                // old one.
                switch (settingName) {
                    case "nameTagRank" -> Player.clearNameBadges();
                    case "colorLerp" -> WynncraftItemUtils.itemDataTextCache.clear();
                }
                field.setBoolean(null, boo);
            } else if (field.getType() == int.class) {
                // Math.abs drops a minus sign before clamping, so with min 0 and max 100 an input
                // of -30 becomes 30, not 0; non-numeric text throws and nothing changes.
                int in = Math.abs(Integer.parseInt(value));
                // Without a settingsMap entry the value is stored unclamped.
                if (ConfigScreen.settingsMap.get(settingName) != null) {
                    HashMap<String, String> m = ConfigScreen.settingsMap.get(settingName);
                    int min = Integer.parseInt(m.get("min")), max = Integer.parseInt(m.get("max"));
                    in = Math.min(max, Math.max(min, in));
                }
                switch (settingName) {
                    case "itemStatsDecimalPlace" -> WynncraftItemUtils.itemDataTextCache.clear();
                }
                field.setInt(null, in);
            } else if (field.getType() == float.class) {
                // Same sign drop for floats: -1.5 becomes 1.5 before the clamp.
                float f = Math.abs(Float.parseFloat(value));
                if (ConfigScreen.settingsMap.get(settingName) != null) {
                    HashMap<String, String> m = ConfigScreen.settingsMap.get(settingName);
                    float min = Float.parseFloat(m.get("min")), max = Float.parseFloat(m.get("max"));
                    f = Math.min(max, Math.max(min, f));
                }
                field.setFloat(null, f);
                switch (settingName) {

                }
            } else if (field.getType() == String.class) {
                // The whole text is stored as given, with no bounds check.
                field.set(null, value);
            } else {
                // Any other field type, such as the favourite list, is left unchanged and the
                // method returns without saving.
                if (ConfigScreen.currentScreen != null); else {

                }
                return 1;
            }
            // Reached only after a field was set, so each successful change is written to disk at
            // once.
            Config.saveConfig();
        } catch (Exception e) {
            // A bad name or number is only printed here; the field keeps its old value and no chat
            // message is sent.
            e.printStackTrace();
        }
        return 1;
    }

}
