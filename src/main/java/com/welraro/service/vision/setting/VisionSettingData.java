/*
 * Holds four telemetry and streak toggles, all true by default. Lombok generates the accessors,
 * and its setters return this so calls can be chained. Unknown JSON properties are ignored when
 * the class is deserialized.
 */
package com.welraro.service.vision.setting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class VisionSettingData implements Cloneable {

    private boolean raidTelemetry = true;
    private boolean raidStreak = true;
    private boolean gatheringTelemetry = true;
    private boolean lootrunRewardsTelemetry = true;

    @Override
    public VisionSettingData clone() {
        try {
            // super.clone already copies every primitive field, so the explicit assignments repeat
            // that copy; since every field is a boolean, the clone shares no mutable state with
            // the original.
            VisionSettingData clone = (VisionSettingData) super.clone();
            clone.raidTelemetry = this.raidTelemetry;
            clone.raidStreak = this.raidStreak;
            clone.gatheringTelemetry = this.gatheringTelemetry;
            clone.lootrunRewardsTelemetry = this.lootrunRewardsTelemetry;

            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}
