package com.welraro.wynncraft.combat.acolyte;

/**
 * The Acolyte blood pool shown on a boss bar. Its text format is not known, so nothing fills it
 * and it stays inactive; hidden only records the wish to hide that bar.
 */
public class BloodPool {

    private int current;
    private int max;
    private boolean active;
    private boolean hidden;

    public int getCurrent() {
        return this.current;
    }

    public int getMax() {
        return this.max;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
