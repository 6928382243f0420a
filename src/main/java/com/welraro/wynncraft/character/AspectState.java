/*
 * Rebuilds the active aspect map each time a container updates while a character is known. It
 * reads the five socket slots in a fixed order, skips empty or locked sockets, and parses each
 * aspect's tier from its lore. The new map replaces the old one only after every socket has been
 * read. An unknown name in any socket aborts the update and keeps the previous map, so containers
 * other than the aspect menu leave it unchanged. Character changes reset the map, and the two
 * queries read it.
 */
package com.welraro.wynncraft.character;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.ability.aspect.AspectDatabase;
import com.welraro.wynncraft.abilitytree.aspect.AspectInfoField;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_465;

/**
 * The aspects active on the current character, by exact name. The game's aspect menu holds them in
 * its five sockets, each item named after its aspect (or an empty or locked "Aspect Socket"), its
 * lore giving the tier ("Tier II"); a menu whose sockets hold only those replaces them. A character
 * picked starts with none.
 */
public class AspectState extends WynncraftState {

    private static final List<Integer> SOCKETS = List.of(18, 11, 4, 15, 26);
    private static final List<String> TIERS = List.of("I", "II", "III", "IV");
    private static final Pattern TIER = Pattern.compile("Tier (IV|I{1,3})\\b");

    /**
     * The map is replaced whole and never changed in place, so a half-read menu never shows.
     */
    private Map<String, AspectInfoField.Data> activeAspects = new HashMap<>();

    @EventHandler(phase = Phase.POST)
    public void onContainer(S2CPacketEvents.ContainerUpdate event) {
        class_465<?> screen = Wynncraft.screen.getCurrentScreen();
        if (screen == null || Wynncraft.character.getCurrentCharType() == ClassType.NONE) return;
        AspectDatabase aspects = AspectDatabase.of(Wynncraft.character.getCurrentCharType());
        Map<String, AspectInfoField.Data> shown = new HashMap<>();
        for (int socket : SOCKETS) {
            class_1799 stack = screen.field_2797.method_7611(socket).method_7677();
            String name = GeneralUtils.removeColorPrefix(stack.method_7964().getString()).trim();
            if (name.endsWith("Aspect Socket")) continue;
            // A name the class database lacks means this is not the aspect menu, and returning
            // keeps the old map. Without a database, only all-empty sockets get through.
            if (aspects == null || !aspects.containsKey(name)) return;
            // For example, lore "Tier III" gives group III, which is index 2 in TIERS, so tier 3.
            // No lore or no tier line gives tier 1.
            int tier = Optional.ofNullable(TextUtils.getLore(stack)).orElse(List.of()).stream()
                    .map(line -> TIER.matcher(GeneralUtils.removeColorPrefix(line.getString())))
                    .filter(Matcher::find).findFirst().map(matcher -> TIERS.indexOf(matcher.group(1)) + 1).orElse(1);
            shown.put(name, new AspectInfoField.Data(tier));
        }
        this.activeAspects = shown;
    }

    @EventHandler
    public void onCharacterChange(CharacterChangeEvent event) {
        this.activeAspects = new HashMap<>();
    }

    public boolean isCurrentlyActive(String name) {
        return this.activeAspects.containsKey(name);
    }

    public Optional<AspectInfoField.Data> getAspectInfoIfActive(String name) {
        return Optional.ofNullable(this.activeAspects.get(name));
    }
}
