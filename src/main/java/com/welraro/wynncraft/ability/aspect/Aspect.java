package com.welraro.wynncraft.ability.aspect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.wynncraft.character.ClassType;
import com.welraro.wynncraft.item.stats.WynncraftRarity;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.class_2561;

/**
 * One aspect of the aspect API. The id and class are set when its class's database is loaded.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class Aspect {
    private String name;
    private WynncraftRarity rarity = WynncraftRarity.UNKNOWN;
    @JsonIgnore
    private int id;
    @JsonIgnore
    private ClassType classType;

    public class_2561 getDisplayName() {
        return class_2561.method_43470(name).method_54663(rarity.getColor());
    }
}
