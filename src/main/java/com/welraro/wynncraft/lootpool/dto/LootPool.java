/*
 * Jackson data class for one pool in the API response, with Lombok generating the getters and
 * setters; unknown JSON fields are ignored. Each Reward has a name, type, amount and always flag,
 * plus a tier and shiny value that stay null when absent.
 */
package com.welraro.wynncraft.lootpool.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One loot pool as the game API lists it.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class LootPool {
    private String name;
    private String internalName;
    private String type;
    private List<Reward> rewards = new ArrayList<>();

    @Getter
    @Setter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Reward {
        private String name;
        private String type;
        private int amount;
        private boolean always;
        private Integer tier;
        private Boolean shiny;
    }
}
