package com.welraro.service.vision.api.player.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A player's raid streaks; in JSON an object keyed by raid persist key ("nog", "tcc", …) plus
 * "total" for the streak over all raids, e.g. {"total":{"streak":2,"highestStreak":5}}. Raids
 * that are absent have a zero record.
 */
public class VisionRaidData {
    private static final String TOTAL = "total";

    private final Map<String, Record> raids;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public VisionRaidData(Map<String, Record> raids) {
        this.raids = raids;
    }

    public Record getTotalRaidData() {
        return raids.getOrDefault(TOTAL, new Record());
    }

    public Record getRaidData(WynnRaid raid) {
        return raids.getOrDefault(raid.persistKey(), new Record());
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Record {
        private int streak;
        private int highestStreak;
    }
}
