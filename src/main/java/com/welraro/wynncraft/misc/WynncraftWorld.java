package com.welraro.wynncraft.misc;

import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_640;

/**
 * A game server world, by name. The tab list shows the world the player is on ("Global [WC1]"),
 * read on each call; while it shows none, the current world is UNKNOWN.
 */
public record WynncraftWorld(String name) {

    public static final WynncraftWorld UNKNOWN = new WynncraftWorld("unknown");
    private static final Pattern GLOBAL = Pattern.compile("Global \\[(\\S+)]");

    public static WynncraftWorld getCurrentWorld() {
        if (McUtils.getPlayer() == null) return UNKNOWN;
        for (class_640 entry : McUtils.getPlayer().field_3944.method_2880()) {
            Matcher world = GLOBAL.matcher(entry.method_2971() == null ? "" : GeneralUtils.removeColorPrefix(entry.method_2971().getString()));
            if (world.find()) return new WynncraftWorld(world.group(1));
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
