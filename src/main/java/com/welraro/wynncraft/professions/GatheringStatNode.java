/*
 * Tallies three things per gathering profession: how many nodes were gathered, the XP summed over
 * them, and the amount summed per material name. The three maps are child fields of this parent
 * field, so they are stored together with it. gathered() fills a node from one GatheringNode, and
 * merge() adds another node's tallies into this one key by key.
 */
package com.welraro.wynncraft.professions;

import com.welraro.core.persistent.field.map.DynamicMapDataField;
import com.welraro.core.persistent.field.map.MapDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.core.persistent.manager.statistic.StatisticDataNode;
import com.welraro.core.persistent.setting.IntegerDataSetting;
import com.welraro.wynncraft.professions.enums.GatheringType;

import java.util.Map;
import java.util.Optional;

/**
 * Nodes, XP and materials gathered, per gathering type. The data manager adds one node per
 * gathered node, and merge() folds nodes together.
 */
public class GatheringStatNode extends ParentMapDataField<String> implements StatisticDataNode<GatheringStatNode> {

    private final MapDataField<GatheringType, Integer> nodes = addField(new MapDataField<>("nodes", new IntegerDataSetting()));
    private final MapDataField<GatheringType, Integer> xp = addField(new MapDataField<>("xp", new IntegerDataSetting()));
    /**
     * Holds one inner map of material amounts per profession; addOrGetInstance supplies that map
     * the first time a profession gains a material.
     */
    private final DynamicMapDataField<GatheringType, MapDataField<String, Integer>> materials =
            addField(new DynamicMapDataField<>("materials", new MapDataField<>("", new IntegerDataSetting())));

    public GatheringStatNode() {
        super("");
    }

    public int getNodes(GatheringType type) {
        return nodes.getOrDefault(type, 0);
    }

    public int getXp(GatheringType type) {
        return xp.getOrDefault(type, 0);
    }

    /**
     * Amount gathered per material name.
     */
    public Map<String, Integer> getMaterials(GatheringType type) {
        // A profession that never gained a material yields an empty map instead of null.
        return Optional.ofNullable(materials.getInstance(type)).map(MapDataField::get).orElse(Map.of());
    }

    GatheringStatNode gathered(GatheringNode node) {
        GatheringType type = node.getGatheringType();
        // Each call counts one node: a woodcutting node with "+12 XP" and "+1 Oak Wood" adds 1
        // node, 12 XP and 1 Oak Wood.
        nodes.merge(type, 1, Integer::sum);
        xp.merge(type, node.getXp(), Integer::sum);
        if (node.getMaterial() != null) materials.addOrGetInstance(type).merge(node.getMaterial(), node.getAmount(), Integer::sum);
        return this;
    }

    @Override
    public void merge(GatheringStatNode target) {
        // Sums per key; for materials the inner maps are summed per material name, so 2 Oak Wood
        // merged with 3 Oak Wood gives 5.
        nodes.merge(target.nodes, Integer::sum);
        xp.merge(target.xp, Integer::sum);
        materials.merge(target.materials, (into, from) -> into.merge(from, Integer::sum));
    }

    @Override
    public ParentMapDataField<String> clone() {
        // Returns a new empty node, not a copy of this one's values.
        return new GatheringStatNode();
    }
}
