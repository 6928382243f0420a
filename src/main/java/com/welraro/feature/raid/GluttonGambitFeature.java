/*
 * Shows a buffs-taken counter overlay while the player is in a raid buff room with the Glutton
 * gambit enabled, and switches it to warning colours once the count reaches the limit. The
 * constructor installs a display function that reads raid state from Wynncraft.raid on each call,
 * asks isOverLimit for the warning state, and returns empty to hide the overlay.
 */
package com.welraro.feature.raid;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.raid.gambit.GambitType;
import com.welraro.wynncraft.raid.types.TWP;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.util.Optional;

import net.minecraft.class_2561;

public class GluttonGambitFeature extends Feature {

    public final OverlayConfig buffRoomOverlay = createOverlayConfig("buffRoomOverlay", true, 0.5, 0.25, 3.5, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
            .setDisplayName("Buffs Taken Overlay")
            .setDescription("If Glutton's Gambit is enabled, render a buffs taken counter overlay while in buff room")
            .setSampleOverlay(new TextBlock().addLine("§cBuffs Taken: §42"));
    /**
     * When true, the overlay is hidden until isOverLimit reports true.
     */
    public final Config<Boolean> onlyOverLimit = createConfig("onlyOverLimit", false)
            .setDisplayName("Only Imminent")
            .setDescription("Only renders the overlay if 2 buffs have been taken");

    public GluttonGambitFeature(Feature parent) {
        super(GambitType.GLUTTON.getName(), GambitType.GLUTTON.getDescription(), true, parent);
        addAuthors("SampleAuthor");
        register();
    }

    private void register() {
        buffRoomOverlay.setDisplayFunction(v -> {
            if (!shouldFunction() || !inBuffGlutton()) return Optional.empty();

            TrackedRaid raid = Wynncraft.raid.getCurrentRaid();
            int buffTaken = Wynncraft.raid.getBuffsTaken();
            boolean overLimit = isOverLimit(raid, buffTaken);

            // With onlyOverLimit off, the counter is shown at any count; with it on, only when
            // over the limit.
            if (overLimit || !onlyOverLimit.get()) return Optional.of(getOverlay(buffTaken, overLimit));

            return Optional.empty();
        });
    }

    private boolean isOverLimit(TrackedRaid raid, int buffTaken) {
        // Outside a tracked TWP raid, the limit is simply two buffs in total.
        if (raid == null || !(raid.getContext() instanceof TWP)) return buffTaken >= 2;

        WynnRaid.Room current = raid.getCurrentRoom().room();

        if (current == WynnRaid.CommonRoom.TWP_BUFF_ROOM_3) return buffTaken >= 2;

        // An unknown buff count at BR1 entry (negative) is treated as zero; a negative BR2 count means BR2 has not been entered yet.
        int br1Entry = Math.max(raid.getClientBuffsAtBR1Entry(), 0);
        int br2Entry = raid.getClientBuffsAtBR2Entry();

        // Before BR2 is entered, one buff taken since BR1 entry already counts as over; e.g. BR1
        // entry 0 and 1 taken gives true.
        if (br2Entry < 0) return (buffTaken - br1Entry) >= 1;

        // One buff taken in BR1 keeps the result true for the rest of the raid; e.g. entries 0 and
        // 1 give true at any count.
        int buffsTakenInBR1 = br2Entry - br1Entry;
        return buffsTakenInBR1 >= 1 || buffTaken >= 2;
    }

    private boolean inBuffGlutton() {
        return Wynncraft.raid.isInBuffRoom() && Wynncraft.gambit.isEnabled(GambitType.GLUTTON);
    }

    private TextBlock getOverlay(int buffTaken, boolean overLimit) {
        // The label and count use warning codes when over the limit and neutral codes otherwise.
        return new TextBlock().addLine(class_2561.method_43470((overLimit ? "§c" : "§f") + "Buffs Taken: " +(overLimit ? "§4" : "§a") + buffTaken));
    }
}
