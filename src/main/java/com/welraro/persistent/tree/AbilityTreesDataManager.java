/*
 * Reads and writes saved ability tree builds as pretty-printed json files, one per build.
 * onInitialize empties SavedBuild's storage, builds a SavedBuild from each .json file in name
 * order, then normalizes ordinals. Each build gets a Data holding its file path and creation time,
 * through which its file is rewritten. saveNewTree prepares a Data for a new build, and
 * deleteInstance removes a file by id.
 */
package com.welraro.persistent.tree;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.util.navigation.Coordinate;
import com.welraro.wynncraft.ability.tree.trees.SavedBuild;
import com.welraro.wynncraft.character.ClassType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_2561;

/**
 * Saved ability tree builds, one json file per build in welraro/ability_trees, named by the
 * build's id. Loading rebuilds every build; a build whose class data cannot be had is left on disk
 * and skipped.
 */
public class AbilityTreesDataManager extends DataManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Captures the first two integers, each with an optional minus sign, separated by at least one
     * non-digit; the lazy separator lets "12, -40" yield 12 and -40.
     */
    private static final Pattern COORDINATE_PATTERN = Pattern.compile("(-?\\d+)\\D+?(-?\\d+)");
    /**
     * A relative path, resolved against the working directory.
     */
    private static final Path DIRECTORY = Path.of("welraro", "ability_trees");

    public AbilityTreesDataManager() {
        super(DIRECTORY);
    }

    @Override
    protected void onInitialize() {
        // Cleared before the early return, so a missing directory still leaves no builds from an
        // earlier load.
        SavedBuild.clearStorage();
        if (!Files.isDirectory(DIRECTORY)) return;
        try (Stream<Path> files = Files.list(DIRECTORY)) {
            // Sorting by file name makes the load order independent of the order in which the file
            // system lists entries.
            files.filter(file -> file.getFileName().toString().endsWith(".json")).sorted().forEach(this::loadBuild);
        } catch (IOException e) {
            LOGGER.error("Failed to list {}", DIRECTORY, e);
        }
        // Runs after every file has been read, so it sees all loaded builds at once.
        SavedBuild.normalizeOrdinals(false);
    }

    private void loadBuild(Path file) {
        // The id is the file name without its .json suffix; abc.json gives abc.
        String id = file.getFileName().toString().replaceFirst("\\.json$", "");
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            // A missing creationTime throws here, before any build is constructed.
            Data data = new Data(file, json.get("creationTime").getAsLong());
            // One unparsable coordinate throws and skips the whole file, not just that coordinate.
            List<Coordinate> coordinates = strings(json, "coordinates").stream().map(AbilityTreesDataManager::parseCoordinate).toList();
            // The build receives the same Data, so its later saves rewrite this file and keep the
            // original creation time.
            new SavedBuild(id, class_2561.method_30163(json.get("title").getAsString()), json.get("ordinal").getAsInt(), data.creationTime,
                    ClassType.fromName(json.get("class").getAsString()), coordinates, strings(json, "abilities"), strings(json, "aspects"), data);
        } catch (Exception e) {
            // Any exception, including missing keys or a top level that is not an object, is
            // logged and skips only this file.
            LOGGER.warn("Cannot load ability tree build {}", file, e);
        }
    }

    private static List<String> strings(JsonObject json, String key) {
        List<String> list = new ArrayList<>();
        // A missing key gives an empty list instead of an error.
        if (json.has(key)) json.getAsJsonArray(key).forEach(element -> list.add(element.getAsString()));
        return list;
    }

    /**
     * Coordinates are saved in their text form; the first two numbers are x and y.
     */
    private static Coordinate parseCoordinate(String text) {
        Matcher matcher = COORDINATE_PATTERN.matcher(text);
        // Text without two numbers throws, which fails the load of the whole build.
        if (!matcher.find()) throw new IllegalArgumentException("Not a coordinate: " + text);
        return new Coordinate(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
    }

    public Data saveNewTree(SavedBuild build) {
        // Nothing is written yet; the file name comes from the build, and the file appears on the
        // first save.
        return new Data(DIRECTORY.resolve(build.getFileName()), build.getCreationTime());
    }

    public boolean deleteInstance(String id) {
        try {
            // Returns false both when no file with that id exists and when deletion fails with an
            // I/O error.
            return Files.deleteIfExists(DIRECTORY.resolve(id + ".json"));
        } catch (IOException e) {
            LOGGER.warn("Failed to delete {}", id, e);
            return false;
        }
    }

    /**
     * The file of one build.
     */
    public static class Data {
        private final Path file;
        private final long creationTime;

        private Data(Path file, long creationTime) {
            this.file = file;
            this.creationTime = creationTime;
        }

        /**
         * Builds the whole file afresh on each call and overwrites the old content; the creation
         * time stays the one fixed at construction. Synchronized so two saves through one Data do
         * not interleave.
         */
        public synchronized void save(int ordinal, String className, String title, List<String> coordinates, List<String> abilities, List<String> aspects) {
            JsonObject json = new JsonObject();
            json.addProperty("title", title);
            json.addProperty("ordinal", ordinal);
            json.addProperty("creationTime", creationTime);
            json.addProperty("class", className);
            json.add("coordinates", array(coordinates));
            json.add("abilities", array(abilities));
            json.add("aspects", array(aspects));
            try {
                // Creates missing directories first, as on the first save when the directory does
                // not exist yet; toAbsolutePath keeps getParent from returning null for a bare
                // file name.
                Files.createDirectories(file.toAbsolutePath().getParent());
                Files.writeString(file, GSON.toJson(json));
            } catch (IOException e) {
                // A failed write is only logged; the caller is not told.
                LOGGER.error("Failed to write {}", file, e);
            }
        }

        private static JsonArray array(List<String> values) {
            JsonArray array = new JsonArray();
            values.forEach(array::add);
            return array;
        }
    }
}
