package com.welraro.wynncraft.combat.trickster;

import com.welraro.util.math.BoundedValue;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.statuseffect.StatusEffect;

import java.util.EnumMap;
import java.util.Map;

/**
 * Assassin Trickster cooldowns, read from the status effects of the abilities' names in the
 * tab-list footer (as the Trickster status tracker template lists them). An ability not seen there
 * since the last character change has no entry; a running one is activity. Where the game shows
 * the clone count is not known, so clones stay 0.
 */
public class TricksterState {

    private long lastRelevantTime;

    public TricksterStatusSnapshot snapshot() {
        Map<TricksterAbility, TricksterCooldownSnapshot> cooldowns = new EnumMap<>(TricksterAbility.class);
        for (TricksterAbility ability : TricksterAbility.values()) {
            if (!Wynncraft.statusEffects.isObserved(ability.getDisplayName())) continue;
            StatusEffect effect = Wynncraft.statusEffects.get(ability.getDisplayName());
            cooldowns.put(ability, new TricksterCooldownSnapshot(ability, effect.isActive(), effect.remainingSeconds()));
            if (effect.isActive()) this.lastRelevantTime = System.currentTimeMillis();
        }
        return new TricksterStatusSnapshot(this.lastRelevantTime, new BoundedValue(0, 0), cooldowns);
    }
}
