/*
 * Keeps the player's title catalog as a single entry in an expiring cache filled from the vision
 * titles endpoint, and applies local changes to that entry: the server's echo of a selection
 * PATCH, whole-title replacements, and incremental requirement progress. Changes that swap or
 * refresh the stored catalog post a TitleCatalogUpdatedEvent through McUtils.execute. Besides the
 * cache, the class holds two pieces of shared mutable state: the last HTTP status seen, read by
 * lastWasUnavailable, and a one-title suppression window. replaceTitle opens that window, and
 * patchTitleProgress checks it first, so progress pushes for a title just replaced are dropped for
 * 1.5 seconds.
 */
package com.welraro.service.vision.api.title;

import com.welraro.Welraro;
import com.welraro.constant.Constants;
import com.welraro.service.Services;
import com.welraro.service.vision.api.requirement.RequirementProgress;
import com.welraro.service.vision.event.TitleCatalogUpdatedEvent;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.request.HttpStatusCode;
import com.welraro.util.request.Request;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

/**
 * The title catalog cache of Player Vision.
 *
 * <p>Using CacheMap (CacheType.EXPIRE) as the caching solution.</p>
 */
public final class TitleCatalogCache {

    private static final Logger logger = LogUtils.getLogger(TitleCatalogCache.class);

    /**
     * The only key ever used, so the cache holds at most one catalog.
     */
    public static final String CACHE_KEY = "me";

    /**
     * Written by both the fetch function and patchSelection and read by lastWasUnavailable;
     * volatile so a write from the fetching thread is visible to readers on other threads.
     */
    private static volatile int lastStatusCode;

    private TitleCatalogCache() {
    }

    /**
     * The fetch function returns a pair of the value and its lifetime in milliseconds; every
     * failure path returns a null value paired with 30 000 ms, while the default expiry is 2
     * minutes (120 000 ms).
     */
    private static final CacheMap<String, TitleCatalogData> cache =
            CacheMap.<String, TitleCatalogData>of("titleCatalog", CacheType.EXPIRE)
                    .fetchFunctionWithExpiration(k -> {
                        Request req = Request.welraro(Services.vision.titlesCatalog());
                        // A response without a code is recorded as -1, which never equals the 503
                        // code, so lastWasUnavailable reports false in that case.
                        lastStatusCode = req.getResponseCode().orElse(-1);
                        if (!req.isOK()) {
                            return Pair.of(null, 30 * 1000L);
                        }
                        try {
                            JsonNode json = req.getResponseAsJsonNode();
                            TitleCatalogData data = Constants.LENIENT_MAPPER.treeToValue(json, TitleCatalogData.class);
                            // The lifetime comes from the response, with 2 minutes and 30 seconds
                            // passed in as the two arguments.
                            return Pair.of(data, req.getExpirationTime(2 * 60 * 1000L, 30 * 1000L));
                        } catch (Exception e) {
                            logger.info("Exception on parsing title catalog response", e);
                            return Pair.of(null, 30 * 1000L);
                        }
                    })
                    .expire(2 * 60 * 1000L);

    @Nullable
    public static TitleCatalogData get() {
        return cache.get(CACHE_KEY);
    }

    @Nullable
    public static TitleCatalogData getForce() {
        return cache.getForce(CACHE_KEY);
    }

    @Nullable
    public static TitleCatalogData refresh() {
        // After the forced fetch, the result is read back through peek, and the update event is
        // posted only when a catalog is actually stored.
        cache.forceFetch(CACHE_KEY, false);
        TitleCatalogData data = peek();
        if (data != null) {
            McUtils.execute(() -> Welraro.postEvent(new TitleCatalogUpdatedEvent()));
        }
        return data;
    }

    // Sends the selection to the server, applies the echoed selection to the cached catalog and broadcasts an update.
    @Nullable
    public static TitleCatalogData patchSelection(TitleSelectionData body) {
        Request.WelraroJsonResponse resp = Request.welraroJson(
                Services.vision.titlesCatalog(), "PATCH", body);
        // The status is recorded even on failure, so lastWasUnavailable reflects this PATCH rather
        // than the last fetch.
        lastStatusCode = resp.statusCode();
        // A failed call or an empty body returns null and leaves the cached catalog untouched.
        if (!resp.isOK() || resp.body() == null) {
            logger.info("Cannot patch title selection: {}", resp.statusCode());
            return null;
        }
        try {
            TitleSelectionData selection = Constants.LENIENT_MAPPER.treeToValue(resp.body(), TitleSelectionData.class);
            // With nothing cached, the catalog is fetched, and it already holds the change.
            TitleCatalogData data = peek();
            if (data == null) {
                return refresh();
            }
            // data is the object peek returned, so the selection is written into the cached
            // instance in place.
            applySelection(data, selection);
            // Notify subscribers on the client thread.
            McUtils.execute(() -> Welraro.postEvent(new TitleCatalogUpdatedEvent()));
            return data;
        } catch (Exception e) {
            logger.info("Exception on parsing title selection patch response", e);
            return null;
        }
    }

    // Applies the equipped title and the shader selected for one title to the catalog.
    static void applySelection(TitleCatalogData catalog, TitleSelectionData selection) {
        if (catalog == null || selection == null) {
            return;
        }
        // Copied as-is, so a null equippedTitle in the echo clears the equipped title on the
        // catalog.
        catalog.setEquippedTitle(selection.getEquippedTitle());
        TitleSelectionData.SelectedShader shader = selection.getSelectedShader();
        // A missing or blank shader target leaves every shader choice as it was, while the
        // equipped title above has already been applied.
        if (shader == null || shader.getTitle() == null || shader.getTitle().isBlank()) {
            return;
        }
        TitleCatalogData.TitleEntry title = catalog.findTitle(shader.getTitle());
        // A title code that is not in the catalog is ignored without error.
        if (title != null) {
            title.setSelectedShader(shader.getShader());
        }
    }

    /** Replaces the cached catalog and broadcasts an update. */
    public static void replace(TitleCatalogData data) {
        if (data == null) {
            return;
        }
        // The event is posted after the put, so subscribers that read the cache see the new
        // catalog.
        cache.put(CACHE_KEY, data);
        McUtils.execute(() -> Welraro.postEvent(new TitleCatalogUpdatedEvent()));
    }

    @Nullable
    public static TitleCatalogData peek() {
        // Looks the key up in getMap() directly instead of calling cache.get, so it only reports
        // what is already stored and does not go through the fetch function.
        return cache.getMap().get(CACHE_KEY);
    }

    public static boolean lastWasUnavailable() {
        return lastStatusCode == HttpStatusCode.SERVICE_UNAVAILABLE.getCode();
    }

    /** Replaces, or appends, one title entry in the cached catalog. Returns false when no catalog is cached. */
    public static boolean replaceTitle(TitleCatalogData.TitleEntry entry) {
        // Entries without a code are rejected before the suppression window opens, because
        // replaceIn matches entries by code.
        if (entry == null || entry.getCode() == null || entry.getCode().isBlank()) {
            return false;
        }
        // Ignore incremental progress patches for this title for a short while.
        suppressProgressNotify(entry.getCode());
        // The suppression window stays open even when this returns false for lack of a cached
        // catalog.
        TitleCatalogData data = peek();
        if (data == null || data.getTitles() == null) {
            return false;
        }
        List<TitleCatalogData.TitleEntry> titles = data.getTitles();
        // Copies into an ArrayList, which supports the set and add calls in replaceIn, and stores
        // the copy back on the catalog. The cached instance is mutated in place and no update
        // event is posted here.
        if (!(titles instanceof ArrayList)) {
            titles = new ArrayList<>(titles);
            data.setTitles(titles);
        }
        replaceIn(titles, entry);
        return true;
    }

    /**
     * Patches a title's progress: replaces the matching requirements (by key) in every incomplete
     * stage at {@code featureOrdinal} or already holding one of the updated keys, then recomputes
     * stage/title unlock flags and replaces the cached catalog. A no-op unless {@code featureType}
     * is TITLE or while progress patches for the title are suppressed.
     */
    public static void patchTitleProgress(String featureType, String subjectCode, int featureOrdinal,
                                          List<RequirementProgress> requirements) {
        if (!"TITLE".equals(featureType) || subjectCode == null || requirements == null) {
            return;
        }
        // Checked before the deep copy, so suppressed patches cost no serialization.
        if (shouldSuppressProgressNotify(subjectCode)) {
            return;
        }
        TitleCatalogData current = peek();
        if (current == null || current.getTitles() == null) {
            return;
        }
        // Mutate a deep copy rather than the cached instance.
        TitleCatalogData copy = copyCatalog(current);
        if (copy == null || copy.getTitles() == null) {
            return;
        }
        // Only the first title whose code matches is patched, and replace(copy) posts the event;
        // if no title matches, the copy is discarded and nothing is posted.
        for (TitleCatalogData.TitleEntry title : copy.getTitles()) {
            if (!subjectCode.equals(title.getCode())) {
                continue;
            }
            patchStageRequirements(title, featureOrdinal, requirements);
            refreshUnlockState(title);
            replace(copy);
            return;
        }
    }

    @Nullable
    private static TitleCatalogData copyCatalog(TitleCatalogData source) {
        try {
            // The round trip through a Jackson tree builds a separate object graph, so edits to
            // the copy do not reach the cached catalog until replace stores it.
            return Constants.LENIENT_MAPPER.treeToValue(
                    Constants.LENIENT_MAPPER.valueToTree(source), TitleCatalogData.class);
        } catch (Exception e) {
            logger.info("Failed to copy title catalog for progress patch", e);
            return null;
        }
    }

    /**
     * Single slot: only one title code is suppressed at a time, and a later suppressProgressNotify
     * call with another code replaces it.
     */
    @Nullable
    private static volatile String suppressProgressCode;
    private static volatile long suppressProgressUntilMs;

    public static void suppressProgressNotify(String titleCode) {
        suppressProgressCode = titleCode;
        // Window of 1500 ms; for example, a call at t=10 000 drops progress patches for that code
        // until t=11 500.
        suppressProgressUntilMs = System.currentTimeMillis() + 1500L;
    }

    private static boolean shouldSuppressProgressNotify(String titleCode) {
        String code = suppressProgressCode;
        if (code == null || !code.equals(titleCode)) {
            return false;
        }
        // The comparison is strict, so a patch arriving exactly at the deadline is still dropped;
        // once the deadline has passed, the slot is cleared.
        if (System.currentTimeMillis() > suppressProgressUntilMs) {
            suppressProgressCode = null;
            return false;
        }
        return true;
    }

    private static void replaceIn(List<TitleCatalogData.TitleEntry> titles, TitleCatalogData.TitleEntry entry) {
        for (int i = 0; i < titles.size(); i++) {
            // The first entry with the same code is replaced in its position; with no match, the
            // entry is appended at the end.
            if (entry.getCode().equals(titles.get(i).getCode())) {
                titles.set(i, entry);
                return;
            }
        }
        titles.add(entry);
    }

    /** Patches requirements in incomplete stages at featureOrdinal or already holding one of the updated keys. */
    private static void patchStageRequirements(TitleCatalogData.TitleEntry title, int featureOrdinal,
                                               List<RequirementProgress> updates) {
        if (title.getStages() == null) {
            return;
        }

        // Keys are collected only for hasAnyKey. Updates with a null key are still passed to
        // patchRequirements, where they never match and are appended.
        Set<String> updateKeys = new HashSet<>();
        for (RequirementProgress update : updates) {
            if (update.getKey() != null) {
                updateKeys.add(update.getKey());
            }
        }

        for (TitleCatalogData.Stage stage : title.getStages()) {
            // Completed stages are never patched, even when their index matches.
            if (stage.isCompleted()) {
                continue;
            }
            // Patch the ordinal-matched stage and any stage already carrying one of the updated keys.
            boolean sameOrdinal = stage.getIndex() == featureOrdinal;
            // Example: with featureOrdinal 2, an incomplete stage with index 1 that already holds
            // a requirement keyed "kills" is patched when an update carries "kills".
            if (!sameOrdinal && !hasAnyKey(stage, updateKeys)) {
                continue;
            }
            // Needed only for the ordinal-matched stage; hasAnyKey returns false for a stage whose
            // list is null.
            ensureRequirements(stage);
            patchRequirements(stage.getRequirements(), updates);
        }
    }

    private static boolean hasAnyKey(TitleCatalogData.Stage stage, Set<String> keys) {
        if (keys.isEmpty() || stage.getRequirements() == null) {
            return false;
        }
        for (RequirementProgress requirement : stage.getRequirements()) {
            if (requirement.getKey() != null && keys.contains(requirement.getKey())) {
                return true;
            }
        }
        return false;
    }

    // Allocates the requirement list of a stage that has none.
    private static void ensureRequirements(TitleCatalogData.Stage stage) {
        if (stage.getRequirements() == null) {
            stage.setRequirements(new ArrayList<>());
        }
    }

    private static void patchRequirements(@Nullable List<RequirementProgress> target,
                                          List<RequirementProgress> updates) {
        // A null target is ignored, and nothing is allocated here.
        if (target == null) {
            return;
        }
        for (RequirementProgress update : updates) {
            boolean replaced = false;
            for (int i = 0; i < target.size(); i++) {
                RequirementProgress existing = target.get(i);
                // Matching is by key only: the first existing requirement with an equal key is
                // replaced by the whole update object.
                if (existing.getKey() != null && existing.getKey().equals(update.getKey())) {
                    target.set(i, update);
                    replaced = true;
                    break;
                }
            }
            // Requirements not yet on the stage are appended.
            if (!replaced) {
                target.add(update);
            }
        }
    }

    @Nullable
    private static TitleCatalogData.Stage findStage(TitleCatalogData.TitleEntry title, int stageIndex) {
        if (title.getStages() == null) {
            return null;
        }
        for (TitleCatalogData.Stage stage : title.getStages()) {
            // Returns the first stage with that index, or null if none has it.
            if (stage.getIndex() == stageIndex) {
                return stage;
            }
        }
        return null;
    }

    private static void refreshUnlockState(TitleCatalogData.TitleEntry title) {
        if (title.getStages() == null || title.getStages().isEmpty()) {
            return;
        }
        // An incomplete stage becomes completable once its claimed count reaches the required count.
        for (TitleCatalogData.Stage stage : title.getStages()) {
            if (stage.isCompleted()) {
                continue;
            }
            // Example: with a claimed count of 3 and a required count of 3, the stage is marked
            // completable. Completable is only ever set to true here, never cleared.
            if (stage.claimedCount() < stage.requiredCount()) {
                continue;
            }
            stage.setCompletable(true);
        }
        // The title is unlocked once its first stage is completed.
        TitleCatalogData.Stage stage0 = findStage(title, 0);
        // completed itself is never set in this method, so unlocking depends on the completed flag
        // already carried by stage 0.
        if (stage0 != null && stage0.isCompleted()) {
            title.setUnlocked(true);
        }
    }
}
