/*
 * Starts the game and checks that two feature settings hold their defaults. Setting them then
 * writes welraro/config.json, which the test parses with Gson to find each value under a
 * feature-prefixed key.
 */
package com.welraro.persistent.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welraro.Game;
import com.welraro.feature.Feature;
import com.welraro.feature.combat.StatusTrackerFeature;
import com.welraro.feature.item.WynncraftItemConfiguration;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class ConfigManagerTest {
    @Test
    void withNoFileTheDefaultsStandAndChangesAreSavedUnderTheirKeys() throws Exception {
        Game.start();
        WynncraftItemConfiguration items = Feature.getInstance(WynncraftItemConfiguration.class);
        StatusTrackerFeature tracker = StatusTrackerFeature.getInstance();
        assertEquals(1, items.precision.get());
        assertTrue(tracker.isEnabled());
        items.precision.set(4);
        tracker.getFeatureToggle().set(false);
        // No save call is made: the file is read straight after the two set() calls, so each set
        // is expected to persist at once. Keys pair a feature prefix with a setting name, e.g.
        // precision is stored as wynncraftItem_statsPrecision.
        JsonObject saved = JsonParser.parseString(Files.readString(Path.of("welraro", "config.json"))).getAsJsonObject();
        assertEquals(4, saved.get("wynncraftItem_statsPrecision").getAsInt());
        assertFalse(saved.get("statusTracker_Feature").getAsBoolean());
    }
}
