/*
 * Defines the schema of every user setting and turns it into a two-column settings screen. hmInit
 * fills settingsMap with one property map per key, adds the keys whose function holds a value to
 * Config.settings, and groups the keys ending in Complex into tabs in screens; both maps must be
 * filled before method_25426 runs. method_25426 rebuilds all widgets and positioned labels from
 * the static navigation fields, reads each current value from the Config field of the same name by
 * reflection, and sends edits through Config.configCommand. method_25394 then draws the collected
 * labels at a height-based scale over the widgets.
 */
package com.welraro.config;

import com.welraro.WelraroClient;
import com.welraro.feature.raid.GambitFeature;
import com.welraro.keybind.Keybinds;
import com.welraro.util.general.MapUtils;
import com.welraro.util.general.general;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5251;
import net.minecraft.class_7919;

/**
 * Config screen built entirely from settingsMap and screens. The left column lists the groups of
 * the selected tab and the right column lists the sub-settings of the selected group. Each click
 * changes the static navigation state and sets WelraroClient.openConfig so the screen is refreshed
 * from that state.
 */
@Environment(EnvType.CLIENT)
public class ConfigScreen extends class_437 {

    /**
     * Maps each setting key to its property map; hmInit replaces it wholesale. A key whose
     * function holds a value must equal the name of a field declared in Config, since method_25426
     * fetches that field by this exact string. Every key named in a subSettings list, a main value
     * or a screens tab must exist here, or the lookup returns null and the build stops in the
     * outer catch.
     */
    public static HashMap<Object, Object> settingsMap = new HashMap<>();
    /**
     * Filled by hmInit: the "category" key lists the tab names in display order, and each tab name
     * maps to its ordered list of group keys. While it is still empty, method_25426 throws at the
     * first lookup, and only the three bottom buttons, added before the try, appear.
     */
    private static HashMap<Object, Object> screens = new HashMap<>();

    private class_342 integerInput;  // Declare the TextBoxWidget instance

    /**
     * Added to the y position of every widget in buttons and integerBoxList just for drawing in
     * method_25394, then subtracted again, so the stored positions stay as method_25426 laid them
     * out.
     */
    private int scrollOffset = 0;
    /**
     * Recomputed at the end of each build as buttons.size() * 24 minus (field_22790 - 40), never
     * below zero.
     */
    private int maxScrollOffset;
    /**
     * Cleared and refilled on every build; holds the bottom, tab, group, toggle, submit and arrow
     * buttons. The "?" info buttons are never added, so the scrollOffset pass in method_25394
     * covers all buttons except those.
     */
    private final List<class_4185> buttons = new ArrayList<>();

    /**
     * Name of the selected tab and the key used to look up the left column in screens, so while a
     * build runs it must be one of the category names. Being static, it survives the rebuild that
     * follows each click; get sets it to All and method_25422 sets it to null.
     */
    public static String currentScreen = null;
    /**
     * Key of the group whose sub-settings fill the right column. Null and blank both mean nothing
     * is selected, which shows the select prompt instead; choosing a tab sets it back to null.
     */
    public static String currentSetting = null;
    /**
     * One-based page of the left column; the first group shown is at index 7 * settingPage - 7, so
     * page 2 starts at index 7.
     */
    public static int settingPage = 1;
    /**
     * One-based page of the right column, computed the same way; it is set back to 1 whenever a
     * group is chosen, so a newly chosen group always opens on its first page.
     */
    public static int subSettingPage = 1;
    /**
     * Each entry is a three-element list: the class_2561 text, then its x and its y as boxed ints
     * in unscaled positions. method_25394 casts the elements in exactly that order, so a new entry
     * must keep it.
     */
    public ArrayList<ArrayList<Object>> textList = new ArrayList<>();
    /**
     * Holds every text box of the right column, including color, float, x, y and string inputs,
     * not only integers; method_25394 draws them from here.
     */
    public ArrayList<class_342> integerBoxList = new ArrayList<>();

    private static final String brokenMessage = "§4⚠ §cThis feature may not work or function properly!";
    /**
     * Appended to the tooltip of color fields only. It describes the nine-digit input that
     * method_25426 splits into three groups of three digits for red, green and blue.
     */
    private static final String colorText = "§dColor Field\n§7Input a RGB value\n§cR(§70-255§c) §aG(§70-255§a) §bB(§70-255§b)\n§8\n§8Black §7(§fRGB= §c0§7, §a0§7, §b0§7)\n§7➜ Input §c000§a000§b000\n§8\n§8White §7(§fRGB= §c255§7, §a255§7, §b255§7)\n§7➜ Input §c255§a255§b255\n§8\n§8Dark Blue §7(§fRGB= §c5§7, §a50§7, §b150§7)\n§7➜ Input §c005§a050§b150\n";
    private static final String keybindText = "§e\uD83D\uDD11 §7Keybind available for this feature\n§7Input a RGB value\n\n§7Option §8➜ §7Controls §8➜ §7Key Binds §8➜ §7wynnmod\n";
    /**
     * Appended to a tooltip when the setting's property map contains a "volatile" key; only the
     * key's presence is tested, so the stored value is never read.
     */
    private static final String volatileText = "\n\n§cVolatile\n§7This field does not save its value and returns to its default value every session";
    /**
     * Appended for settings whose function is "x"; yAxisText on the next line does the same for
     * "y". Plain "float" settings get neither.
     */
    private static final String xAxisText = "\n\n§bX Axis\n§7This field is correlated to the screen width or left/right in percentage\n§7§oMost-left ➜ 0\n§7§oMost-right ➜ 1\n§8Formula:\n§8§o(Screen Width) * (This Value)";
    private static final String yAxisText = "\n\n§bY Axis\n§7This field is correlated to the screen height or top/bottom in percentage\n§7§oMost-top ➜ 0\n§7§oMost-bottom ➜ 1\n§8Formula:\n§o(Screen Height) * (This Value)";
    /**
     * Built once when the class loads: a one-character literal styled with the minecraft:keybind
     * font. It is appended after tab and group labels, several tooltips and the select prompt.
     */
    public static class_2561 leftClickText = class_2561.method_43470("\ue000").method_10862(class_2583.field_24360.method_27704(class_2960.method_60655("minecraft", "keybind")));

    /**
     * Resets navigation to the "All" tab, page 1, with an empty currentSetting (blank counts as no
     * selection). It returns the shared WelraroClient.configScreen rather than building a new
     * screen.
     */
    public static class_437 get(class_437 parent) {
        // settingPage is reset here but subSettingPage is not; it only matters once a group is
        // picked, and picking a group resets it anyway.
        currentScreen = "All";
        // An empty string rather than null, but method_25426 treats blank the same as null, so no
        // sub-setting column is drawn on opening.
        currentSetting = "";
        settingPage = 1;
        // The shared instance is returned and parent is not consulted; the navigation values set
        // above are what its next build reads.
        return WelraroClient.configScreen;
    }

    /**
     * Passes the title on and nothing else; widgets come from method_25426, and since navigation
     * lives in static fields every instance shows the same tab and pages.
     */
    public ConfigScreen(class_2561 title) {
        super(title);
    }

    /**
     * Needs to run before the screen is first built, because method_25426 reads both maps it
     * fills. It replaces settingsMap, scans every key once to collect groups and value settings,
     * and then replaces screens; the value keys it finds are added to Config.settings on each
     * call.
     */
    public static void hmInit() {
        // Entries are written as key, value pairs. function picks what method_25426 builds:
        // "complex" is a group with a main key ("none" or a boolean Config field) and an ordered
        // subSettings list; "text" a centered heading; "space" an empty row; "skip" a page break;
        // boolean, integer, color, float, x, y and string get inputs. min and max are strings
        // parsed at draw time, default appears only in tooltips here, a keybind value must be a
        // key of Keybinds.keyBindingMap, and volatile and broken are optional flags.
        settingsMap = MapUtils.createMap(
                "space",MapUtils.createMap(
                        "name","space",
                        "description","space",
                        "function","space"
                ),
                "skip",MapUtils.createMap(
                        "name","skip",
                        "description","skip",
                        "function","skip"
                ),
                "scanOnRaidEntryComplex",MapUtils.createMap(
                        "name","Scan Party",
                        "description","Config for behavior of scan party",
                        "function","complex",
                        "main","scanOnRaidEntry",
                        "subSettings",new ArrayList<>(List.of(
                                "scanOnRaidEntryText",
                                "scanOnRaidEntry",
                                "partyScanAlwaysFetch"
                        ))
                ),
                "scanOnRaidEntryText",MapUtils.createMap(
                        "name","Scan Party",
                        "function","text"
                ),
                "scanOnRaidEntry",MapUtils.createMap(
                        "name","Raid Entry",
                        "description","Show raid members' stats on raid entry (Automatically run /scanparty on raid entry)",
                        "function","boolean",
                        "default",true
                ),
                "itemScanText",MapUtils.createMap(
                        "name","Holding Item",
                        "function","text"
                ),
                "partyScanAlwaysFetch",MapUtils.createMap(
                        "name","Fetch Everytime",
                        "description","Use (/ri fetch) instead of (/ri cache)",
                        "function","boolean",
                        "default",false
                ),
                "nameTagComplex",MapUtils.createMap(
                        "name","Player Name Tag",
                        "description","Config for player name tag",
                        "function","complex",
                        "main","none",
                        "subSettings",new ArrayList<>(List.of(
                                "nameTagText",
                                "nameTagRank",
                                "space",
                                "hideDisguisedTagText",
                                "hideDisguisedTag",
                                "skip",
                                "space",
                                "holdingItemTagText",
                                "holdingItemTag",
                                "holdingItemDetail",
                                "holdingItemTagScale",
                                "holdingItemRaidOnly",
                                "holdingItemHoveredOnly",
                                "skip",
                                "wearingArmorTagText",
                                "wearingArmorTag",
                                "wearingArmorDetail",
                                "wearingArmorTagScale",
                                "wearingArmorRaidOnly",
                                "wearingArmorHoveredOnly",
                                "skip"
                        ))
                ),
                "nameTagText",MapUtils.createMap(
                        "name","Name Tag",
                        "function","text"
                ),
                "nameTagRank",MapUtils.createMap(
                        "name","Rank",
                        "description","Show players' wynncraft ranks on their name tags",
                        "function","boolean",
                        "default",true
                ),
                "holdingItemTagText",MapUtils.createMap(
                        "name","Held Item",
                        "function","text"
                ),
                "holdingItemTag",MapUtils.createMap(
                        "name","Holding Item Tag",
                        "description","Render a tag showing holding item above player",
                        "function","boolean",
                        "default",false
                ),
                "holdingItemDetail",MapUtils.createMap(
                        "name","Item Percentage",
                        "description","Render the tag with the item's percentage",
                        "function","boolean",
                        "default",true
                ),
                "holdingItemTagScale",MapUtils.createMap(
                        "name","Tag Scale",
                        "description","Tag scale for item tag",
                        "function","float",
                        "min","0.3","max","1.5","default",0.75f
                ),
                "holdingItemRaidOnly",MapUtils.createMap(
                        "name","In Raid Only",
                        "description","Only render the item tag when in raids",
                        "function","boolean",
                        "default",false
                ),
                "holdingItemHoveredOnly",MapUtils.createMap(
                        "name","On Hover Only",
                        "description","Only render the item tag when the player is hovered",
                        "function","boolean",
                        "default",false
                ),
                "wearingArmorTagText",MapUtils.createMap(
                        "name","Armor",
                        "function","text"
                ),
                "wearingArmorTag",MapUtils.createMap(
                        "name","Armor Tag",
                        "description","Render tags showing wearing armor above player",
                        "function","boolean",
                        "default",false
                ),
                "wearingArmorDetail",MapUtils.createMap(
                        "name","Armor Percentage",
                        "description","Render the tags with the armor's percentage",
                        "function","boolean",
                        "default",true
                ),
                "wearingArmorTagScale",MapUtils.createMap(
                        "name","Tag Scale",
                        "description","Tag scale for armor tags",
                        "function","float",
                        "min","0.3","max","1.5","default",0.45f
                ),
                "wearingArmorRaidOnly",MapUtils.createMap(
                        "name","In Raid Only",
                        "description","Only render the armor tags when in raids",
                        "function","boolean",
                        "default",false
                ),
                "wearingArmorHoveredOnly",MapUtils.createMap(
                        "name","On Hover Only",
                        "description","Only render the armor tags when the player is hovered",
                        "function","boolean",
                        "default",true
                ),
                "hideDisguisedTagText",MapUtils.createMap(
                        "name","Disguised",
                        "function","text"
                ),
                "hideDisguisedTag",MapUtils.createMap(
                        "name","Hide Disguised Tag",
                        "description","Hide the [Disguised] tag of disguised players",
                        "function","boolean",
                        "default",false
                ),
                "chatHotkeyComplex",MapUtils.createMap(
                        "name","Hotkey",
                        "description","Config for behavior of hotkeys",
                        "function","complex",
                        "main","none",
                        "subSettings",new ArrayList<>(List.of(
                                "chatHotkeyText",
                                "chatHotkey1",
                                "chatHotkey2",
                                "chatHotkey3",
                                "chatHotkey4",
                                "chatHotkey5",
                                "chatHotkey6"
                        ))
                ),
                "chatHotkeyText",MapUtils.createMap(
                        "name","Hotkey",
                        "function","text"
                ),
                "chatHotkey1",MapUtils.createMap(
                        "name","Hotkey 1",
                        "description","Chat message to send for chat hotkey 1 \n(You can add prefix \"/\" to send a command)",
                        "function","string",
                        "keybind","keybindHotkey1",
                        "default",""
                ),
                "chatHotkey2",MapUtils.createMap(
                        "name","Hotkey 2",
                        "description","Chat message to send for chat hotkey 2 \n(You can add prefix \"/\" to send a command)",
                        "function","string",
                        "keybind","keybindHotkey2",
                        "default",""
                ),
                "chatHotkey3",MapUtils.createMap(
                        "name","Hotkey 3",
                        "description","Chat message to send for chat hotkey 3 \n(You can add prefix \"/\" to send a command)",
                        "function","string",
                        "keybind","keybindHotkey3",
                        "default",""
                ),
                "chatHotkey4",MapUtils.createMap(
                        "name","Hotkey 4",
                        "description","Chat message to send for chat hotkey 4 \n(You can add prefix \"/\" to send a command)",
                        "function","string",
                        "keybind","keybindHotkey4",
                        "default",""
                ),
                "chatHotkey5",MapUtils.createMap(
                        "name","Hotkey 5",
                        "description","Chat message to send for chat hotkey 5 \n(You can add prefix \"/\" to send a command)",
                        "function","string",
                        "keybind","keybindHotkey5",
                        "default",""
                ),
                "chatHotkey6",MapUtils.createMap(
                        "name","Hotkey 6",
                        "description","Chat message to send for chat hotkey 6 \n(You can add prefix \"/\" to send a command)",
                        "function","string",
                        "keybind","keybindHotkey6",
                        "default",""
                ),
                "pingComplex",MapUtils.createMap(
                        "name","Ping System",
                        "description","Config for rendering Welraro Ping System (You must be in a party to use this feature)",
                        "function","complex",
                        "main","receivePing",
                        "subSettings",new ArrayList<>(List.of(
                                "pingText",
                                "receivePing",
                                "pingMaxDistance",
                                "pingDuration",
                                "pingDistanceIndicatorText",
                                "pingDistanceIndicator",
                                "pingDistanceIndColor",
                                "pingChatText",
                                "pingHideChat",
                                "pingChatColor",
                                "pingSoundText",
                                "pingPlaySound"
                        ))
                ),
                "pingText",MapUtils.createMap(
                        "name","Render Pings",
                        "function","text"
                ),
                "receivePing",MapUtils.createMap(
                        "name","Allow Ping",
                        "description","Use ping system, must be true to send or receive pings from other users (You must be in a party to use this feature!)",
                        "function","boolean",
                        "keybind","keyBindPingWorld",
                        "default",true
                ),
                "pingMaxDistance",MapUtils.createMap(
                        "name","Max Distance",
                        "description","Maximum distance of ping distance you can reach",
                        "function","integer",
                        "min","10","max","300",
                        "keybind","keyBindPingWorld",
                        "default",100
                ),
                "pingDuration",MapUtils.createMap(
                        "name","Duration",
                        "description","Duration of pings in second",
                        "function","integer",
                        "min","3","max","30",
                        "default",10
                ),
                "pingDistanceIndicatorText",MapUtils.createMap(
                        "name","Distance Indicator",
                        "function","text"
                ),
                "pingDistanceIndicator",MapUtils.createMap(
                        "name","Distance Indicator",
                        "description","Render a distance indicator above pings",
                        "function","boolean",
                        "default",true
                ),
                "pingDistanceIndColor",MapUtils.createMap(
                        "name","Color",
                        "description","Color of distance indicator",
                        "function","color",
                        "min","0","max","999999999",
                        "default",255255255
                ),
                "pingChatText",MapUtils.createMap(
                        "name","Chat",
                        "function","text"
                ),
                "pingHideChat",MapUtils.createMap(
                        "name","Hide Ping Message",
                        "description","Hide the ping message",
                        "function","boolean",
                        "default",false
                ),
                "pingChatColor",MapUtils.createMap(
                        "name","Color",
                        "description","Color of ping chat message",
                        "function","color",
                        "min","0","max","999999999",
                        "default",255100220
                ),
                "pingSoundText",MapUtils.createMap(
                        "name","Sound",
                        "function","text"
                ),
                "pingPlaySound",MapUtils.createMap(
                        "name","Play Sound",
                        "description","Play a sound to indicate new pings",
                        "function","boolean",
                        "default",true
                ),
                "publicPartyComplex",MapUtils.createMap(
                        "name","Public Party",
                        "description","Config for public party",
                        "function","complex",
                        "main","publicParty",
                        "subSettings",new ArrayList<>(List.of(
                                "publicPartyText",
                                "publicParty"
                        ))
                ),
                "publicPartyText",MapUtils.createMap(
                        "name","Render Pings",
                        "function","text"
                ),
                "publicParty",MapUtils.createMap(
                        "name","Public Party",
                        "description","Toggles public party\nIf enabled, automatic invitations will be sent when receiving direct messages \"!pme\"\n⚠ Make sure you're the party leader!\n\n\"!pme\" works on nicknamed players!",
                        "function","boolean",
                        "default",false,
                        "volatile","true"
                ),
                "gambitComplex",MapUtils.createMap(
                        "name","Gambit",
                        "description","Config for gambits",
                        "function","complex",
                        "main","renderEnabledGambits",
                        "subSettings",new ArrayList<>(List.of(
                                "renderGambitText",
                                "renderEnabledGambits",
                                "renderGambitX",
                                "renderGambitY",
                        "gambitInRaidsOnly"
                ))),

                "renderGambitText",MapUtils.createMap(
                        "name","Enabled Gambit Tracker",
                        "function","text"
                ),
                "renderEnabledGambits",MapUtils.createMap(
                        "name","Tracker",
                        "description","Render enabled gambits on your screen",
                        "function","boolean",
                        "default",true
                ),
                "gambitInRaidsOnly",MapUtils.createMap(
                        "name","In Raid Only",
                        "description","Only render the enabled gambit text in raids",
                        "function","boolean",
                        "default",true
                ),
                "renderGambitX",MapUtils.createMap(
                        "name","X Axis",
                        "description","X axis for rendering gambits",
                        "function","x",
                        "min","0","max","1","default",0f
                ),
                "renderGambitY",MapUtils.createMap(
                        "name","Y Axis",
                        "description","Y axis for rendering gambits",
                        "function","y",
                        "min","0","max","1","default",0f
                ),
                "gluttonGambitComplex",MapUtils.createMap(
                        "name","Glutton's Gambit",
                        "description",GambitFeature.Gambit.GLUTTON.getDescription(),
                        "function","complex",
                        "main","gluttonWarn",
                        "subSettings",new ArrayList<>(List.of(
                                "gluttonGambitText",
                                "gluttonWarn",
                                "onlyWarn2Buff",
                                "gluttonWarnWithCow"
                        ))
                ),
                "gluttonGambitText",MapUtils.createMap(
                        "name","Glutton's Gambit",
                        "function","text"
                ),
                "gluttonWarn",MapUtils.createMap(
                        "name","Glutton Warn",
                        "description","If Glutton's Gambit is enabled, entering buff room will warn you with how many buff you've taken",
                        "function","boolean",
                        "default",true
                ),
                "onlyWarn2Buff",MapUtils.createMap(
                        "name","Only Warn 3rd",
                        "description","Only warn when you have already taken 2 buffs",
                        "function","boolean",
                        "default",false
                ),
                "gluttonWarnWithCow",MapUtils.createMap(
                        "name","Moooo...",
                        "description","Mooo... Moooooooo! Moo?",
                        "function","boolean",
                        "default",false
                ),
                "farsightedGambitComplex",MapUtils.createMap(
                        "name","Farsighted's Gambit",
                        "description",GambitFeature.Gambit.FARSIGHTED.getDescription(),
                        "function","complex",
                        "main","farsightedCircle",
                        "subSettings",new ArrayList<>(List.of(
                                "farsightedGambitText",
                                "farsightedCircle",
                                "farsightedCircleColor"
                        ))
                ),
                "farsightedGambitText",MapUtils.createMap(
                        "name","Farsighted's Gambit",
                        "function","text"
                ),
                "farsightedCircle",MapUtils.createMap(
                        "name","Render Circle",
                        "description","If Farsighted's Gambit is enabled, render a circle indicator on the client player",
                        "function","boolean",
                        "default",true
                ),
                "farsightedCircleColor",MapUtils.createMap(
                        "name","Circle Color",
                        "description","Color of circle",
                        "function","color",
                        "min","0","max","999999999",
                        "default",225085085
                ),
                "myopicGambitComplex",MapUtils.createMap(
                        "name","Myopic's Gambit",
                        "description",GambitFeature.Gambit.MYOPIC.getDescription(),
                        "function","complex",
                        "main","myopicCircle",
                        "subSettings",new ArrayList<>(List.of(
                                "myopicGambitText",
                                "myopicCircle",
                                "myopicCircleColor"
                        ))
                ),
                "myopicGambitText",MapUtils.createMap(
                        "name","Myopic's Gambit",
                        "function","text"
                ),
                "myopicCircle",MapUtils.createMap(
                        "name","Render Circle",
                        "description","If Myopic's Gambit is enabled, render a circle indicator on the client player",
                        "function","boolean",
                        "default",true
                ),
                "myopicCircleColor",MapUtils.createMap(
                        "name","Circle Color",
                        "description","Color of circle",
                        "function","color",
                        "min","0","max","999999999",
                        "default",85225085
                ),
                "maddeningMageGambitComplex",MapUtils.createMap(
                        "name","Maddening Mage's Gambit",
                        "description",GambitFeature.Gambit.MADDENING_MAGE.getDescription(),
                        "function","complex",
                        "main","maddeningMageWarn",
                        "subSettings",new ArrayList<>(List.of(
                                "maddeningMageGambitText",
                                "maddeningMageWarn",
                                "maddeningMageWarnDuration",
                                "maddeningMageWarnSound"
                        ))
                ),
                "maddeningMageGambitText",MapUtils.createMap(
                        "name","Maddening Mage's Gambit",
                        "function","text"
                ),
                "maddeningMageWarn",MapUtils.createMap(
                        "name","Misfire Warn",
                        "description","If Maddening Mage's Gambit is enabled, warns you one spell before misfiring spell",
                        "function","boolean",
                        "default",true
                ),
                "maddeningMageWarnDuration",MapUtils.createMap(
                        "name","Duration",
                        "description","Duration in ticks, the warn title should stay",
                        "function","integer",
                        "min","10","max","100",
                        "default",30
                ),
                "maddeningMageWarnSound",MapUtils.createMap(
                        "name","Sound",
                        "description","Warns with anvil drop sound",
                        "function","boolean",
                        "default",true
                ),
                "copyChatComplex",MapUtils.createMap(
                        "name","Copy Chat",
                        "description","Config for copy chat",
                        "function","complex",
                        "main","copyChat",
                        "subSettings",new ArrayList<>(List.of(
                                "copyChatText",
                                "copyChat",
                                "copyOriginalMessage",
                                "avoidSpecialChar"
                        ))
                ),
                "copyChatText",MapUtils.createMap(
                        "name","Copy Chat",
                        "function","text"
                ),
                "copyChat",MapUtils.createMap(
                        "name","Copy Chat",
                        "description","When right-clicking a chat line, copy the string to your clipboard",
                        "function","boolean",
                        "default",true
                ),
                "copyOriginalMessage",MapUtils.createMap(
                        "name","Original Message",
                        "description","Copies the original message in whole, instead of the literal chat line",
                        "function","boolean",
                        "default",true
                ),
                "avoidSpecialChar",MapUtils.createMap(
                        "name","No Special Char.",
                        "description","Avoid copying special characters",
                        "function","boolean",
                        "default",true
                ),
                "playerStatsComplex",MapUtils.createMap(
                        "name","Player Statistics",
                        "description","Config for /stats command",
                        "function","complex",
                        "main","none",
                        "subSettings",new ArrayList<>(List.of(
                                "playerStatsText",
                                "statsNumberInstead"
                        ))
                ),
                "playerStatsText",MapUtils.createMap(
                        "name","Player Stats",
                        "function","text"
                ),
                "statsNumberInstead",MapUtils.createMap(
                        "name","Numbers Preview",
                        "description","Preview the total count for Profession, Dungeon and Raid",
                        "function","boolean",
                        "default",false
                ),
                "wynncraftItemsComplex",MapUtils.createMap(
                        "name","Wynncraft Items",
                        "description","Config for wynncraft items",
                        "function","complex",
                        "main","none",
                        "subSettings",new ArrayList<>(List.of(
                                "itemsText",
                                "colorLerp",
                                "itemStatsDecimalPlace"
                        ))
                ),
                "itemsText",MapUtils.createMap(
                        "name","Wynncraft Items",
                        "function","text"
                ),
                "colorLerp",MapUtils.createMap(
                        "name","Color Lerp",
                        "description","Use color lerp",
                        "function","boolean",
                        "default",true
                ),
                "itemStatsDecimalPlace",MapUtils.createMap(
                        "name","Decimal Place",
                        "description","Amount of decimal place for wynncraft item stats percentage",
                        "function","integer",
                        "min","0","max","10",
                        "default",1
                ),

                "abilityTreeComplex",MapUtils.createMap(
                        "name","Ability Tree",
                        "description","Config for ability tree",
                        "function","complex",
                        "main","none",
                        "subSettings",new ArrayList<>(List.of(
                                "abilityTreeText",
                                "abilityTreeFull"
                        ))
                ),
                "abilityTreeText",MapUtils.createMap(
                        "name","Ability Tree",
                        "function","text"
                ),
                "abilityTreeFull",MapUtils.createMap(
                        "name","Show Full",
                        "description","When printing ability tree in chat, prints the full tree instead of printing in pages",
                        "function","boolean",
                        "default",false
                ),
                "raidCompletedComplex",MapUtils.createMap(
                        "name","Shiny Swap",
                        "description","Config for raid completion",
                        "function","complex",
                        "main","shinySwapReminder",
                        "subSettings",new ArrayList<>(List.of(
                                "raidCompletedText",
                                "shinySwapReminder"
                        ))
                ),
                "raidCompletedText",MapUtils.createMap(
                        "name","Shiny Swap",
                        "function","text"
                ),
                "shinySwapReminder",MapUtils.createMap(
                        "name","Reminder",
                        "description","Remind you to swap to a Shiny Raid Won item if found in your hotbat when a raid is completed",
                        "function","boolean",
                        "default",true
                ),

                "lbTypeFavoriteList",MapUtils.createMap(
                        "function","list",
                        "default",new ArrayList<>(List.of())
                ),

                "emojiComplex",MapUtils.createMap(
                        "name","Emoji",
                        "description","Config for welraro emoji",
                        "function","complex",
                        "main","useEmoji",
                        "subSettings",new ArrayList<>(List.of(
                                "emojiText",
                                "useEmoji"
                        ))
                ),
                "emojiText",MapUtils.createMap(
                        "name","Emoji",
                        "function","text"
                ),
                "useEmoji",MapUtils.createMap(
                        "name","Use Emojis",
                        "description","Use welraro emojis (\"/welraro emoji\" to view list and usage)",
                        "function","boolean",
                        "default",true
                ),
                "itemOverlayComplex",MapUtils.createMap(
                        "name","Item Overlay",
                        "description","Config for item overlay",
                        "function","complex",
                        "main","none",
                        "subSettings",new ArrayList<>(List.of(
                                "itemOverlayText",
                                "itemNameOverlay",
                                "itemNameOverlayMaxLength",
                                "itemOAOverlayText",
                                "itemOaTextOverlay",
                                "itemOaBackgroundOverlay",
                                "itemOaLabelOverlay",
                                "itemOverlayTmOnlyText",
                                "itemOverlayTmOnly"
                        ))
                ),
                "itemOverlayText",MapUtils.createMap(
                        "name","Item Overlay",
                        "function","text"
                ),
                "itemNameOverlay",MapUtils.createMap(
                        "name","Item Name",
                        "description","Render item name overlay for Wynncraft items",
                        "function","boolean",
                        "default",true
                ),
                "itemNameOverlayMaxLength",MapUtils.createMap(
                        "name","Max Length",
                        "description","Maximum length before cutting off the string when rendering the item name",
                        "function","integer",
                        "min","1","max","15",
                        "default",5
                ),
                "itemOAOverlayText",MapUtils.createMap(
                        "name","Overall",
                        "function","text"
                ),
                "itemOaTextOverlay",MapUtils.createMap(
                        "name","Text",
                        "description","Render item overall percentage text overlay for Wynncraft items",
                        "function","boolean",
                        "default",true
                ),
                "itemOaBackgroundOverlay",MapUtils.createMap(
                        "name","Background Color",
                        "description","Render item overall percentage background color overlay for Wynncraft items",
                        "function","boolean",
                        "default",false
                ),
                "itemOaLabelOverlay",MapUtils.createMap(
                        "name","Label",
                        "description","Render item overall percentage label on the item's top right for Wynncraft items",
                        "function","boolean",
                        "default",false
                ),
                "itemOverlayTmOnlyText",MapUtils.createMap(
                        "name","Trade Market",
                        "function","text"
                ),
                "itemOverlayTmOnly",MapUtils.createMap(
                        "name","Trade Market Only",
                        "description","Only render overlays if on Trade Market",
                        "function","boolean",
                        "default",false
                ),

                "tardeMarketComplex",MapUtils.createMap(
                        "name","Trade Market",
                        "description","Config for Trade Market utilities",
                        "function","complex",
                        "main","none",
                        "subSettings",new ArrayList<>(List.of(
                                "priceOverlayText",
                                "tmPriceOverlay",
                                "tmPriceOlDetail",
                                "tmPriceOlFull",
                                "tmPriceOldThreshold",
                                "tmPriceOlOverride"
                        ))
                ),
                "priceOverlayText",MapUtils.createMap(
                        "name","Price Overlay",
                        "function","text"
                ),
                "tmPriceOverlay",MapUtils.createMap(
                        "name","Price Overlay",
                        "description","Render item price overlay when using the Trade Market",
                        "function","boolean",
                        "default",true
                ),
                "tmPriceOlDetail",MapUtils.createMap(
                        "name","Price Detail",
                        "description","Render item price overlay with higher precision",
                        "function","boolean",
                        "default",false
                ),
                "tmPriceOlFull",MapUtils.createMap(
                        "name","Full Price",
                        "description","Render item price overlay with exact price",
                        "function","boolean",
                        "default",false
                ),
                "tmPriceOldThreshold",MapUtils.createMap(
                        "name","Threshold",
                        "description","Minimum cost of an item for rendering an item price overlay",
                        "function","integer",
                        "min","0","max","999999999",
                        "default",2048
                ),
                "tmPriceOlOverride",MapUtils.createMap(
                        "name","Text Override",
                        "description","Override other item text overlay logics and only render the price",
                        "function","boolean",
                        "default",true
                ),

                "nicknameComplex",MapUtils.createMap(
                        "name","Reversed Nickname",
                        "description","Config for nickname",
                        "function","complex",
                        "main","reverseNicked",
                        "subSettings",new ArrayList<>(List.of(
                                "nicknameText",
                                "reverseNicked"
                        ))
                ),
                "nicknameText",MapUtils.createMap(
                        "name","Nickname",
                        "function","text"
                ),
                "reverseNicked",MapUtils.createMap(
                        "name","Reversed Nickname",
                        "description","Instead of showing player's nickname and a hover to reveal real name, vice versa\n(This will make nicked players show their real name in chat with a hover to reveal their nickname)",
                        "function","boolean",
                        "default",false
                )
        );

        // screens
        ArrayList<String> complexSettings = new ArrayList<>();
        // Functions that hold a value. Group, heading, space and skip entries are left out, so
        // they never reach Config.settings. "list" is included, so lbTypeFavoriteList is
        // registered there although no group lists it and no case below draws it.
        ArrayList<String> settingTypes = new ArrayList<>(Arrays.asList("boolean","integer","color","x","y","string","float","list"));
        // HashMap iteration order is unspecified, which is why complexSettings is sorted once the
        // scan finishes.
        for (Object setting : settingsMap.keySet()) {
            // Any key ending in "Complex" becomes a group on the All tab; the suffix is the only
            // test, its function is not checked.
            if (((String)setting).endsWith("Complex")) {
                complexSettings.add((String)setting);
            }
            // The cast assumes each function value is a String; an entry without one gives null,
            // which contains reports as absent.
            if (settingTypes.contains((String)((HashMap<?,?>)settingsMap.get(setting)).get("function"))) {
                Config.settings.add((String)setting);
            }
        }
        // Natural String order by key, not by display name: abilityTreeComplex comes first and
        // wynncraftItemsComplex last, with tardeMarketComplex placed by its key as spelled. The 19
        // group keys fill the All tab across three pages of 7, 7 and 5.
        complexSettings.sort(null);
        // The other tabs keep the hand-written order given here. A group key listed in a tab but
        // missing from settingsMap makes method_25426 throw when that tab is drawn.
        screens = MapUtils.createMap(
                "category",new ArrayList<>(List.of("All", "General", "Wynncraft","Raid")),
                "All",new ArrayList<>(complexSettings),
                "General",new ArrayList<>(List.of(
                        "copyChatComplex",
                        "emojiComplex",
                        "nameTagComplex",
                        "playerStatsComplex",
                        "chatHotkeyComplex",
                        "pingComplex",
                        "publicPartyComplex"
                )),
                "Wynncraft",new ArrayList<>(List.of(
                        "wynncraftItemsComplex",
                        "itemOverlayComplex",
                        "tardeMarketComplex",
                        "abilityTreeComplex",
                        "nicknameComplex"
                )),
                "Raid",new ArrayList<>(List.of(
                        "scanOnRaidEntryComplex",
                        "raidCompletedComplex",
                        "gambitComplex",
                        "gluttonGambitComplex",
                        "farsightedGambitComplex",
                        "myopicGambitComplex",
                        "maddeningMageGambitComplex"
                ))
        );
    }

    /**
     * Builds every widget and label from the static navigation state. Each click that sets
     * WelraroClient.openConfig leads back here with the updated state.
     */
    @Override
    protected void method_25426() {
        // Clearing first matters because every refresh runs this again on the same instance;
        // without it, labels and boxes from earlier builds would keep being drawn by method_25394
        // beside the new ones.
        buttons.clear();
        textList.clear();
        integerBoxList.clear();

        // Label scale relative to a height of 240: with field_22790 = 480 the scale is 2.0, so the
        // page and heading widths computed below grow with it and method_25394 draws every
        // textList entry at that scale.
        float scale = this.field_22790 / 240.0f;

        // Add the "Done" button
        class_4185 returnButton = class_4185.method_46430(class_2561.method_43470("Done"), button -> this.method_25419())
                .method_46434(this.field_22789 / 2 - (int)(this.field_22789 * 0.0625), this.field_22790 - (int)(this.field_22790 * 0.1),
                        (int)(this.field_22789 * 0.125),(int)(this.field_22790 * 0.0625)
                )
                .method_46431();
        // For field_22789 = 400 and field_22790 = 240 the Done button spans x 175 to 225 (200 -
        // 25, width 50) at y 216 with height 15, centered under both columns.
        this.buttons.add(returnButton);
        this.method_37063(returnButton);

        // Sends DISABLE as both arguments to Config.configCommand, then sets openConfig so the
        // rebuilt toggles and boxes show the values read back from Config. With field_22789 = 400
        // it sits at x 80 - 60 = 20 with width 80.
        class_4185 disableButton = class_4185.method_46430(class_2561.method_43470("§cDisable All"), button -> {
            Config.configCommand("DISABLE","DISABLE");
            WelraroClient.openConfig = true;
        }).method_46434(this.field_22789 / 5 - (int)(this.field_22789 * 0.15), this.field_22790 - (int)(this.field_22790 * 0.1),
                (int)(this.field_22789 * 0.2),(int)(this.field_22790 * 0.0625)
        )
                .method_46431();
        this.buttons.add(disableButton);
        this.method_37063(disableButton);

        // reset button
        class_4185 defaultButton = class_4185.method_46430(class_2561.method_43470("§cReset to Default"), button -> {
            // Same flow with DEFAULT. Its x is field_22789 / 5 * 4 minus five percent; the
            // division is integer and happens first, so 401 gives 80 * 4 = 320, minus 20, which is
            // 300.
            Config.configCommand("DEFAULT","DEFAULT");
            WelraroClient.openConfig = true;
        }).method_46434(this.field_22789 / 5 * 4 - (int)(this.field_22789 * 0.05), this.field_22790 - (int)(this.field_22790 * 0.1),
                (int)(this.field_22789 * 0.2),(int)(this.field_22790 * 0.0625)
        )
                .method_46431();
        this.buttons.add(defaultButton);
        this.method_37063(defaultButton);
        
        // Everything in this try reads the maps and Config through unchecked casts and reflection.
        // Any exception ends the build at the catch at the bottom: widgets already added stay, and
        // everything after the failing row is skipped.
        try {
            // Generate buttons for each category
            List<Object> categoryItems = (ArrayList<Object>) screens.get("category"); // Get all categoryItems in the map
            // The tab count drives the widths, so adding a name to "category" resizes all tabs;
            // each such name also needs its own list in screens.
            int totalButtons = categoryItems.size();
            // Tabs share ninety percent of the width. For field_22789 = 400 and four categories:
            // width round(90) = 90, spacing round(6) = 6, total 4 * 90 + 3 * 6 = 378, startX (400
            // - 378) / 2 = 11, so the tabs start at 11, 107, 203 and 299.
            int buttonWidth = (int) Math.round(this.field_22789 * 0.90 / totalButtons); // margins
            int spacing = (int) Math.round(this.field_22789 * 0.015); // margins
            int totalWidth = (buttonWidth * totalButtons) + (spacing * (totalButtons - 1));
            int startX = (this.field_22789 - totalWidth) / 2;
            for (int i = 0; i < totalButtons; i++) {
                Object category = categoryItems.get(i); // category name
                String buttonDisplayName = "";
                // The selected tab is drawn bold, underlined and white, the others gray; matching
                // is by exact name against currentScreen.
                if (((String)category).equals(currentScreen)){
                    buttonDisplayName = "§f§l§n"+category;
                } else {
                    buttonDisplayName = "§7"+category;
                }
                // Create a button for each category
                class_4185 settingButton = class_4185.method_46430(class_2561.method_43470(buttonDisplayName).method_27693("  ").method_10852(leftClickText), button -> {
                            try {
                                // Selecting a tab clears the group and returns to page 1, since
                                // the old group and page need not exist in the new tab's list.
                                // category is the value of this loop iteration, captured by the
                                // lambda.
                                currentScreen = (String)category;
                                currentSetting = null;
                                settingPage = 1;
                                // Refresh screen
                                WelraroClient.openConfig = true;
                            } catch (Exception e) {
                                StringWriter sw = new StringWriter();
                                e.printStackTrace(new PrintWriter(sw));
                                String exceptionAsString = sw.toString();
                            }
                        }
                )
                        .method_46434(startX + i * (buttonWidth + spacing), this.field_22790 / 6 - (int)(this.field_22790 * 0.0625),
                                buttonWidth,(int)(this.field_22790 * 0.0625)
                        )
                        .method_46431();
                // Added to buttons as well, so method_25394 draws it with the scrollOffset shift.
                this.buttons.add(settingButton);
                this.method_37063(settingButton); // Add the button
            }
            // Counts rows drawn in the left column; after the loop it equals the row below the
            // last group, where the arrows and page label go.
            int buttonLine = 0;
            // Seven rows per page, shared with the sub-setting column further down.
            int maxPerPage = 7;
            ArrayList<Object> settingList = ((ArrayList<Object>)screens.get(currentScreen));
            // Size of the current tab's list; used for the loop bound, the forward arrow and the
            // page label.
            int settingSize = settingList.size();
            // With 19 groups on the All tab, pages start at indices 0, 7 and 14.
            int firstIndex = (maxPerPage*settingPage)-maxPerPage;
            // The bound shortens the last page: on page 3 of All it is min(7, 19 - 14) = 5. If
            // settingPage points past the list the bound is zero or negative and no rows are
            // drawn.
            for (int i = 0; i < Math.min(maxPerPage, settingSize-firstIndex); i++) {
                Object field = ((ArrayList<Object>)screens.get(currentScreen)).get(firstIndex+i); // setting name WITHOUT package
                // The group's property map; a key listed in screens but missing from settingsMap
                // gives null here and the next line throws, ending the build.
                HashMap<Object,Object> fieldHm = (HashMap<Object,Object>)settingsMap.get(field);
                String function = (String)(fieldHm.get("function"));
                String name = (String)(fieldHm.get("name"));
                // Every group reached here needs a main entry: the literal "none" for no toggle,
                // otherwise the name of a boolean Config field. Without it, equals below is called
                // on null and the build stops.
                String mainSetting = (String)(fieldHm.get("main"));
                String description = (String)(fieldHm.get("description"));
                boolean broken = false;
                // broken is optional; when present it must be a Boolean, and true turns the label
                // red and adds a warning line to the tooltips.
                if (fieldHm.containsKey("broken")) {
                    broken = (Boolean)(fieldHm.get("broken"));
                }

                String buttonDisplayName = "";
                // The selected group is bold and underlined, red instead of white when broken; the
                // others are gray, or plain red when broken.
                if (((String)field).equals(currentSetting)) {
                    buttonDisplayName = (broken?"§c§l§n":"§f§l§n")+name;
                } else {
                    buttonDisplayName = (broken?"§c":"§7")+name;
                }

                // Shared by both button variants below; the click hint is appended after it when
                // each tooltip is built.
                String hoverText = "§f§n"+name+"\n"+
                        "\n§eDescription\n§f"+description+
                        (broken?"\n\n§4⚠ §cThis feature may not work or function properly!":"")+
                        "\n\n";

                // Groups without a toggle get one button 25 percent of field_22789 wide. With
                // field_22789 = 400 and field_22790 = 240 it spans x 52 to 152, and row n sits at
                // y 40 + n * 20 + 15, since (int)(240 * 0.084) is truncated to 20 before
                // multiplying.
                if (mainSetting.equals("none")) {
                    class_4185 settingButton = class_4185.method_46430(class_2561.method_43470(buttonDisplayName).method_27693("  ").method_10852(leftClickText), button -> {
                                try {
                                    // Refresh screen
                                    switch (function) {
                                        // Only "complex" entries select a group and refresh; a
                                        // "skip" entry or any other function leaves the state
                                        // unchanged and does not refresh.
                                        case "complex":
                                            currentSetting = (String)field;
                                            subSettingPage = 1;
                                            WelraroClient.openConfig = true;
                                            break;
                                        case "skip":
                                            break;
                                    }
                                } catch (Exception e) {
                                    StringWriter sw = new StringWriter();
                                    e.printStackTrace(new PrintWriter(sw));
                                    String exceptionAsString = sw.toString();
                                }
                            }
                    ).method_46436(class_7919.method_47407(class_2561.method_43470(hoverText).method_10852(leftClickText).method_27693("  ").method_27693("§aClick this to view sub-settings!")))
                            .method_46434(this.field_22789 / 4 - (int)(this.field_22789 * 0.12), (this.field_22790/6)+buttonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.0625),
                                    (int)(this.field_22789 * 0.25),(int)(this.field_22790 * 0.0625)
                            )
                            .method_46431();
                    this.buttons.add(settingButton);
                    this.method_37063(settingButton); // Add the button
                } else {
                    // The main key must name a field declared directly on Config; getDeclaredField
                    // throws otherwise and the outer catch ends the build.
                    Field mainSettingField = Config.class.getDeclaredField(mainSetting);
                    mainSettingField.setAccessible(true);
                    // The field must hold a Boolean or the cast throws. value is read once per
                    // build and captured by the toggle below, so each click sends the opposite of
                    // what was shown and relies on the refresh to read the new state.
                    Boolean value = (Boolean) mainSettingField.get(new Config());
                    // The main key must also have its own property map, which supplies the toggle
                    // tooltip's name and description instead of the group's.
                    HashMap<Object,Object> mainSettingMap = (HashMap<Object,Object>)settingsMap.get(mainSetting); // setting name WITHOUT package
                    String mainSettingName = (String)(mainSettingMap.get("name"));
                    String mainSettingDescription = (String)(mainSettingMap.get("description"));
                    // A keybind key adds a line naming the binding and its current key; a volatile
                    // key adds volatileText. Only presence is checked for both.
                    boolean keybind = mainSettingMap.containsKey("keybind");
                    boolean volatileField  = mainSettingMap.containsKey("volatile");
                    // Starts empty so it can always be appended to the tooltip; it only gains text
                    // for a main setting with a keybind.
                    class_2561 keybindDescription = class_2561.method_43470("");
                    if (keybind) {
                        String kbName = (String)mainSettingMap.get("keybind");
                        // The keybind value must be a key of Keybinds.keyBindingMap; kbNode is
                        // used without a null check, so an unknown name throws and ends the build.
                        class_304 kbNode = Keybinds.keyBindingMap.get(kbName);
                        keybindDescription = keybindDescription.method_27661().method_27693("\n\n§e\uD83D\uDD11 §7Keybind Available §f(§e"+kbNode.method_1431()+"§f)\n§8Currently Bounded: §6"+kbNode.method_16007().getString()+"\n§7Options §8➜ §7Controls §8➜ §7Keybinds §8➜ §7wynnmod");
                    }
                    // The toggle shows a green check or a red cross from value and sends the
                    // negated value as "true" or "false". Its tooltip names the main setting and
                    // the group, and the warning line comes from the group's broken flag, not the
                    // main setting's.
                    class_4185 fieldButton = class_4185.method_46430(value ? class_2561.method_43470("§2✔") : class_2561.method_43470("§4✘"), button -> {
                                try {
                                    // Call the setting method with new value
                                    Config.configCommand(mainSetting,String.valueOf(!value));
                                    WelraroClient.openConfig = true;
                                } catch (Exception e) {
                                    StringWriter sw = new StringWriter();
                                    e.printStackTrace(new PrintWriter(sw));
                                    String exceptionAsString = sw.toString();
                                }
                            }
                    ).method_46436(class_7919.method_47407(class_2561.method_43470("§6§n"+mainSettingName+"\n§8§oMain Setting of "+name+
                            (volatileField?volatileText:""))
                            .method_10852(keybindDescription)
                            .method_27693("\n\n§eDescription\n§f"+mainSettingDescription+"\n\n"+(value?"§2✔ §aEnabled":"§4✘ §cDisabled")+" §8(").method_10852(leftClickText).method_27693(" §8Click to toggle)"+
                                    (broken?"\n\n§4⚠ §cThis feature may not work or function properly!":"")))
                    ).method_46434(this.field_22789 / 4 - (int)(this.field_22789 * 0.12),
                            (this.field_22790/6)+buttonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.0625),
                                    (int)(this.field_22789 * 0.035),(int)(this.field_22790 * 0.0625)
                            )
                            .method_46431();
                    this.buttons.add(fieldButton);
                    this.method_37063(fieldButton); // Add the button

                    // With a toggle the group button starts 0.08 of field_22789 left of the
                    // quarter point instead of 0.12 and is 0.21 wide, so both variants end at the
                    // same x. For field_22789 = 400 the toggle spans 52 to 66 and this button 68
                    // to 152.
                    class_4185 settingButton = class_4185.method_46430(class_2561.method_43470(buttonDisplayName).method_27693("  ").method_10852(leftClickText), button -> {
                                try {
                                    // Refresh screen
                                    switch (function) {
                                        case "complex":
                                            currentSetting = (String)field;
                                            subSettingPage = 1;
                                            WelraroClient.openConfig = true;
                                            break;
                                        case "skip":
                                            break;
                                    }
                                } catch (Exception e) {
                                    StringWriter sw = new StringWriter();
                                    e.printStackTrace(new PrintWriter(sw));
                                    String exceptionAsString = sw.toString();
                                }
                            }
                    ).method_46436(class_7919.method_47407(class_2561.method_43470(hoverText).method_10852(leftClickText).method_27693("  ").method_27693("§aClick this to view sub-settings!")))
                            .method_46434(this.field_22789 / 4 - (int)(this.field_22789 * 0.08), (this.field_22790/6)+buttonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.0625),
                                    (int)(this.field_22789 * 0.21),(int)(this.field_22790 * 0.0625)
                            )
                            .method_46431();
                    this.buttons.add(settingButton);
                    this.method_37063(settingButton); // Add the button
                }
                // Incremented once per group whatever its variant, so rows stay evenly spaced.
                buttonLine++;
            }

            // Quarter of the width, the center of the left column; the arrows and page label are
            // placed around it.
            int middle = this.field_22789/4;
            // More than seven groups left from firstIndex means a further page exists: on page 1
            // of All, 19 - 0 = 19 > 7; on page 3, 19 - 14 = 5, so no forward arrow.
            if (settingSize-firstIndex > maxPerPage) {
                class_4185 settingButton = class_4185.method_46430(class_2561.method_43470("§l➡"), button -> {
                            settingPage += 1;
                            WelraroClient.openConfig = true;
                        }
                ).method_46434(middle+(int)(this.field_22789*0.068),(this.field_22790/6)+buttonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.0725),
                                (int)(this.field_22789*0.0625),(int)(this.field_22790*0.0425)
                        )
                        .method_46431();
                this.buttons.add(settingButton);
                this.method_37063(settingButton); // Add the button
            }
            // Any page after the first gets a back arrow, left of the center and on the same row
            // as the forward arrow.
            if (settingPage > 1) {
                class_4185 settingButton = class_4185.method_46430(class_2561.method_43470("§l⬅"), button -> {
                            settingPage -= 1;
                            WelraroClient.openConfig = true;
                        }
                ).method_46434(middle-(int)(this.field_22789*0.12),(this.field_22790/6)+buttonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.0725),
                                (int)(this.field_22789*0.0425),(int)(this.field_22790*0.0425)
                        )
                        .method_46431();
                this.buttons.add(settingButton);
                this.method_37063(settingButton); // Add the button
            }
            // The page label appears only when there is more than one page. Its x is the center
            // minus half the text width times scale; the halving is integer division done before
            // scaling, so a width of 35 gives 17 * scale.
            if (settingPage>1 || settingSize-firstIndex > maxPerPage) {
                String pageName = "Page "+settingPage;
                int pageNameWidth = (int) ((field_22793.method_1727(pageName)/2)*scale);
                textList.add(new ArrayList<>(List.of(
                                class_2561.method_43470(pageName),
                                middle-pageNameWidth,
                                (this.field_22790/6)+buttonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.076)
                        )
                ));
            }

            // sub settings
            if (currentSetting!=null && !currentSetting.isBlank()) {
                // Generate buttons for each sub setting
                int subButtonLine = 0;
                // currentSetting must name a group whose property map has a subSettings list; any
                // other key gives null and size() throws, ending the build.
                ArrayList<Object> subSettingList = (ArrayList<Object>)(((HashMap<Object,Object>)settingsMap.get(currentSetting)).get("subSettings"));
                // Size of the whole list, before any skip is applied; the forward arrow below
                // compares against it.
                int subSettingSize = subSettingList.size();
                // Same paging as the left column, seven rows starting at index 7 * subSettingPage
                // - 7.
                int subFirstIndex = (maxPerPage*subSettingPage)-maxPerPage;
                // Set by a "skip" entry; it ends the loop so that entry works as a page break for
                // the rows after it on the same page.
                boolean skip = false; // skip for rest of the sub-settings

                for (int i = 0; i < Math.min(maxPerPage,subSettingSize-subFirstIndex); i++) {
                    Object field = subSettingList.get(subFirstIndex+i); // sub setting name WITHOUT package
                    HashMap<Object,Object> fieldHm = (HashMap<Object,Object>)settingsMap.get(field);

                    // function chooses the widget; each value case below reads the Config field
                    // named by field, so the setting key and the field name must match.
                    String function = (String)(fieldHm.get("function"));
                    String description = (String)(fieldHm.get("description"));
                    String name = (String)(fieldHm.get("name"));
                    // The label is the plain name; color fields tint it and broken entries get a
                    // red prefix.
                    String buttonDisplayName = name;
                    boolean broken = false;
                    if (fieldHm.containsKey("broken")) {
                        broken = (Boolean)(fieldHm.get("broken"));
                    }

                    switch (function) {
                        // Create a button for boolean components
                        case "boolean":
                            // Only the presence of these keys matters, not their values.
                            boolean volatileField  = fieldHm.containsKey("volatile");
                            boolean keybind = fieldHm.containsKey("keybind");
                            // getDeclaredField looks only at fields declared on Config itself; the
                            // value is read by passing a newly created Config instance as the
                            // target.
                            Field settingField = Config.class.getDeclaredField((String)field);
                            settingField.setAccessible(true);
                            // value is captured by the toggle lambda, so the click sends the
                            // negation of the value shown in this build; the refresh that follows
                            // reads the new value back.
                            Boolean value = (Boolean) settingField.get(new Config());
                            // Create a button for each setting
                            class_4185 BoolButton = class_4185.method_46430(value ? class_2561.method_43470("§2✔") : class_2561.method_43470("§4✘"), button -> {
                                        try {
                                            // Call the setting method with new value
                                            Config.configCommand((String)field,String.valueOf(!value));
                                            WelraroClient.openConfig = true;
                                        } catch (Exception e) {
                                            StringWriter sw = new StringWriter();
                                            e.printStackTrace(new PrintWriter(sw));
                                            String exceptionAsString = sw.toString();
                                        }
                                    }
                            )
                                    .method_46434(this.field_22789 / 8 * 7 - (int)(this.field_22789 * 0.035), (this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.0625),
                                            (int)(this.field_22789 * 0.035),(int)(this.field_22790 * 0.0625)
                                    )
                                    .method_46431();
                            // The toggle sits at field_22789 / 8 * 7 minus 0.035 of the width, the
                            // same place the submit buttons of the other field kinds use, so each
                            // row has one action button at the right.
                            this.buttons.add(BoolButton);
                            this.method_37063(BoolButton); // Add the button

                            // Stays empty unless the entry has a keybind key, so it can always be
                            // appended to the tooltip.
                            class_2561 keybindDescription = class_2561.method_43470("");
                            if (keybind) {
                                String kbName = (String)fieldHm.get("keybind");
                                class_304 kbNode = Keybinds.keyBindingMap.get(kbName);
                                keybindDescription = keybindDescription.method_27661().method_27693("\n\n§e\uD83D\uDD11 §7Keybind Available §f(§e"+kbNode.method_1431()+"§f)\n§8Currently Bounded: §6"+kbNode.method_16007().getString()+"\n§7Options §8➜ §7Controls §8➜ §7Keybinds §8➜ §7wynnmod");
                            }
                            // Labels go 0.035 of the width right of the middle and a little lower
                            // than the row's widgets: with field_22790 = 240, row 0 widgets start
                            // at y 55 and the label at 58.
                            textList.add(new ArrayList<>(List.of(
                                                    class_2561.method_43470((broken?"§c":"")+buttonDisplayName),
                                                    this.field_22789 / 2 + (int)(this.field_22789 * 0.035),
                                                    (this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.075)
                                            )
                                    )
                            );
                            // The "?" button has an empty action and is never put in buttons; it
                            // carries the tooltip, which shows the default as stored in the
                            // property map, such as true or false.
                            this.method_37063(class_4185.method_46430(class_2561.method_43470("?"), btn -> {})
                                    .method_46436(class_7919.method_47407(class_2561.method_43470("§6§n"+buttonDisplayName+"§r\n§8§oDefaults as §7"+fieldHm.get("default")+
                                            (volatileField?volatileText:"")+
                                            "§r\n\n§6Boolean Field").method_10852(keybindDescription).method_27693("§r\n\n§eDescription§r\n"+description+(broken?"\n\n§4⚠ §cThis feature may not work or function properly!":""))))
                                    .method_46434(this.field_22789 / 2 + (int)(this.field_22789 * 0.01),(this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.07),
                                            (int)(this.field_22789 * 0.022),(int)(this.field_22789 * 0.022)
                                    )
                                    .method_46431());
                            break;

                        // Create a button for integer components
                        case "integer":
                        // Color fields share the integer path: same text box, range text and
                        // submit handling, plus the color preview further down.
                        case "color":
                            keybind = fieldHm.containsKey("keybind");
                            // Chosen from function case-insensitively; it switches on the preview,
                            // the tinted label and the color help.
                            boolean color = function.equalsIgnoreCase("color");
                            // min and max are stored as strings and parsed here only to build the
                            // range text; a missing or non-numeric value throws
                            // NumberFormatException and ends the build.
                            int min = Integer.parseInt((String)fieldHm.get("min"));
                            int max = Integer.parseInt((String)fieldHm.get("max"));
                            // For pingMaxDistance this reads "10 - 300".
                            String acceptedValue = min+" - "+max;
                            // the field in the config
                            settingField = Config.class.getDeclaredField((String)field); // field name WITHOUT package
                            settingField.setAccessible(true);
                            // The Config field must hold an Integer; the box starts with its
                            // decimal text.
                            Integer valueI = (Integer) settingField.get(new Config());

                            // integer text box
                            class_342 integerInput =
                                    new class_342(
                                            field_22793,
                                            this.field_22789/4*3+(int)(this.field_22789*0.015), (this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.0625), (int)(this.field_22789*0.07),(int)(this.field_22790*0.0625),
                                            class_2561.method_43470("Integer Value")
                                    );
                            // The box shows the value read in this build; typed text stays until
                            // submitted, and the refresh after submit reloads it from Config.
                            integerInput.method_1852(String.valueOf(valueI));
                            this.method_25429(integerInput);
                            // Put in integerBoxList so method_25394 draws it; the lambda below
                            // reads the same box by reference when clicked.
                            integerBoxList.add(integerInput);

                            // Add submit button
                            class_4185 submitButton = class_4185.method_46430(class_2561.method_43470("§a§l\uD83D\uDDD8"), button -> {
                                        // The box text is read at click time, trimmed and passed
                                        // on; this method does not compare it with min and max.
                                        try {
                                            // Call the setting method with new value
                                            Config.configCommand((String)field,integerInput.method_1882().trim());
                                            WelraroClient.openConfig = true;
                                        } catch (Exception e) {
                                            StringWriter sw = new StringWriter();
                                            e.printStackTrace(new PrintWriter(sw));
                                            String exceptionAsString = sw.toString();
                                        }
                                    }
                            ).method_46436(class_7919.method_47407(class_2561.method_43470("§aUpdate value")))
                                    .method_46434(this.field_22789 / 8 * 7 - (int)(this.field_22789 * 0.035), (this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.0625),
                                            (int)(this.field_22789 * 0.035),(int)(this.field_22790 * 0.0625)
                                    )
                                    .method_46431();
                            // Kept in buttons so it gets the same scroll shift as the toggles.
                            this.buttons.add(submitButton);
                            this.method_37063(submitButton); // Add the button

                            class_2561 displayText = class_2561.method_43470((broken?"§c":"")+buttonDisplayName);
                            class_2561 currentColor = class_2561.method_43470("");
                            // Color values are stored as one decimal number made of three-digit
                            // red, green and blue parts.
                            if (color) {
                                // Zero padding to nine digits restores leading zeros lost in the
                                // int: 85225085 becomes "085225085", giving red 85, green 225,
                                // blue 85, and 255100220 gives 255, 100, 220.
                                String nineDigitString = String.format("%09d", valueI);
                                String redString = nineDigitString.substring(0, 3);
                                String greenString = nineDigitString.substring(3, 6);
                                String blueString = nineDigitString.substring(6, 9);
                                // Each part can be 0 to 999, so parts above 255 are possible and
                                // are reported below rather than rejected.
                                int red = Integer.parseInt(redString);
                                int green = Integer.parseInt(greenString);
                                int blue = Integer.parseInt(blueString);
                                // The tooltip preview repeats the parts and the input to type. If
                                // any part exceeds 255 a warning is added in which the letter of
                                // each part over 255 gets a different color code from the rest;
                                // for 300000000 only R is marked.
                                currentColor = currentColor.method_27661().method_10852(class_2561.method_43470("\nColor").method_54663(class_5251.method_27717(general.convertToRGBInt(valueI)).method_27716())).method_27693(" §7(§fRGB= §c"+red+"§7, §a"+green+"§7, §b"+blue+"§7)\n§7➜ Input §c"+redString+"§a"+greenString+"§b"+blueString+
                                        ((red<=255 && green<=255 && blue<=255)?"":"\n§4⚠ "+(red>255?"§4":"§c")+"R"+(green>255?"§4":"§c")+"G"+(blue>255?"§4":"§c")+"B §cvalue out of range!")
                                );
                                // The label itself is tinted with the value converted by
                                // general.convertToRGBInt.
                                displayText = displayText.method_27661().method_54663(class_5251.method_27717(general.convertToRGBInt(valueI)).method_27716());
                            }

                            // Reset before reuse, since the variable is shared across the switch
                            // cases and may still hold text from an earlier case.
                            keybindDescription = class_2561.method_43470("");
                            if (keybind) {
                                String kbName = (String)fieldHm.get("keybind");
                                class_304 kbNode = Keybinds.keyBindingMap.get(kbName);
                                keybindDescription = keybindDescription.method_27661().method_27693("\n\n§e\uD83D\uDD11 §7Keybind Available §f(§e"+kbNode.method_1431()+"§f)\n§8Currently Bounded: §6"+kbNode.method_16007().getString()+"\n§7Options §8➜ §7Controls §8➜ §7Keybinds §8➜ §7wynnmod");
                            }

                            textList.add(new ArrayList<>(List.of(
                                                    displayText,
                                                    this.field_22789 / 2 + (int)(this.field_22789 * 0.035),
                                                    (this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.075)
                                            )
                                    )
                            );
                            // Integer and color tooltips list the default, the accepted range, the
                            // color help and preview when it applies, the keybind line and the
                            // description, in that order.
                            this.method_37063(class_4185.method_46430(class_2561.method_43470("?"), btn -> {})
                                    .method_46436(class_7919.method_47407(class_2561.method_43470("§3§n"+buttonDisplayName+"§r\n§8§oDefaults as §7"+fieldHm.get("default")+
                                            "§r\n\n§3Integer Field\n§7Accepted Range: ("+acceptedValue+")\n§8Please use the update button next to the input field to update the field's value"+
                                            (color?"§r\n\n"+colorText:"")
                                    ).method_10852(currentColor).method_10852(keybindDescription).method_27693("§r\n\n§eDescription§r\n"+description+(broken?"\n\n§4⚠ §cThis feature may not work or function properly!":""))))
                                    .method_46434(this.field_22789 / 2 + (int)(this.field_22789 * 0.01),(this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.07),
                                            (int)(this.field_22789 * 0.022),(int)(this.field_22789 * 0.022)
                                    )
                                    .method_46431());
                            break;

                        // Create a button for float components
                        case "float":
                        // x and y are floats that also get axis help text in their tooltip.
                        case "x":
                        case "y":
                            keybind = fieldHm.containsKey("keybind");
                            // x and y only pick the help text; their values are parsed and stored
                            // exactly like a plain float.
                            boolean x = function.equalsIgnoreCase("x");
                            boolean y = function.equalsIgnoreCase("y");
                            float minF = Float.parseFloat((String)fieldHm.get("min"));
                            float maxF = Float.parseFloat((String)fieldHm.get("max"));
                            // Parsed floats print with a decimal point, so the x and y ranges read
                            // "0.0 - 1.0" and the tag scales "0.3 - 1.5".
                            acceptedValue = minF+" - "+maxF;
                            // the field in the config
                            settingField = Config.class.getDeclaredField((String)field);
                            settingField.setAccessible(true);
                            // The Config field must hold a Float or the cast throws.
                            Float valueF = (Float) settingField.get(new Config());

                            // float text box
                            class_342 floatInput =
                                    new class_342(
                                            field_22793,
                                            this.field_22789/4*3+(int)(this.field_22789*0.015), (this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.0625), (int)(this.field_22789*0.07),(int)(this.field_22790*0.0625),
                                    class_2561.method_43470("Integer Value")
                            );
                            // Starts with the float's text, for example 0.75 while the held-item
                            // tag scale is at its default.
                            floatInput.method_1852(String.valueOf(valueF));
                            this.method_25429(floatInput);
                            integerBoxList.add(floatInput);

                            // Add submit button
                            submitButton = class_4185.method_46430(class_2561.method_43470("§a§l\uD83D\uDDD8"), button -> {
                                        // Trimmed like the integer input and otherwise passed on
                                        // as typed.
                                        try {
                                            // Call the setting method with new value
                                            Config.configCommand((String)field,floatInput.method_1882().trim());
                                            WelraroClient.openConfig = true;
                                        } catch (Exception e) {
                                            StringWriter sw = new StringWriter();
                                            e.printStackTrace(new PrintWriter(sw));
                                            String exceptionAsString = sw.toString();
                                        }
                                    }
                            ).method_46436(class_7919.method_47407(class_2561.method_43470("§aUpdate value")))
                                    .method_46434(this.field_22789 / 8 * 7 - (int) (this.field_22789 * 0.035), (this.field_22790 / 6) + subButtonLine * (int) (this.field_22790 * 0.084) + (int) (this.field_22790 * 0.0625),
                                            (int) (this.field_22789 * 0.035), (int) (this.field_22790 * 0.0625)
                                    )
                                    .method_46431();
                            this.buttons.add(submitButton);
                            this.method_37063(submitButton); // Add the button

                            displayText = class_2561.method_43470((broken?"§c":"")+buttonDisplayName);
                            // currentColor stays empty for floats so the shared tooltip chain can
                            // append it unchanged.
                            currentColor = class_2561.method_43470("");

                            keybindDescription = class_2561.method_43470("");
                            if (keybind) {
                                String kbName = (String)fieldHm.get("keybind");
                                class_304 kbNode = Keybinds.keyBindingMap.get(kbName);
                                keybindDescription = keybindDescription.method_27661().method_27693("\n\n§e\uD83D\uDD11 §7Keybind Available §f(§e"+kbNode.method_1431()+"§f)\n§8Currently Bounded: §6"+kbNode.method_16007().getString()+"\n§7Options §8➜ §7Controls §8➜ §7Keybinds §8➜ §7wynnmod");
                            }

                            textList.add(new ArrayList<>(List.of(
                                                    displayText,
                                                    this.field_22789 / 2 + (int)(this.field_22789 * 0.035),
                                                    (this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.075)
                                            )
                                    )
                            );
                            // The axis help is chosen by function: x adds xAxisText, y adds
                            // yAxisText, a plain float neither.
                            this.method_37063(class_4185.method_46430(class_2561.method_43470("?"), btn -> {})
                                    .method_46436(class_7919.method_47407(class_2561.method_43470("§9§n"+buttonDisplayName+"§r\n§8§oDefaults as §7"+fieldHm.get("default")+
                                            "§r\n\n§9Float Field\n§7Accepted Range: ("+acceptedValue+")\n§8Please use the update button next to the input field to update the field's value"+
                                            (x ? xAxisText : "") + (y ? yAxisText : "")
                                    ).method_10852(currentColor).method_10852(keybindDescription).method_27693("§r\n\n§eDescription§r\n"+description+(broken?"\n\n§4⚠ §cThis feature may not work or function properly!":""))))
                                    .method_46434(this.field_22789 / 2 + (int)(this.field_22789 * 0.01),(this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.07),
                                            (int)(this.field_22789 * 0.022),(int)(this.field_22789 * 0.022)
                                    )
                                    .method_46431());
                            break;

                        // Create a button for string components
                        case "string":
                            // String fields such as the chat hotkeys use a wider box starting
                            // further left: with field_22789 = 400 it spans 272 to 332, while
                            // number boxes span 306 to 334.
                            keybind = fieldHm.containsKey("keybind");
                            // the field in the config
                            settingField = Config.class.getDeclaredField((String)field); // field name WITHOUT package
                            settingField.setAccessible(true);
                            // The Config field must hold a String or the cast throws.
                            String valueS = (String) settingField.get(new Config());

                            // string text box
                            class_342 stringInput =
                                    new class_342(
                                            field_22793,
                                            this.field_22789/4*3-(int)(this.field_22789*0.07), (this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.0625), (int)(this.field_22789*0.15),(int)(this.field_22790*0.0625),
                                            class_2561.method_43470("Integer Value")
                                    );
                            stringInput.method_1852(String.valueOf(valueS));
                            this.method_25429(stringInput);
                            // Listed with the number boxes so it is drawn by the same loop in
                            // method_25394.
                            integerBoxList.add(stringInput);

                            // Add submit button
                            submitButton = class_4185.method_46430(class_2561.method_43470("§a§l\uD83D\uDDD8"), button -> {
                                        // Unlike the number inputs this text is not trimmed, so
                                        // leading and trailing spaces reach Config.configCommand
                                        // as typed.
                                        try {
                                            // Call the setting method with new value
                                            Config.configCommand((String) field, stringInput.method_1882());
                                            WelraroClient.openConfig = true;

                                        } catch (Exception e) {
                                            StringWriter sw = new StringWriter();
                                            e.printStackTrace(new PrintWriter(sw));
                                            String exceptionAsString = sw.toString();
                                        }
                                    }
                            ).method_46436(class_7919.method_47407(class_2561.method_43470("§aUpdate value")))
                                    .method_46434(this.field_22789 / 8 * 7 - (int) (this.field_22789 * 0.035), (this.field_22790 / 6) + subButtonLine * (int) (this.field_22790 * 0.084) + (int) (this.field_22790 * 0.0625),
                                            (int) (this.field_22789 * 0.035), (int) (this.field_22790 * 0.0625)
                                    )
                                    .method_46431();
                            this.buttons.add(submitButton);
                            this.method_37063(submitButton); // Add the button

                            displayText = class_2561.method_43470((broken?"§c":"")+buttonDisplayName);
                            textList.add(new ArrayList<>(List.of(
                                                    displayText,
                                                    this.field_22789 / 2 + (int)(this.field_22789 * 0.035),
                                                    (this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.075)
                                            )
                                    )
                            );

                            keybindDescription = class_2561.method_43470("");
                            if (keybind) {
                                String kbName = (String)fieldHm.get("keybind");
                                class_304 kbNode = Keybinds.keyBindingMap.get(kbName);
                                keybindDescription = keybindDescription.method_27661().method_27693("\n\n§e\uD83D\uDD11 §7Keybind Available §f(§e"+kbNode.method_1431()+"§f)\n§8Currently Bounded: §6"+kbNode.method_16007().getString()+"\n§7Options §8➜ §7Controls §8➜ §7Keybinds §8➜ §7wynnmod");
                            }
                            // The default is shown in quotes, so an empty default appears as a
                            // pair of quotes.
                            this.method_37063(class_4185.method_46430(class_2561.method_43470("?"), btn -> {})
                                    .method_46436(class_7919.method_47407(class_2561.method_43470("§a§n"+buttonDisplayName+"§r\n§8§oDefaults as §7\""+fieldHm.get("default")+"\"§r\n\n§aString Field\n§8Please use the update button next to the input field to update the field's value").method_10852(keybindDescription).method_27693("§r\n\n§eDescription§r\n"+description+(broken?"\n\n§4⚠ §cThis feature may not work or function properly!":""))))
                                    .method_46434(this.field_22789 / 2 + (int)(this.field_22789 * 0.01),(this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.07),
                                            (int)(this.field_22789 * 0.022),(int)(this.field_22789 * 0.022)
                                    )
                                    .method_46431());
                            break;

                        // Stop rendering the remaining sub-settings
                        case "skip":
                            // No widget is added; the check after the switch ends the loop.
                            skip = true;
                            break;

                        // Create a text label
                        case "text":
                            // Headings are centered on 14/20 of the width: the scaled text width
                            // is halved and subtracted. With field_22789 = 400, scale 1.0 and a
                            // text 40 wide, x = 280 - 20 = 260.
                            int textWidth = (int) ((field_22793.method_1727(buttonDisplayName) * scale) / 2);
                            textList.add(new ArrayList<>(List.of(
                                                    class_2561.method_43470((broken?"§n§c":"§n")+buttonDisplayName),
                                                    this.field_22789*14/20 - textWidth,
                                                    (this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.0625)
                                            )
                                    )
                            );
                            break;

                        // Create a empty space (empty label)
                        case "space":
                        // A "space" entry or an unknown function adds nothing, but the row counter
                        // still advances, leaving an empty row.
                        default:
                            break;
                    }

                    // immediately stop creating further sub-settings for skip function
                    if (skip) {
                        // Breaking before subButtonLine++ keeps the arrows directly under the last
                        // drawn row. In nameTagComplex the skips at indices 5, 13 and 20 split its
                        // 21 entries into pages showing indices 0 to 4, 7 to 12 and 14 to 19;
                        // index 6, a space, is never reached.
                        break;
                    }
                    subButtonLine++;
                }

                // Add sub setting shift buttons
                int subMiddle = this.field_22789*14/20;
                // Based on list size, not on a skip: page 1 of nameTagComplex still gets a forward
                // arrow because 21 - 0 > 7, while page 3 has 21 - 14 = 7 and gets none.
                if (subSettingSize-subFirstIndex > maxPerPage) {
                    class_4185 settingButton = class_4185.method_46430(class_2561.method_43470("§l➡"), button -> {
                                subSettingPage += 1;
                                WelraroClient.openConfig = true;
                            }
                    ).method_46434(subMiddle+(int)(this.field_22789*0.068),(this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.0725),
                                    (int)(this.field_22789*0.0425),(int)(this.field_22790*0.0425)
                            )
                            .method_46431();
                    this.buttons.add(settingButton);
                    this.method_37063(settingButton); // Add the button
                }
                // Back arrow for sub-pages after the first, on the same row as the forward arrow.
                if (subSettingPage > 1) {
                    class_4185 settingButton = class_4185.method_46430(class_2561.method_43470("§l⬅"), button -> {
                                subSettingPage -= 1;
                                WelraroClient.openConfig = true;
                            }
                    ).method_46434(subMiddle-(int)(this.field_22789*0.12),(this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.0725),
                                    (int)(this.field_22789*0.0425),(int)(this.field_22790*0.0425)
                            )
                            .method_46431();
                    this.buttons.add(settingButton);
                    this.method_37063(settingButton); // Add the button
                }

                // Page label centered on the same 14/20 point as the headings, with the same
                // integer halving as the left column's label.
                if (subSettingPage>1 || subSettingSize-subFirstIndex > maxPerPage) {
                    String pageName = "Page "+subSettingPage;
                    int pageNameWidth = (int) ((field_22793.method_1727(pageName)/2)*scale);
                    textList.add(new ArrayList<>(List.of(
                                            class_2561.method_43470(pageName),
                                            subMiddle-pageNameWidth,
                                            (this.field_22790/6)+subButtonLine*(int)(this.field_22790*0.084)+(int)(this.field_22790*0.076)
                                    )
                            )
                    );
                }
            } else {
                // Shown in the right column while no group is selected.
                textList.add(new ArrayList<>(List.of(
                                    class_2561.method_43470("\u2190 Select a setting ").method_10852(leftClickText),
                                    this.field_22789/2 + (int)(this.field_22789 * 0.035),
                                    this.field_22790/2 + (int)(this.field_22790 * 0.042)
                            )
                        )
                );
            }
        } catch (Exception e) {
            // The trace goes to standard error; the screen keeps whatever was added before the
            // failure.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            System.err.println(sw.toString());
        }
        // For 20 buttons and field_22790 = 240 this is max(0, 480 - 200) = 280; with few buttons
        // or a tall screen it is 0.
        maxScrollOffset = Math.max(0, buttons.size() * 24 - (this.field_22790 - 40));
    }

    /**
     * Draws in a fixed order: the overlay, the superclass pass, the title, the labels from
     * textList, then the buttons and text boxes from the two lists.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int opacity = 0x25000000;
        // The overlay covers the whole field_22789 by field_22790 area before anything else is
        // drawn.
        context.method_25294(0, 0, field_22789, field_22790, opacity); // Background Overlay

        super.method_25394(context,mouseX,mouseY,delta); // widgets

        // Draw the title
        drawCenteredText(context,class_2561.method_43470("Welraro Configuration"),field_22790 / 20);

        // Draw the texts
        try {
            // An exception from a malformed entry ends the loop for this frame, so labels after it
            // are not drawn.
            for (ArrayList<Object> textBlock : textList) {
                class_4587 matrices = context.method_51448();
                // Same formula as in method_25426, so positions stored there line up with the
                // scaled drawing.
                float scale = this.field_22790 / 240.0f;
                float rescale = 1.0f/scale;
                // Stored positions are divided by the scale because the matrix is scaled next:
                // with scale 2.0, a stored x of 300 becomes 150 and lands at 300 again.
                int x = (int) (((int)textBlock.get(1))*rescale);
                int y = (int) (((int)textBlock.get(2))*rescale);
                matrices.method_22905(scale, scale, scale);
                drawText(context,(class_2561)textBlock.get(0),x,y);
                // Undoing the scale right after each draw keeps every block starting from the same
                // transform; without it the factors would multiply from label to label.
                matrices.method_22905(rescale, rescale, rescale);
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
        }

        // Render buttons with scroll offset
        for (class_4185 button : buttons) {
            // The shift is undone right after rendering, so the stored y keeps its layout value
            // between frames.
            button.method_46419(button.method_46427() + scrollOffset);
            button.method_25394(context, mouseX, mouseY, delta); // render buttons
            button.method_46419(button.method_46427() - scrollOffset);
        }
        // Text boxes get the same temporary shift.
        for (class_342 integerInput : integerBoxList) {
            integerInput.method_46419(integerInput.method_46427() + scrollOffset);
            integerInput.method_25394(context, mouseX, mouseY, delta); // Render integer input box
            integerInput.method_46419(integerInput.method_46427() - scrollOffset);
        }
    }

    /**
     * Clears the tab selection and returns true; a later get call sets the tab back to All before
     * the shared screen is used again.
     */
    @Override
    public boolean method_25422() {
        currentScreen=null;
        return true;
    }

    /**
     * Centers by the full text width: a text 120 wide with field_22789 = 400 starts at x 140.
     */
    private void drawCenteredText(class_332 context, class_2561 text, int y) {
        int textWidth = this.field_22793.method_27525(text);
        int x = (this.field_22789 - textWidth) / 2;
        context.method_51439(this.field_22793, text, x, y, 0xFFFFFFFF, true);
    }

    private void drawText(class_332 context, class_2561 text, int x, int y) {
        context.method_51439(this.field_22793, text, x, y, 0xFFFFFFFF, true);
    }

    /**
     * Measures with the same text renderer the drawing helpers use, so widths match what is drawn.
     */
    public int getTextWidth(class_2561 text) {
        return this.field_22793.method_27525(text);
    }
}
