/*
 * Reads the gambit items shown in the raid menu, keeps each one's title, trimmed lore and enabled
 * state, and builds a list of positioned texts for drawing the enabled ones on screen. A tick hook
 * calls detectGambit while the raid menu is open, and raid start and end rebuild the draw list.
 * detectGambit collects into temporary maps and replaces gambitMap and Glutton only after a full
 * pass over its slots, so an early return keeps the previous values. updateRenderList reads
 * gambitMap and the current window size and replaces renderTextMap whole.
 */
package com.welraro.feature;

import com.welraro.config.Config;
import com.welraro.event.events.RaidEvents;
import com.welraro.util.player.status.PlayerState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1041;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public class GambitFeature {
    public static LinkedHashMap<String, HashMap<String, Object>> gambitMap = new LinkedHashMap<>();
    // {gambit name: {"title": ..., "lore": ..., "enabled": ...}}
    // gambits found in the raid menu with their lore and enabled state
    public static LinkedHashMap<class_2561, HashMap<String, Integer>> renderTextMap = new LinkedHashMap<>();
    // title and texts to render with location
    public static class_2561 refreshText = null;
    /**
     * True when an enabled gambit's title contains "Glutton" in the last completed scan;
     * RaidFeature reads it on buff room entry.
     */
    public static boolean Glutton = false;

    public static void register() {
        RaidEvents.Start.EVENT.register(GambitFeature::updateRenderList);
        RaidEvents.End.EVENT.register((t) -> updateRenderList());
        ClientTickEvents.END_CLIENT_TICK.register(t -> {
            if (PlayerState.raid.isRaidMenuOpened()){ // in my raid screen menu
                detectGambit();
            }
        });
    }


    private static void detectGambit() {
        // With no container handler open there is nothing to read, so all stored state is left
        // unchanged.
        if (PlayerState.screen.getCurrentContainerScreenHandler() == null) {
            return;
        }
        boolean tempGlutton = false;
        LinkedHashMap<String, HashMap<String, Object>> tempMap = new LinkedHashMap<>();
        class_1263 inventory = PlayerState.screen.getCurrentContainerScreenHandler().method_7629();
        // Only simple inventories are scanned; any other container type leaves the stored gambits
        // as they were.
        if (inventory instanceof class_1277 simpleInventory) {
            // A slot 34 title containing "Looking for Players" ends the scan without replacing any
            // stored state.
            if (simpleInventory.method_5438(34).method_7964().getString().contains("Looking for Players")){
                return;
            }
            // Only these four slots are checked for gambit items.
            ArrayList<Integer> indexList = new ArrayList<>(Arrays.asList(1, 3, 5, 7));
            for (int i : indexList) {
                class_1799 itemStack = simpleInventory.method_5438(i);
                if (itemStack.method_7960()) {
                    continue;
                }
                class_2561 itemText = itemStack.method_7964();
                if (!itemText.getString().contains("Gambit")) {
                    continue;
                }
                HashMap<String, Object> subMap = new HashMap<>();
                subMap.put("title", itemText);
                // Items without a lore component are skipped entirely, and their partly filled
                // subMap is discarded.
                class_9290 lore = itemStack.method_57353().method_57829(class_9334.field_49632);
                if (lore == null) {
                    continue;
                }
                List<class_2561> loreList = lore.comp_2401();
                boolean enabled = false;
                String lastString = loreList.getLast().getString();
                // This return leaves the whole method, so tempMap is dropped and the previous
                // gambitMap and Glutton stay in place.
                if (lastString.contains("Un-ready to change")) {
                    return;
                }
                // A gambit counts as enabled only when its last lore line offers "Click to
                // Disable".
                if (lastString.contains("Click to Disable")) {
                    enabled = true;
                    if (itemText.getString().contains("Glutton")){
                        tempGlutton = true;
                    }
                }
                subMap.put("enabled", enabled);
                List<class_2561> realLore = new ArrayList<>();
                for (class_2561 line : loreList) {
                    String stringLine = line.getString();
                    if (stringLine.contains("Un-ready to change")) {
                        return;
                    }
                    // refreshText is assigned at once, so it keeps this update even if a later
                    // item makes the scan return early.
                    if (stringLine.contains("Refreshes in ")){
                        String modLine = "§8Refreshes in §r§f" + stringLine.replace("Refreshes in ", "");
                        refreshText = class_2561.method_43470(modLine);
                        continue;
                    }
                    if (stringLine.contains("You may only enable")){
                        continue;
                    }
                    // Lore from the "Rewards for Enabling" line onward is dropped; earlier lines
                    // are kept except the refresh and "You may only enable" lines.
                    if (stringLine.contains("Rewards for Enabling")){
                        break;
                    }
                    realLore.add(line);
                }
                subMap.put("lore", realLore);
                tempMap.put(itemText.getString(), subMap);
            }
            // Swapping in the finished maps means readers see either the old scan or the new one,
            // never a mix.
            gambitMap = tempMap;
            Glutton = tempGlutton;
            updateRenderList();
        }
    }

    public static void updateRenderList() {
        class_327 textRenderer = class_310.method_1551().field_1772;
        class_310 client = class_310.method_1551();
        class_1041 window = client.method_22683();
        int screenHeight = window.method_4502();
        int screenWidth = window.method_4486();
        // Config values are fractions of the scaled window size; a 480-wide window with
        // renderGambitX 0.5 gives x = 240.
        int x = (int) (screenWidth * Config.renderGambitX);
        int y = (int) (screenHeight * Config.renderGambitY);
        LinkedHashMap<class_2561, HashMap<String, Integer>> tempMap = new LinkedHashMap<>();
        for (String key : gambitMap.keySet()) {
            HashMap<String, Object> subMap = gambitMap.get(key);
            int textHeight = textRenderer.field_2000;
            // Only enabled gambits are drawn, each advancing y by one font height; a Glutton
            // gambit adds a second line with the buff count.
            if ((boolean)(subMap.get("enabled"))) {
                HashMap<String, Integer> subTempMap = new HashMap<>();
                class_2561 gambit = (class_2561) subMap.get("title");
                int textWidth = textRenderer.method_27525(gambit);
                // Shifting left by half the text width centres the text on x; a width of 61 gives
                // a shift of -30, since the integer division truncates toward zero.
                subTempMap.put("", x + (-textWidth / 2));
                subTempMap.put("", y);
                tempMap.put(gambit, subTempMap);
                y += textHeight;
                if (gambit.getString().contains("Glutton")){
                    subTempMap = new HashMap<>();
                    boolean overLimit = PlayerState.raid.getBuffTaken() > 1;
                    gambit = class_2561.method_43470("§7(§fBuff Taken: " + (overLimit?"":"") + PlayerState.raid.getBuffTaken() + "");
                    textWidth = textRenderer.method_27525(gambit);
                    subTempMap.put("", x + (-textWidth / 2));
                    subTempMap.put("", y);
                    tempMap.put(gambit, subTempMap);
                    y += textHeight;
                }
            }
        }
        renderTextMap = tempMap;
    }

}
