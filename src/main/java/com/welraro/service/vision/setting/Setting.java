/*
 * Maps each boolean field of VisionSettingData to a JSON key and a display name. Each constant
 * carries its own code to read that field and to write a new value into it. VisionSettings uses
 * overlay to lay local or pending edits onto a copy of a snapshot. SettingsPatchBody uses
 * getJsonKey to build PATCH bodies. fromJsonKey does the reverse lookup from key to constant.
 */
package com.welraro.service.vision.setting;

import org.jspecify.annotations.Nullable;

public enum Setting {
    RAID_TELEMETRY("raidTelemetry", "Raid Telemetry") {
        @Override
        public void doOverlay(VisionSettingData data, Object value) {
            // A value that is not a Boolean, including null or the string "true", is silently
            // ignored and leaves the data unchanged; the other three constants follow the same
            // rule.
            if (value instanceof Boolean settingValue) {
                data.setRaidTelemetry(settingValue);
            }
        }

        @Override
        public Object value(VisionSettingData data) {
            return data.isRaidTelemetry();
        }
    },
    RAID_STREAK("raidStreak", "Raid Streak") {
        @Override
        public void doOverlay(VisionSettingData data, Object value) {
            if (value instanceof Boolean settingValue) {
                data.setRaidStreak(settingValue);
            }
        }

        @Override
        public Object value(VisionSettingData data) {
            return data.isRaidStreak();
        }
    },
    GATHERING_TELEMETRY("gatheringTelemetry", "Gathering Telemetry") {
        @Override
        public void doOverlay(VisionSettingData data, Object value) {
            if (value instanceof Boolean settingValue) {
                data.setGatheringTelemetry(settingValue);
            }
        }

        @Override
        public Object value(VisionSettingData data) {
            return data.isGatheringTelemetry();
        }
    },
    LOOTRUN_REWARDS_TELEMETRY("lootrunRewardsTelemetry", "Lootrun Rewards Telemetry") {
        @Override
        public void doOverlay(VisionSettingData data, Object value) {
            if (value instanceof Boolean settingValue) {
                data.setLootrunRewardsTelemetry(settingValue);
            }
        }

        @Override
        public Object value(VisionSettingData data) {
            return data.isLootrunRewardsTelemetry();
        }
    };

    private final String jsonKey;
    private final String displayName;

    Setting(String jsonKey, String displayName) {
        this.jsonKey = jsonKey;
        this.displayName = displayName;
    }

    /**
     * Implementations mutate data in place; callers outside this package reach it through overlay.
     */
    abstract void doOverlay(VisionSettingData data, Object value);

    /**
     * Returns the very instance it was given, so a caller that needs the original untouched must
     * pass a clone, as updateSetting does.
     */
    public VisionSettingData overlay(VisionSettingData data, Object value) {
        this.doOverlay(data, value);
        return data;
    }

    public abstract Object value(VisionSettingData data);

    /**
     * Linear scan over all constants that returns null for null, blank or unmatched keys; for
     * example "raidStreak" yields RAID_STREAK, while "RaidStreak" yields null because equals is
     * case-sensitive.
     */
    public static @Nullable Setting fromJsonKey(String jsonKey) {
        if (jsonKey == null || jsonKey.isBlank()) {
            return null;
        }

        for (Setting setting : values()) {
            if (setting.jsonKey.equals(jsonKey)) {
                return setting;
            }
        }

        return null;
    }

    public String getJsonKey() {
        return this.jsonKey;
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
