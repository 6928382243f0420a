/*
 * Tracks one raid session through raidStart and raidEnd, plus buff-room presence, buffs taken and
 * whether the raid menu is open. raidStart does not choose the raid, so setCurrentRaid is called
 * separately. raidEnd moves the current raid into lastRaid and sets currentRaid to NONE. Both
 * clear the buff count. setInRaid changes only the flag and skips these resets.
 */
package com.welraro.util.player.status;

import com.welraro.event.events.RaidType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.apache.commons.lang3.mutable.MutableInt;

@Environment(EnvType.CLIENT)
public class RaidState {
    private boolean inRaid = false;
    /**
     * True from raidEnd until the next raidStart, and false before any raid has ended.
     */
    private boolean raidEndedBeforeStarting = false;
    private RaidType currentRaid = RaidType.NONE;
    private RaidType lastRaid = RaidType.NONE;
    private boolean inBuffRoom = false;
    private int buffTaken = 0;
    /**
     * A shared mutable counter starting at 10; it is public and returned by reference, so callers
     * change it in place, and neither raidStart nor raidEnd resets it.
     */
    public final MutableInt nextMisfire = new MutableInt(10);
    private boolean raidMenuOpened = false;

    public void raidStart() {
        inRaid = true;
        raidEndedBeforeStarting = false;
        buffTaken = 0;
    }

    public void raidEnd() {
        inRaid = false;
        raidEndedBeforeStarting = true;
        // Copied before currentRaid is cleared; reversing the order would always leave lastRaid as
        // NONE.
        lastRaid = currentRaid;
        currentRaid = RaidType.NONE;
        buffTaken = 0;
    }

    public void enteredBuffRoom() {
        inBuffRoom = true;
    }

    public void leftBuffRoom() {
        inBuffRoom = false;
    }

    public void tookBuff() {
        // Counts up without limit until raidStart, raidEnd or resetBuffTaken sets it back to zero.
        buffTaken++;
    }

    public void resetBuffTaken() {
        buffTaken = 0;
    }

    public void openedRaidMenu() {
        raidMenuOpened = true;
    }

    public void closedRaidMenu() {
        raidMenuOpened = false;
    }

    public boolean isInRaid() {
        return inRaid;
    }

    public boolean isRaidEndedBeforeStarting() {
        return raidEndedBeforeStarting;
    }

    public RaidType getCurrentRaid() {
        return currentRaid;
    }

    public RaidType getLastRaid() {
        return lastRaid;
    }

    public boolean isInBuffRoom() {
        return inBuffRoom;
    }

    public int getBuffTaken() {
        return buffTaken;
    }

    public MutableInt getNextMisfire() {
        return nextMisfire;
    }

    public boolean isRaidMenuOpened() {
        return raidMenuOpened;
    }

    public void setInRaid(boolean inRaid) {
        this.inRaid = inRaid;
    }

    public void setCurrentRaid(RaidType currentRaid) {
        this.currentRaid = currentRaid;
    }
}
