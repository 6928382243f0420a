/*
 * Keeps the client player's own Vision user data current and overlays the equipped title from the
 * title catalog onto it. A new session cancels any pending fetch, bumps a generation counter and
 * schedules an immediate fetch. Joining Wynncraft schedules a fetch only when none is pending,
 * delayed by the cache's next refresh time. Each fetch reschedules itself while its captured
 * generation still matches, so a chain started in an earlier session dies out. Raid streak and
 * catalog events patch the held data in place.
 */
package com.welraro.service.vision;

import com.welraro.core.ListenerComponent;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.feature.player.PlayerNametagFeature;
import com.welraro.service.Services;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.api.player.utils.VisionUserDataCache;
import com.welraro.service.vision.api.title.TitleCatalogCache;
import com.welraro.service.vision.api.title.TitleCatalogData;
import com.welraro.service.vision.api.title.TitleNametag;
import com.welraro.service.vision.event.RaidStreakUpdateEvent;
import com.welraro.service.vision.event.TitleCatalogUpdatedEvent;
import com.welraro.util.general.LogUtils;
import com.welraro.util.welraro.WelraroUtils;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class ClientVisionData extends ListenerComponent {

    private static final Logger LOGGER = LogUtils.getLogger(ClientVisionData.class);

    private ScheduledFuture<Void> requestFuture;
    /**
     * Captured by each scheduled run; only a run whose captured value still equals this one may
     * schedule the next.
     */
    private volatile int generation;
    private volatile @Nullable VisionUserData clientData;

    public Optional<VisionUserData> getClientData() {
        return Optional.ofNullable(clientData);
    }

    @EventHandler(phase = Phase.PRE, alwaysInvoke = true)
    public void onNewSession(NewSessionEvent event) {
        if (requestFuture != null) {
            // cancel(false) lets a fetch that is already running finish, and the generation bump
            // below stops it from rescheduling.
            requestFuture.cancel(false);
        }
        generation++;
        future(0);
    }

    @EventHandler(phase = Phase.PRE, alwaysInvoke = true)
    public void onJoinWynn(WynncraftConnectionEvents.Join event) {
        if (requestFuture == null || requestFuture.isDone()) {
            @Nullable Long nextRefresh = VisionUserDataCache.getNextRefresh(WelraroUtils.getClientUuid());
            // No known refresh time means fetch at once.
            future(nextRefresh != null ? nextRefresh : 0L);
        }
    }

    @EventHandler
    public void onStreakUpdate(RaidStreakUpdateEvent event) {
        VisionUserData data = clientData;

        if (data != null) data.setRaids(event.getUpdated());
    }

    @EventHandler
    public void onCatalogUpdated(TitleCatalogUpdatedEvent event) {
        applyEquippedTitle(TitleCatalogCache.peek());
    }

    private void applyEquippedTitle(@Nullable TitleCatalogData catalog) {
        if (catalog == null) return;
        VisionUserData.Title title = TitleNametag.from(catalog);
        VisionUserData cached = clientData;
        VisionUserData libCache = VisionUserDataCache.getForce(WelraroUtils.getClientUuid());
        // The non-short-circuit |= makes sure both copies get the title, not just the first one
        // that changed.
        boolean changed = overlayTitle(cached, title);
        changed |= overlayTitle(libCache, title);
        if (changed) Feature.getInstance(PlayerNametagFeature.class).invalidate(WelraroUtils.getClientUuid().toString());
    }

    private static boolean overlayTitle(@Nullable VisionUserData data, VisionUserData.@Nullable Title title) {
        // Equal titles, including two nulls, count as no change, so the nametag is not invalidated
        // for nothing.
        if (data != null && !Objects.equals(title, data.getTitle())) {
            data.setTitle(title);
            return true;
        }
        return false;
    }

    private void future(long delayMilli) {
        int gen = generation;
        requestFuture = Services.scheduler.schedule(() -> {
            // Outside Wynncraft the run returns without rescheduling, which ends the chain until
            // the next join or session.
            if (!Services.multiplayer.isInWynncraft()) return null;

            try {
                updateInfo();
            } catch (Throwable t) {
                LOGGER.warn("Failed to update client Vision data", t);

                // try again in a minute
                if (gen == generation) future(60000);
                return null;
            }

            @Nullable Long nextRefresh = VisionUserDataCache.getNextRefresh(WelraroUtils.getClientUuid());
            // The delay has a floor of 30 s: a next refresh of 10000 ms waits 30000 ms, and no
            // known refresh waits 60000 ms.
            if (gen == generation) future(nextRefresh != null ? Math.max(nextRefresh, 30000) : 60000); // every minute

        return null;
        }, delayMilli, TimeUnit.MILLISECONDS);
    }

    private void updateInfo() {
        // The fresh object replaces the held one, so the title is re-applied to it straight after.
        clientData = VisionUserDataCache.get(WelraroUtils.getClientUuid());
        applyEquippedTitle(TitleCatalogCache.peek());
    }

}
