package com.welraro.wynncraft.item.map;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.wynncraft.item.stats.AttackSpeed;
import com.welraro.wynncraft.item.stats.BaseStat;
import com.welraro.wynncraft.item.stats.Identification;
import com.welraro.wynncraft.item.stats.Requirements;
import com.welraro.wynncraft.item.stats.WynncraftRarity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2561;

import tools.jackson.databind.JsonNode;

/**
 * One item record of the item API. Fields the record lacks stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WynncraftItemData {
    public String type;
    @JsonAlias({"weaponType", "armourType", "accessoryType", "tomeType", "toolType"})
    public String subType;
    public WynncraftRarity rarity;
    public AttackSpeed attackSpeed;
    public BaseStat base;
    public Requirements requirements;
    public Integer powderSlots;
    public String lore;
    @JsonIgnore
    public Map<String, MajorId> majorIds;
    @JsonIgnore
    public Identification identifications;

    /**
     * Identifications need the item type (charm ranges differ) and major ids need their keys, so
     * both are built here rather than by the mapper. Base stats that are not base stat types join
     * the identifications.
     */
    public static WynncraftItemData fromNode(JsonNode node) {
        WynncraftItemData data = Constants.LENIENT_MAPPER.treeToValue(node, WynncraftItemData.class);
        if (node.hasNonNull("identifications")) {
            data.identifications = Identification.fromNode(node.get("identifications"), String.valueOf(data.type));
        }
        if (data.base != null && data.base.hasIdentification()) {
            if (data.identifications == null) data.identifications = new Identification(new ArrayList<>());
            data.identifications.injectBaseStat(data.base);
        }
        if (node.hasNonNull("majorIds")) {
            data.majorIds = new LinkedHashMap<>();
            for (Map.Entry<String, JsonNode> entry : node.get("majorIds").properties()) {
                data.majorIds.put(entry.getKey(), new MajorId(entry.getKey(), entry.getValue().asString()));
            }
        }
        return data;
    }

    /**
     * The API gives the description as markup; tags are dropped.
     */
    public record MajorId(String name, String description) {
        public class_2561 getText() {
            return class_2561.method_43470("+" + name + ": ").method_54663(ColorInteger.AQUA)
                    .method_10852(class_2561.method_43470(description.replaceAll("<[^>]*>", "")).method_54663(ColorInteger.DARK_AQUA));
        }
    }
}
