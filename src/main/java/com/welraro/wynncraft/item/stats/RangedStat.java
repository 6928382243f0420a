/*
 * Holds one stat's name and its optional min, max and raw values as read from a JSON node, and
 * answers questions about them for display. fromNodes builds one per property of an object node,
 * either keeping the bounds given or, through calculateFromNode, recomputing them from raw.
 * isFixed, isInverted, isPositive and isBuff then tell callers whether a range exists, which way
 * it runs and how to colour it.
 */
package com.welraro.wynncraft.item.stats;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tools.jackson.databind.JsonNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RangedStat {
    /**
     * Null when built through the single-argument fromNode.
     */
    private final String statName;
    public Integer min;
    public Integer max;
    public Integer raw;

    public RangedStat(String statName) {
        this.statName = statName;
    }

    public boolean isRanged() {
        return min != null && max != null;
    }

    /**
     * Min 5 and max 5, or a missing bound, count as fixed; min 3 and max 13 do not.
     */
    public boolean isFixed() {
        if (!isRanged()) {
            return true;
        }
        return min.equals(max);
    }

    public boolean isInverted() {
        if (!isRanged()) {
            return false;
        }
        return min > max;
    }

    /**
     * Zero counts as positive, so a raw of 0 gets a + prefix and the buff colour.
     */
    public boolean isPositive() {
        return raw >= 0;
    }

    /**
     * Flips the sign rule for stats whose StatType is marked invertBuff: raw -5 is a buff there
     * and a debuff otherwise, and a null stat counts as not inverted.
     */
    public boolean isBuff(StatType stat) {
        boolean positive = isPositive();
        boolean invertBuff = stat != null && stat.isInvertBuff();
        return (positive && !invertBuff) || (!positive && invertBuff);
    }

    public String getRangedString() {
        if (isRanged()) {
            return String.format("%s-%s", min, max);
        } else {
            return String.valueOf(raw);
        }
    }

    @JsonCreator
    public static RangedStat fromNode(JsonNode value) {
        return fromNode(null, value);
    }

    /**
     * Bounds that are not integers, and nodes of any other kind, leave the matching fields null;
     * an integer node sets only raw, which makes the stat fixed.
     */
    public static RangedStat fromNode(String key, JsonNode value) {
        RangedStat stat = new RangedStat(key);
        if (value.isInt()) {
            stat.raw = value.intValue();
        } else if (value.isObject()) {
            stat.min = value.has("min") && value.get("min").isInt() ? value.get("min").intValue() : null;
            stat.raw = value.has("raw") && value.get("raw").isInt() ? value.get("raw").intValue() : null;
            stat.max = value.has("max") && value.get("max").isInt() ? value.get("max").intValue() : null;
        }
        // damageFromMobs is stored with its range running downward, e.g. min 5, max 10 becomes min
        // 10, max 5, so isInverted reports true for it.
        if ("damageFromMobs".equals(key) && stat.min != null && stat.max != null && stat.max > stat.min) {
            Integer min = stat.min;
            stat.min = stat.max;
            stat.max = min;
        }
        return stat;
    }

    public static RangedStat calculateFromNode(String key, JsonNode value, float bottom, float top) {
        RangedStat stat = new RangedStat(key);
        if (value.isInt()) {
            stat.raw = value.intValue();
        } else if (value.isObject()) {
            stat.min = value.has("min") && value.get("min").isInt() ? value.get("min").intValue() : null;
            stat.raw = value.has("raw") && value.get("raw").isInt() ? value.get("raw").intValue() : null;
            stat.max = value.has("max") && value.get("max").isInt() ? value.get("max").intValue() : null;
        }
        // only stats whose node gave a differing min and max and an integer raw are recomputed.
        // Example: raw 10 with 0.3 and 1.3 gives min 3, max 13; raw -10 gives min -3, max -13, a
        // downward range.
        if (!stat.isFixed() && stat.raw != null) {
            stat.min = Math.round(stat.raw * bottom);
            stat.max = Math.round(stat.raw * top);
        }
        return stat;
    }

    public static List<RangedStat> fromNodes(JsonNode root) {
        return fromNodes(root, false, 0, 0);
    }

    /**
     * Produces one stat per property of root, in its iteration order; bottom and top are used only
     * when calculate is set.
     */
    public static List<RangedStat> fromNodes(JsonNode root, boolean calculate, float bottom, float top) {
        List<RangedStat> result = new ArrayList<>();
        for (Map.Entry<String, JsonNode> entry : root.properties()) {
            String key = entry.getKey();
            JsonNode value = entry.getValue();
            if (calculate) {
                result.add(calculateFromNode(key, value, bottom, top));
            } else {
                result.add(RangedStat.fromNode(key, value));
            }
        }
        return result;
    }

    public String getStatName() {
        return statName;
    }

    public Integer getMin() {
        return min;
    }

    public Integer getMax() {
        return max;
    }

    public Integer getRaw() {
        return raw;
    }
}
