package com.welraro.wynncraft.combat.acolyte;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.BossBarEvents;
import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Acolyte blood pool shown on the "Blood Pool" boss bar, read from the amount after that name:
 * "current/max", or "current" alone (max 0). It is active from the bar's first text until the
 * character changes; hidden only records the wish to hide that bar.
 */
public class BloodPool extends WynncraftState {

    private static final Pattern BAR = Pattern.compile("Blood Pool\\D*(\\d+)(?:/(\\d+))?");

    private int current;
    private int max;
    private boolean active;
    private boolean hidden;

    @EventHandler(phase = Phase.POST)
    public void onBossBarSetText(BossBarEvents.SetText event) {
        Matcher m = BAR.matcher(GeneralUtils.removeColorPrefix(event.getText().getString()));
        if (!m.find()) return;
        this.current = Integer.parseInt(m.group(1));
        this.max = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        this.active = true;
    }

    @EventHandler(alwaysInvoke = true)
    public void onNewCharacter(CharacterChangeEvent event) {
        this.current = 0;
        this.max = 0;
        this.active = false;
    }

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
