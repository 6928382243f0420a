/*
 * Defines the event payloads raised around a tracked raid: a start prompt, raid start and end,
 * room entry and exit, misfire countdown updates, parsed end messages, taken rewards and raw raid
 * messages. Each payload is an Event subclass whose fields are set once in the constructor and
 * only read through getters. Start and End share the private RaidEvent base, which carries the
 * TrackedRaid, while the rest extend Event directly. End and EndedRoom do not store their context
 * or leave reason; they read these from the raid or room entry on each call.
 */
package com.welraro.wynncraft.raid.event;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.raid.RaidEndData;
import com.welraro.wynncraft.raid.RaidEndReason;
import com.welraro.wynncraft.raid.RaidRewards;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.raid.types.WynnRaid;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * Only a namespace for the nested event classes; the private constructor keeps it from being
 * instantiated.
 */
public final class RaidEvents {
    private RaidEvents() {}

    /**
     * The class and its constructor are private, so only classes nested in RaidEvents can extend
     * it, and they inherit the public getRaid.
     */
    private static class RaidEvent extends Event {
        protected final TrackedRaid raid;

        private RaidEvent(TrackedRaid raid) {
            this.raid = raid;
        }

        public TrackedRaid getRaid() {
            return raid;
        }
    }

    public static class StartPrompt extends Event {
        @Nullable
        private final WynnRaid raid;
        private final String prompter;

        public StartPrompt(@Nullable WynnRaid raid, String prompter) {
            this.raid = raid;
            this.prompter = prompter;
        }

        /**
         * The prompted raid,
         * Or <code>null</code> when none is known
         */
        @Nullable
        public WynnRaid getRaid() {
            return raid;
        }

        /**
         * The player who prompted this raid
         */
        public String getPrompter() {
            return prompter;
        }
    }

    public static class Start extends RaidEvent {
        public Start(TrackedRaid raid) {
            super(raid);
        }
    }

    public static class End extends RaidEvent {
        private final RaidEndReason reason;

        public End(TrackedRaid raid, RaidEndReason reason) {
            super(raid);
            this.reason = reason;
        }

        /**
         * Reads the context from the stored raid when called, rather than capturing it when the
         * event was built.
         */
        public WynnRaid getContext() {
            return raid.getContext();
        }

        public RaidEndReason getReason() {
            return reason;
        }
    }

    public static class EnteredRoom extends Event {
        private final TrackedRaid.RoomEntry room;

        public TrackedRaid.RoomEntry getRoom() {
            return room;
        }

        public EnteredRoom(TrackedRaid.RoomEntry room) {
            this.room = room;
        }
    }

    public static class EndedRoom extends Event {
        private final TrackedRaid.RoomEntry room;

        /**
         * Delegates to the room entry, so the value reflects the entry's state at the moment this
         * is called.
         */
        public RaidEndReason getLeftReason() {
            return room.getLeftReason();
        }

        public TrackedRaid.RoomEntry getRoom() {
            return room;
        }

        public EndedRoom(TrackedRaid.RoomEntry room) {
            this.room = room;
        }
    }

    /**
     * Carries whatever count the raiser passes in; nothing here checks its range.
     */
    public static class MisfireCountUpdate extends Event {
        private final int spellsUntilMisfire;

        public MisfireCountUpdate(int spellsUntilMisfire) {
            this.spellsUntilMisfire = spellsUntilMisfire;
        }

        public int getSpellsUntilMisfire() {
            return spellsUntilMisfire;
        }
    }

    public static class ParsedEndMsg extends Event {
        private final TrackedRaid lastRaid;
        private final RaidEndData endData;

        public ParsedEndMsg(TrackedRaid lastRaid, RaidEndData endData) {
            this.lastRaid = lastRaid;
            this.endData = endData;
        }

        public TrackedRaid getLastRaid() {
            return lastRaid;
        }

        public RaidEndData getEndData() {
            return endData;
        }
    }

    public static class RewardTaken extends Event {
        private final TrackedRaid lastRaid;
        private final RaidRewards reward;

        public RewardTaken(TrackedRaid lastRaid, RaidRewards reward) {
            this.lastRaid = lastRaid;
            this.reward = reward;
        }

        public TrackedRaid getLastRaid() {
            return lastRaid;
        }

        public RaidRewards getReward() {
            return reward;
        }
    }

    public static class RaidMessage extends Event {
        private final class_2561 message;

        public RaidMessage(class_2561 message) {
            this.message = message;
        }

        public class_2561 getMessage() {
            return message;
        }
    }
}
