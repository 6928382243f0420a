/*
 * Stores statistics nodes as timestamped data points next to the registered fields of the base
 * manager, and keeps overall as the merge of every node. addDataNode merges a node into overall,
 * records it with the current time and requests a save. fromJson rebuilds both overall and the
 * list from the stored array, and toJson writes the fields first and then the array.
 * getNormalizedDataPoints buckets the points of a Period into local days.
 */
package com.welraro.core.persistent.manager.statistic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welraro.core.event.EventBus;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManager;

import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps every statistics node with the time it was added, next to the merged totals in
 * {@link #overall}. The manager listens on the event bus, so subclasses may handle events.
 */
public class StatisticsDataManager<N extends GenericDataField<?> & StatisticDataNode<N>> extends DataManager {
    /**
     * The array is added after the registered fields, so a registered field under this same key
     * would be replaced in the written json.
     */
    private static final String DATA_POINTS = "dataPoints";

    /**
     * Also serves as the prototype: emptyNode clones it, so clone must return a node without data,
     * or day buckets and reloads would start from the copied totals.
     */
    protected N overall;
    private final List<DataPoint<N>> dataPoints = new ArrayList<>();

    public record DataPoint<N>(long time, N node) {
    }

    public StatisticsDataManager(Path path, N prototype) {
        super(path);
        this.overall = prototype;
        EventBus.getInstance().register(this);
    }

    protected synchronized void addDataNode(N node) {
        // The receiver absorbs the argument, so overall grows by this node while the node itself
        // is stored unchanged.
        this.overall.merge(node);
        this.dataPoints.add(new DataPoint<>(System.currentTimeMillis(), node));
        this.persist();
    }

    /**
     * The nodes of the period merged per local day, oldest first; each point's time is the start
     * of its day in epoch millis.
     */
    public synchronized List<DataPoint<N>> getNormalizedDataPoints(Period period) {
        long start = period.start(System.currentTimeMillis());
        // TreeMap orders the day keys ascending, which makes the returned list oldest first.
        Map<Long, N> days = new TreeMap<>();
        for (DataPoint<N> point : this.dataPoints) {
            // For ALL_TIME the start is Long.MIN_VALUE, so no point is skipped.
            if (point.time() < start) continue;
            // Truncation happens in the system zone, so the key is local midnight: points at 09:00
            // and 21:00 of one local day share a key, while 00:30 the next day gets the next key.
            long day = Instant.ofEpochMilli(point.time()).atZone(ZoneId.systemDefault()).truncatedTo(ChronoUnit.DAYS).toInstant().toEpochMilli();
            // Each bucket starts from a fresh empty node, so merging never changes the stored
            // nodes or overall.
            days.computeIfAbsent(day, d -> this.emptyNode()).merge(point.node());
        }
        return days.entrySet().stream().map(e -> new DataPoint<>(e.getKey(), e.getValue())).toList();
    }

    @SuppressWarnings("unchecked")
    private N emptyNode() {
        return (N) this.overall.clone();
    }

    @Override
    protected void fromJson(JsonObject json) {
        super.fromJson(json);
        // Resetting overall before re-merging keeps a reload from adding the stored nodes on top
        // of totals already in memory.
        this.overall = this.emptyNode();
        this.dataPoints.clear();
        // A missing or non-array value leaves the list empty and overall empty.
        if (!(json.get(DATA_POINTS) instanceof JsonArray array)) return;
        for (JsonElement element : array) {
            JsonObject point = element.getAsJsonObject();
            N node = this.emptyNode();
            // An element without a node or time throws out of this method, so later elements are
            // not read.
            node.fromJson(point.get("node"));
            this.overall.merge(node);
            this.dataPoints.add(new DataPoint<>(point.get("time").getAsLong(), node));
        }
    }

    @Override
    protected JsonObject toJson() {
        JsonObject json = super.toJson();
        JsonArray array = new JsonArray();
        for (DataPoint<N> point : this.dataPoints) {
            JsonObject object = new JsonObject();
            object.addProperty("time", point.time());
            object.add("node", point.node().toJson());
            array.add(object);
        }
        json.add(DATA_POINTS, array);
        return json;
    }
}
