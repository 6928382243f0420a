package com.welraro.wynncraft.damage;

/**
 * Damage added up over time. Only the neutral part is ever set, so the total is that part.
 */
public class MutableDamage {

    private long neutral;

    public void setNeutral(int neutral) {
        this.neutral = neutral;
    }

    public void addDamage(MutableDamage damage) {
        this.neutral += damage.neutral;
    }

    public long total() {
        return this.neutral;
    }

    @Override
    public String toString() {
        return "MutableDamage{neutral=" + neutral + '}';
    }
}
