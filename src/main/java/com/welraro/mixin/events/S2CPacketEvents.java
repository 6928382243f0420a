package com.welraro.mixin.events;

import com.welraro.core.event.Cancellable;
import com.welraro.core.event.Event;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3414;
import net.minecraft.class_6880;

/**
 * Holder for the events posted while the client handles a packet from the server.
 */
public final class S2CPacketEvents {

    private S2CPacketEvents() {
    }

    /**
     * A chat (not action bar) message. In PRE, cancelling drops it and a text set by a listener
     * is the one shown.
     */
    public static class ChatMsg extends Event implements Cancellable {

        private class_2561 text;

        public ChatMsg(class_2561 text) {
            this.text = text;
        }

        public class_2561 getText() {
            return this.text;
        }

        public void setText(class_2561 text) {
            this.text = text;
        }
    }

    public static class PlaySound extends Event {

        private final class_6880<class_3414> sound;
        private final double x;
        private final double z;

        public PlaySound(class_6880<class_3414> sound, double x, double z) {
            this.sound = sound;
            this.x = x;
            this.z = z;
        }

        public class_6880<class_3414> getSound() {
            return this.sound;
        }

        public double getX() {
            return this.x;
        }

        public double getZ() {
            return this.z;
        }

        public boolean isSound(class_3414 sound) {
            return this.sound.comp_349().equals(sound);
        }
    }

    /**
     * Tracked data of an entity was updated.
     */
    public static class SetEntityData extends Event {

        private final class_1297 entity;

        public SetEntityData(class_1297 entity) {
            this.entity = entity;
        }

        public class_1297 getEntity() {
            return this.entity;
        }
    }

    /**
     * The contents of a whole container were sent.
     */
    public static class ContainerUpdate extends Event {
    }

    public static class SlotUpdate extends Event {

        private final int slotId;
        private final class_1799 stack;

        public SlotUpdate(int slotId, class_1799 stack) {
            this.slotId = slotId;
            this.stack = stack;
        }

        public int getSlotId() {
            return this.slotId;
        }

        public class_1799 getStack() {
            return this.stack;
        }
    }

    public static class TabListFooter extends Event {

        private final class_2561 footer;

        public TabListFooter(class_2561 footer) {
            this.footer = footer;
        }

        public class_2561 getFooter() {
            return this.footer;
        }
    }
}
