/*
 * Holds one set of raid statistics: completion, fail, SR and emerald totals per raid, averaged
 * completion times per raid, and counts and averaged times per room. Each package-private builder
 * method changes one value and returns this, so a caller can chain several onto a fresh node;
 * merge then adds another node's values into this one, summing counts and combining averages. The
 * getters return 0 for a missing count and null for an average that was never recorded. Times are
 * stored as milliseconds.
 */
package com.welraro.wynncraft.raid.data;

import com.welraro.core.persistent.field.map.DynamicMapDataField;
import com.welraro.core.persistent.field.map.MapDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.core.persistent.field.utils.AverageField;
import com.welraro.core.persistent.manager.statistic.StatisticDataNode;
import com.welraro.core.persistent.setting.IntegerDataSetting;
import com.welraro.wynncraft.emerald.EmeraldCurrency;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.time.Duration;

import org.jspecify.annotations.Nullable;

public class RaidStatNode extends ParentMapDataField<String> implements StatisticDataNode<RaidStatNode> {

    private final MapDataField<WynnRaid, Integer> completions = addField(new MapDataField<>("completions", new IntegerDataSetting()));
    private final MapDataField<WynnRaid, Integer> fails = addField(new MapDataField<>("fails", new IntegerDataSetting()));
    private final MapDataField<WynnRaid, Integer> sr = addField(new MapDataField<>("sr", new IntegerDataSetting()));
    private final MapDataField<WynnRaid, Integer> emeralds = addField(new MapDataField<>("emeralds", new IntegerDataSetting()));
    /**
     * compTime receives the duration parsed from the end message, and realCompTime receives the
     * tracked game time; RaidStatisticManager feeds both.
     */
    private final DynamicMapDataField<WynnRaid, AverageField> compTime = addField(new DynamicMapDataField<>("compTime", new AverageField("")));
    private final DynamicMapDataField<WynnRaid, AverageField> realCompTime = addField(new DynamicMapDataField<>("realCompTime", new AverageField("")));

    private final MapDataField<WynnRaid.Room, Integer> roomComps = addField(new MapDataField<>("roomComps", new IntegerDataSetting()));
    private final MapDataField<WynnRaid.Room, Integer> roomFails = addField(new MapDataField<>("roomFails", new IntegerDataSetting()));
    private final DynamicMapDataField<WynnRaid.Room, AverageField> roomTime = addField(new DynamicMapDataField<>("roomTime", new AverageField("")));

    public RaidStatNode() {
        super("");
    }

    public int getCompletions(WynnRaid raid) {
        return completions.getOrDefault(raid, 0);
    }

    public int getFails(WynnRaid raid) {
        return fails.getOrDefault(raid, 0);
    }

    public int getSrGained(WynnRaid raid) {
        return sr.getOrDefault(raid, 0);
    }

    public EmeraldCurrency getEmeraldsGained(WynnRaid raid) {
        return new EmeraldCurrency(emeralds.getOrDefault(raid, 0));
    }

    @Nullable
    public Duration getAverageCompletionTime(WynnRaid raid) {
        AverageField field = compTime.getInstance(raid);
        if (field == null) {
            return null;
        }
        // The average is a double, and the cast to long drops the fraction, so 83456.7 becomes
        // 83456 ms.
        return Duration.ofMillis((long) field.getAverage());
    }

    @Nullable
    public Duration getAverageRealCompletionTime(WynnRaid raid) {
        AverageField field = realCompTime.getInstance(raid);
        if (field == null) {
            return null;
        }
        return Duration.ofMillis((long) field.getAverage());
    }

    public int getRoomCompletions(WynnRaid.Room room) {
        return roomComps.getOrDefault(room, 0);
    }

    public int getRoomFails(WynnRaid.Room room) {
        return roomFails.getOrDefault(room, 0);
    }

    @Nullable
    public Duration getAverageRoomTime(WynnRaid.Room room) {
        AverageField field = roomTime.getInstance(room);
        if (field == null) {
            return null;
        }
        return Duration.ofMillis((long) field.getAverage());
    }

    RaidStatNode completedRaid(WynnRaid raid) {
        // merge with Integer::sum stores 1 when the raid has no count yet and adds 1 otherwise.
        completions.merge(raid, 1, Integer::sum);
        return this;
    }

    RaidStatNode failedRaid(WynnRaid raid) {
        fails.merge(raid, 1, Integer::sum);
        return this;
    }

    RaidStatNode completedRoom(WynnRaid.Room room, Duration time) {
        roomComps.merge(room, 1, Integer::sum);
        // addOrGetInstance creates the room's average field on first use, so getAverageRoomTime
        // stops returning null after this.
        roomTime.addOrGetInstance(room).entry(time.toMillis());
        return this;
    }

    RaidStatNode failedRoom(WynnRaid.Room room) {
        roomFails.merge(room, 1, Integer::sum);
        return this;
    }

    RaidStatNode gainedSr(WynnRaid raid, int sr) {
        this.sr.merge(raid, sr, Integer::sum);
        return this;
    }

    RaidStatNode tookEmeralds(WynnRaid raid, EmeraldCurrency emeralds) {
        this.emeralds.merge(raid, emeralds.getAmount(), Integer::sum);
        return this;
    }

    RaidStatNode completedWithTime(WynnRaid raid, Duration time) {
        compTime.addOrGetInstance(raid).entry(time.toMillis());
        return this;
    }

    RaidStatNode completedWithRealTime(WynnRaid raid, Duration time) {
        realCompTime.addOrGetInstance(raid).entry(time.toMillis());
        return this;
    }

    @Override
    public void merge(RaidStatNode target) {
        // Each map is combined key by key with the other node's map: counts are summed and
        // averages are merged with AverageField::merge.
        completions.merge(target.completions, Integer::sum);
        fails.merge(target.fails, Integer::sum);
        sr.merge(target.sr, Integer::sum);
        emeralds.merge(target.emeralds, Integer::sum);
        compTime.merge(target.compTime, AverageField::merge);
        realCompTime.merge(target.realCompTime, AverageField::merge);
        roomComps.merge(target.roomComps, Integer::sum);
        roomFails.merge(target.roomFails, Integer::sum);
        roomTime.merge(target.roomTime, AverageField::merge);
    }

    @Override
    public ParentMapDataField<String> clone() {
        // Returns a new node with no recorded values.
        return new RaidStatNode();
    }
}
