/*
 * Reads the raid ready screen while its slots are drawn, recording whether a guild raid can be
 * started and which gambits are switched on, and answers queries about them. On each post-phase
 * slot-draw event with that screen open, feed checks the guild raid slot and then the four gambit
 * slots. It draws an overlay on each gambit item and passes its lore to updateGambitState. Gambit
 * slots map in order to four GambitNode objects, whose state persists between draws and backs
 * isEnabled and getScoreFromGambits. The class also owns one tracker instance for each gambit that
 * has timed effects.
 */
package com.welraro.wynncraft.raid.gambit;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.raid.GambitFeature;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.List;

import lombok.NonNull;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

public class GambitState extends WynncraftState {
    /**
     * Container slot indexes of the four gambit items; position i in this array updates
     * gambits.get(i).
     */
    private static final int[] GAMBIT_SLOTS = {1, 3, 5, 7};
    private static final int GUILD_RAID_SLOT = 25;

    private final GambitNode firstGambit = new GambitNode();
    private final GambitNode secondGambit = new GambitNode();
    private final GambitNode thirdGambit = new GambitNode();
    private final GambitNode fourthGambit = new GambitNode();
    /**
     * Fixed order matching GAMBIT_SLOTS; the list itself is immutable, but its nodes are updated
     * in place.
     */
    private final List<GambitNode> gambits = List.of(firstGambit, secondGambit, thirdGambit, fourthGambit);

    public final MaddeningMageGambit MADDENING_MAGE = new MaddeningMageGambit();
    public final SadistGambit SADIST = new SadistGambit();
    public final FallenAngelGambit FALLEN_ANGEL = new FallenAngelGambit();

    @EventHandler(phase = Phase.POST)
    public void onDrawSlot(ContainerEvents.DrawSlot event) {
        if (Wynncraft.screen.isOpened(ScreenType.RAID_READY)) {
            feed(event.getScreen().field_2797, event.getContext());
        }
    }

    private void feed(class_1703 handler, class_332 context) {
        // The guild raid flag is cleared when the slot fails method_40442 (else branch) or holds
        // an item whose name lacks "Guild Raid"; a slot failing method_7681 leaves the flag
        // unchanged.
        if (handler.method_40442(GUILD_RAID_SLOT)) {
            class_1735 guildRaidSlot = handler.method_7611(GUILD_RAID_SLOT);
            if (guildRaidSlot.method_7681()) {
                class_1799 stack = guildRaidSlot.method_7677();
                if (!stack.method_7964().getString().contains("Guild Raid")) {
                    // No guild raid option in this slot
                    Wynncraft.raid.setGuildRaidEnabled(false);
                } else {
                    // Guild raid option is present
                    List<class_2561> lore = TextUtils.getLore(stack);
                    if (lore != null) {
                        // Every lore line is checked, and a later match overrides an earlier one;
                        // with no matching line, or null lore, the flag keeps its previous value.
                        for (class_2561 text : lore) {
                            if (text.getString().contains("All players must opt in")) {
                                Wynncraft.raid.setGuildRaidEnabled(false);
                            } else if (text.getString().contains("All players opted in and")) {
                                Wynncraft.raid.setGuildRaidEnabled(true);
                            }
                        }
                    }
                }
            }
        } else {
            Wynncraft.raid.setGuildRaidEnabled(false);
        }

        for (int i = 0; i < 4; i++) {
            int slotId = GAMBIT_SLOTS[i];
            // Returns rather than continues, so a missing or empty slot stops processing of every
            // later gambit slot for this draw.
            if (!handler.method_40442(slotId)) return;
            class_1735 slot = handler.method_7611(slotId);
            if (!slot.method_7681()) return;
            class_1799 itemStack = slot.method_7677();
            List<class_2561> lore = TextUtils.getLore(itemStack);
            if (lore == null) continue;

            class_2561 gambitName = itemStack.method_7964();
            // Items without lore, or whose name does not end in "Gambit", are skipped without
            // touching their node, which keeps its earlier state.
            if (!gambitName.getString().endsWith("Gambit")) continue;

            GambitFeature.renderGambitItemOverlay(context, slot, gambitName);

            updateGambitState(lore, gambitName, i);
        }
    }

    private void updateGambitState(List<class_2561> lore, class_2561 gambitName, int gambitIndex) {
        if (lore.isEmpty()) return;
        GambitType gambit = GambitType.fromName(gambitName.getString());
        // Only the last lore line decides the toggle; when it matches none of the phrases, enabled
        // stays null, so the node keeps its previous flag while its name and type are still
        // updated.
        String lastLine = lore.getLast().getString();
        Boolean enabled = null;
        if (lastLine.contains("Click to Enable") || lastLine.contains("You may only enable 3 gambits")) {
            enabled = false;
        } else if (lastLine.contains("Click to Disable")) {
            enabled = true;
        }
        gambits.get(gambitIndex).update(gambitName, gambit, enabled);
    }

    public boolean isEnabled(@NonNull GambitType gambit) {
        for (GambitNode node : gambits) {
            if (node.isGambitEnabled(gambit)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the enabled nodes and maps that count to a score: two enabled gambits give 30, three
     * or four both give 60, and zero gives 0.
     */
    public int getScoreFromGambits() {
        int enabled = 0;
        for (GambitNode node : gambits) {
            if (node.enabled) {
                enabled++;
            }
        }
        int score = 0;
        switch (enabled) {
            case 1 -> score = 10;
            case 2 -> score = 30;
            case 3, 4 -> score = 60;
        }
        return score;
    }

    public List<GambitNode> getGambits() {
        return gambits;
    }

    public static class GambitNode {
        private class_2561 text;
        @Nullable private GambitType gambit;
        private boolean enabled = false;

        /**
         * A null enabled means the lore gave no toggle state, so the earlier flag is kept.
         */
        private void update(class_2561 text, GambitType gambit, @Nullable Boolean enabled) {
            this.text = text;
            this.gambit = gambit;
            if (enabled != null) {
                this.enabled = enabled;
            }
        }

        public boolean isGambitEnabled(@NonNull GambitType gambit) {
            // Calls equals on the argument, so a node never updated, whose gambit is still null,
            // returns false instead of failing.
            return this.enabled && gambit.equals(this.gambit);
        }

        @Override
        public String toString() {
            return "GambitNode{" +
                    "text=" + text +
                    ", gambit=" + gambit +
                    ", enabled=" + enabled +
                    '}';
        }

        public class_2561 getText() {
            return this.text;
        }

        @Nullable
        public GambitType getGambit() {
            return this.gambit;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public GambitNode setText(class_2561 text) {
            this.text = text;
            return this;
        }

        public GambitNode setGambit(@Nullable GambitType gambit) {
            this.gambit = gambit;
            return this;
        }

        public GambitNode setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}
