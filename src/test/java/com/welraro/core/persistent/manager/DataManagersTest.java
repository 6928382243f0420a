/*
 * Checks what a start makes of stored data: values read back, a badly typed value, the developer
 * token moved to its own file, legacy tracker keys migrated into status slots, and an unreadable
 * file left as it is. The config file is written once before the single host start, so every test
 * reads the state that one load produced. read() parses a file under welraro/ each time it is
 * called, so assertions see what is on disk now, not a cached copy.
 */
package com.welraro.core.persistent.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welraro.core.persistent.field.DataField;
import com.welraro.feature.Feature;
import com.welraro.feature.chat.EmojiFeature;
import com.welraro.feature.combat.StatusTrackerFeature;
import com.welraro.feature.item.WynncraftItemConfiguration;
import com.welraro.feature.uncategorized.WynncraftAPIConfiguration;
import host.HostRunner;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The next start: a config file left by an earlier (and an older) version is there before the program starts. */
class DataManagersTest {
    @BeforeAll
    static void startWithAStoredConfig() throws Exception {
        // Game.start() would wipe welraro/ first, so this class starts the program as the host does, after writing the file.
        try (Stream<Path> old = Files.exists(Path.of("welraro")) ? Files.walk(Path.of("welraro")) : Stream.empty()) {
            // Sorting in reverse order deletes files before the folders that hold them, so no
            // earlier run's data survives into this load.
            old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        Files.createDirectories(Path.of("welraro"));
        // Each stored entry is checked below: a current value, a disabled feature, a value of the
        // wrong type, the developer token, and two legacy tracker features around an existing
        // status slot 2.
        Files.writeString(Path.of("welraro", "config.json"), """
                {"wynncraftItem_statsPrecision": 7, "chatEmojis_Feature": false, "partyPing_maxPing": "many",
                 "wynncraftApi_developerToken": "tok-1", "statusOverlay2_Feature": true, "statusOverlay2_titleText": "Mine",
                 "shamanAcolyte_Feature": true, "shamanAcolyte_overlayX": 0.1,
                 "assassinTrickster_Feature": true, "assassinTrickster_overlayEnabled": false}""");
        // Starting only after the write makes the load treat this file as existing data.
        HostRunner.start();
    }

    private static JsonObject read(String file) throws IOException {
        return JsonParser.parseString(Files.readString(Path.of("welraro", file))).getAsJsonObject();
    }

    @Test
    void storedSettingsAndTogglesAreReadBack() throws IOException {
        assertEquals(7, Feature.getInstance(WynncraftItemConfiguration.class).precision.get());
        assertFalse(Feature.getInstance(EmojiFeature.class).isEnabled());
        JsonObject saved = read("config.json");
        // Saves made while loading wrote no defaults over the stored values; an unreadable value leaves the default.
        assertEquals(7, saved.get("wynncraftItem_statsPrecision").getAsInt());
        assertFalse(saved.get("chatEmojis_Feature").getAsBoolean());
        // The stored "many" is not a number, so the setting keeps its default of 50, and that
        // default is what gets saved.
        assertEquals(50, saved.get("partyPing_maxPing").getAsInt());
    }

    @Test
    void developerTokenMovesToSecrets() throws IOException {
        assertEquals(Optional.of("tok-1"), WynncraftAPIConfiguration.getToken());
        // The token is now served from secrets.json, and its old key is gone from config.json.
        assertEquals("tok-1", read("secrets.json").get("wapiDeveloperToken").getAsString());
        assertFalse(read("config.json").has("wynncraftApi_developerToken"));
    }

    @Test
    void legacyTrackersBecomeStatusSlotsAroundTheStoredOnes() throws IOException {
        Map<String, String> slots = StatusTrackerFeature.getInstance().getChildren().stream()
                .collect(Collectors.toMap(Feature::getId, Feature::getDisplayName));
        // Slot 2 keeps its stored name, and the two legacy trackers fill slots 1 and 3 around it.
        // Their settings carry over under the new slot ids: overlayX 0.1 for slot 1 and
        // overlayEnabled false for slot 3.
        assertEquals(Map.of("statusOverlay1", "Acolyte", "statusOverlay2", "Mine", "statusOverlay3", "Trickster"), slots);
        JsonObject saved = read("config.json");
        assertEquals(0.1, saved.get("statusOverlay1_overlayX").getAsDouble());
        assertFalse(saved.get("statusOverlay3_overlayEnabled").getAsBoolean());
        // The legacy keys leave the file, so the next start does not migrate them again.
        assertFalse(saved.keySet().stream().anyMatch(key -> key.startsWith("shamanAcolyte") || key.startsWith("assassinTrickster")));
    }

    @Test
    void anUnreadableStoredFileIsNotOverwrittenByLaterChanges() throws IOException {
        // The file holds truncated JSON, so load cannot parse it. The later set must not save over
        // it, or the stored data would be lost.
        Path file = Path.of("welraro", "broken.json");
        Files.writeString(file, "{\"kept\": ");
        DataManager manager = new DataManager(file);
        DataField<Integer> kept = new DataField<>("kept", 1, manager);
        manager.load();
        kept.set(2);
        assertEquals("{\"kept\": ", Files.readString(file));
    }
}
