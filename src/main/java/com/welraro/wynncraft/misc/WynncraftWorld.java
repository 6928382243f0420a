package com.welraro.wynncraft.misc;

/**
 * A game server world, by name. Nothing tells which world the player is on yet, so the current
 * world is always UNKNOWN.
 */
public record WynncraftWorld(String name) {

    public static final WynncraftWorld UNKNOWN = new WynncraftWorld("unknown");

    public static WynncraftWorld getCurrentWorld() {
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
