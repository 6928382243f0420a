package com.welraro.wynncraft.raid.gambit;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.OverlayMessageEvent;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.raid.event.RaidEvents;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Counts the client's spells while Maddening Mage's Gambit is on in a raid; every 15th spell
 * misfires. A cast is an item update named like "Heal spell cast! [-20 ✺]" (no screen open),
 * followed by an action bar showing a three-click combo; after a cast, an empty click sequence
 * must show before the next one counts.
 */
public final class MaddeningMageGambit extends WynncraftState {
    private static final int MISFIRE_EVERY = 15;
    private static final Pattern SPELL_PATTERN = Pattern.compile("^(?<spell>.+?) spell cast!\\s*\\[-(?<cost>\\d+)\\s*✺]$");
    /**
     * One combo pattern per click glyph set (left, right): any three clicks joined by separators.
     */
    private static final List<Pattern> COMBO_PATTERNS = List.of(
            Pattern.compile("[\uE100\uE101] \uE106 [\uE100\uE101] \uE106 [\uE100\uE101]"),
            Pattern.compile("[\uE103\uE104] \uE106 [\uE103\uE104] \uE106 [\uE103\uE104]"));
    private static final List<String> EMPTY_CLICKS = List.of("\uE102", "\uE105");

    private int nextMisfire = MISFIRE_EVERY;
    private boolean spellPending = false;
    private boolean casted = false;

    /**
     * Spells left until the next misfire; 1 means the next spell misfires.
     */
    public int getNextMisfire() {
        return nextMisfire;
    }

    @EventHandler
    public void onRaidStart(RaidEvents.Start event) {
        setNextMisfire(MISFIRE_EVERY);
    }

    @EventHandler(phase = Phase.POST)
    public void onSlotUpdate(S2CPacketEvents.SlotUpdate event) {
        if (McUtils.getMinecraft().field_1755 != null) return;
        String name = GeneralUtils.removeColorPrefix(event.getStack().method_7964().getString());
        if (SPELL_PATTERN.matcher(name).find()) spellPending = true;
    }

    @EventHandler
    public void onOverlayMessage(OverlayMessageEvent event) {
        String message = event.getMessage().getString();
        if (casted) {
            if (EMPTY_CLICKS.stream().anyMatch(message::contains)) casted = false;
            return;
        }
        // A pending cast waits until an action bar shows its combo.
        if (!spellPending || COMBO_PATTERNS.stream().noneMatch(p -> p.matcher(message).find())) return;
        spellPending = false;
        casted = true;
        if (Wynncraft.gambit.isEnabled(GambitType.MADDENING_MAGE) && Wynncraft.raid.isInRaid()) {
            setNextMisfire(nextMisfire == 1 ? MISFIRE_EVERY : nextMisfire - 1);
        }
    }

    private void setNextMisfire(int spells) {
        nextMisfire = spells;
        Welraro.postEvent(new RaidEvents.MisfireCountUpdate(spells));
    }
}
