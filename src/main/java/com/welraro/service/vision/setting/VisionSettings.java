/*
 * Keeps a local copy of the user's settings in step with the server. forceUpdate fetches a
 * snapshot with GET, while updateSetting applies an edit locally at once and queues it for a
 * PATCH. At most one PATCH runs at a time; edits made meanwhile collect in pending and go out as
 * one batch when the running PATCH finishes. Requests run on CompletableFuture workers, and their
 * results are handed to McUtils.execute. There the handlers take the lock, drop out-of-order
 * snapshots by generation, re-apply pending edits and post a VisionSettingSyncEvent.
 */
package com.welraro.service.vision.setting;

import com.welraro.Welraro;
import com.welraro.constant.Constants;
import com.welraro.core.ListenerComponent;
import com.welraro.service.Services;
import com.welraro.service.vision.event.VisionSettingSyncEvent;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.request.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

public class VisionSettings extends ListenerComponent {

    private final Logger LOGGER = LogUtils.getLogger(getClass());

    /**
     * Guards patchInFlight, pending and both generation counters; lastSync is volatile, so
     * currentValue and getLastSync read it without the lock.
     */
    private final Object lock = new Object();

    // catch-up mechanism state
    private boolean patchInFlight;
    /**
     * A later edit to the same setting replaces the earlier value here, so only the newest value
     * is sent.
     */
    private final Map<Setting, Object> pending = new HashMap<>();

    // generation counter so older responses can't overwrite newer snapshots
    private long nextGeneration;
    /**
     * Each GET or PATCH takes a number when it starts, and a reply is applied only if its number
     * is not below this one. For example, a GET gets 1 and a PATCH gets 2; if the PATCH reply is
     * applied first, this becomes 2 and the late GET reply is dropped.
     */
    private long lastAppliedGeneration;

    private volatile @Nullable VisionSettingData lastSync;

    public void forceUpdate() {
        if (Services.vision.getAuthToken().isEmpty()) {
            LOGGER.info("Cannot fetch Welraro User settings: not logged in");
            return;
        }

        long generation;
        synchronized (this.lock) {
            // The number is taken before the request starts, so ordering follows when a request
            // was sent, not when its reply returns.
            generation = ++this.nextGeneration;
        }

        CompletableFuture.supplyAsync(this::fetchSnapshot)
                .whenComplete((snapshot, error) -> McUtils.execute(() -> this.onGetComplete(snapshot, generation, error)));
    }

    public @Nullable Object currentValue(Setting setting) {
        VisionSettingData data = this.lastSync;
        if (data == null) {
            return null;
        }
        return setting.value(data);
    }

    public void updateSetting(Setting setting, Object value) {
        if (setting == null || value == null) {
            return;
        }

        if (Services.vision.getAuthToken().isEmpty()) {
            LOGGER.info("Cannot update Welraro User settings: not logged in");
            return;
        }

        synchronized (this.lock) {
            this.pending.put(setting, value);
            VisionSettingData last = this.lastSync;
            // The edit is overlaid onto a clone, so anyone holding the previous lastSync never
            // sees it change; with no prior snapshot, the edit lands on the all-true defaults.
            this.lastSync = setting.overlay(last == null ? new VisionSettingData() : last.clone(), value);
            // While a PATCH is running, the edit waits in pending, and onPatchComplete sends it
            // later.
            if (!this.patchInFlight) {
                this.sendPendingLocked();
            }
        }
    }

    // caller must hold lock
    private void sendPendingLocked() {
        if (this.pending.isEmpty()) {
            this.patchInFlight = false;
            return;
        }

        // The batch is copied before pending is cleared, so the worker owns its own map while new
        // edits go into pending.
        Map<Setting, Object> batch = new HashMap<>(this.pending);
        this.pending.clear();
        this.patchInFlight = true;
        long generation = ++this.nextGeneration;

        CompletableFuture.supplyAsync(() -> this.patchSnapshot(batch))
                .whenComplete((snapshot, error) -> McUtils.execute(() -> this.onPatchComplete(snapshot, generation, error)));
    }

    private void onGetComplete(@Nullable VisionSettingData snapshot, long generation, @Nullable Throwable error) {
        synchronized (this.lock) {
            if (error != null) {
                LOGGER.warn("Failed to fetch Welraro User settings", error);
                return;
            }
            if (this.patchInFlight || !this.pending.isEmpty()) {
                // don't stomp unsent edits with a stale-on-arrival fragment
                return;
            }
            this.applySnapshotLocked(snapshot, generation);
        }
    }

    private void onPatchComplete(@Nullable VisionSettingData snapshot, long generation, @Nullable Throwable error) {
        synchronized (this.lock) {
            if (error != null) {
                LOGGER.warn("Failed to patch Welraro User settings", error);
            } else {
                this.applySnapshotLocked(snapshot, generation);
            }

            // Edits that arrived during this PATCH are sent now, whether or not it failed; when
            // none are left, the in-flight flag clears.
            if (!this.pending.isEmpty()) {
                this.sendPendingLocked();
            } else {
                this.patchInFlight = false;
            }
        }
    }

    // caller must hold lock
    private void applySnapshotLocked(@Nullable VisionSettingData snapshot, long generation) {
        // A null snapshot, from a failed or unparsable reply, leaves the state as it is; equal
        // generations pass because each request has its own number.
        if (snapshot == null || generation < this.lastAppliedGeneration) {
            return;
        }
        this.lastAppliedGeneration = generation;

        // re-overlay pending edits so user intent survives stale snapshots
        VisionSettingData applied = snapshot.clone();

        for (Map.Entry<Setting, Object> entry : this.pending.entrySet()) {
            entry.getKey().overlay(applied, entry.getValue());
        }

        this.lastSync = applied;
        Welraro.postEvent(new VisionSettingSyncEvent(applied));
    }

    private @Nullable VisionSettingData fetchSnapshot() {
        Request.WelraroJsonResponse response = Request.welraroJson(
                Services.vision.settings(),
                "GET",
                null
        );

        // A non-OK status or an empty body becomes null rather than an exception, so whenComplete
        // sees no error, and only the null check in applySnapshotLocked drops the reply.
        if (!response.isOK() || response.body() == null) {
            LOGGER.info("Cannot fetch Welraro User settings: {}", response.statusCode());
            return null;
        }

        return this.parseSnapshot(response.body());
    }

    private @Nullable VisionSettingData patchSnapshot(Map<Setting, Object> batch) {
        Request.WelraroJsonResponse response = Request.welraroJson(
                Services.vision.settings(),
                "PATCH",
                SettingsPatchBody.from(batch)
        );

        if (!response.isOK() || response.body() == null) {
            LOGGER.info("Cannot patch Welraro User settings: {}", response.statusCode());
            return null;
        }

        return this.parseSnapshot(response.body());
    }

    private @Nullable VisionSettingData parseSnapshot(JsonNode body) {
        try {
            // Together with ignoreUnknown on VisionSettingData, extra server fields are accepted,
            // and fields absent from the body keep their default of true.
            return Constants.LENIENT_MAPPER.treeToValue(body, VisionSettingData.class);
        } catch (Exception e) {
            LOGGER.warn("Failed to parse settings snapshot", e);
            return null;
        }
    }

    public @Nullable VisionSettingData getLastSync() {
        return this.lastSync;
    }
}
