package com.welraro.service.announcement;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.TickEvent;
import com.welraro.service.Service;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queues announcements and shows them in chat on the next client tick that has a player, so an
 * announcement added while joining is not lost before the chat exists.
 */
public class AnnouncementService extends Service {

    private final Queue<TextBlock> pending = new ConcurrentLinkedQueue<>();

    public void addAnnouncement(TextBlock announcement, AnnouncementType type) {
        pending.add(announcement);
    }

    @EventHandler(phase = Phase.POST)
    public void onTick(TickEvent event) {
        if (McUtils.getPlayer() == null) return;
        TextBlock announcement;
        while ((announcement = pending.poll()) != null) {
            announcement.sendChat();
        }
    }

    public enum AnnouncementType {
        NORMAL
    }
}
