/*
 * Manages a numbered set of StatusTrackerProfile slots, each a child overlay that tracks named
 * status effects, plus buttons that add a blank slot or a class-preset slot. Profiles are held in
 * the profiles map keyed by slot. register adds a slot, hard-syncs the feature registry and
 * navigates the config screen to the new profile. When config JSON loads, the inner Loader
 * rebuilds the profiles from their saved keys and migrates two legacy feature configs into new
 * slots. After config initialisation it calls each profile's onInitialized. The countdownColors
 * spectrum maps a remaining-time fraction to a color, and recomputeBloodPoolBarHidden combines the
 * profiles' blood pool settings into one hidden flag.
 */
package com.welraro.feature.combat;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.feature.FeatureRegistry;
import com.welraro.persistent.config.SpectrumConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.event.ConfigInitializeEvent;
import com.welraro.persistent.config.event.ConfigJsonLoadedEvent;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.util.general.LogUtils;
import com.welraro.wynncraft.Wynncraft;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.class_2561;

import org.slf4j.Logger;

public class StatusTrackerFeature extends Feature {
    private final Logger LOGGER = LogUtils.getLogger(StatusTrackerFeature.class);

    /**
     * Keys are slot numbers starting at 1. unregister removes entries by the profile's slotNumber,
     * so each key must equal its profile's slot.
     */
    private final Int2ObjectMap<StatusTrackerProfile> profiles = new Int2ObjectOpenHashMap<>();

    /**
     * The spectrum has green and dark red at its ends, with yellow, gold and red nodes at
     * fractions 0.25, 0.50 and 0.75.
     */
    public final SpectrumConfig countdownColors = createSpectrumConfig(
            "countdownColors",
            ColorInteger.GREEN, ColorInteger.DARK_RED,
            new SpectrumConfig.Node[]{
                    new SpectrumConfig.Node(ColorInteger.YELLOW, 255, 0.25),
                    new SpectrumConfig.Node(ColorInteger.GOLD, 255, 0.50),
                    new SpectrumConfig.Node(ColorInteger.RED, 255, 0.75)
            }
    )
            .setDisplayName("Countdown Colors")
            .setDescription("Color for the countdown text, as a fraction of the total countdown time")
            .setUpdateAction(c -> {
                // After any color change, each existing profile rebuilds its overlay sample, so
                // previews reflect the new colors.
                for (var profile : profiles.values()) {
                    profile.setOverlaySample();
                }
            });

    @SuppressWarnings("DataFlowIssue")
    public StatusTrackerFeature() {
        super("Status Tracker", "Create customizable overlays that track any status effects by name.", true, ConfigCategories.COMBAT);

        // Each button runs createProfile or a template method. The profile those methods return is
        // ignored here.
        createTextButton(class_2561.method_43470("+ Add Overlay"), ColorInteger.DARK_GREEN, ColorInteger.GREEN, btn -> createProfile())
                .setDisplayName("Add Overlay Slot")
                .setDescription("Add a status tracker slot");

        createTitle("Archetype Templates");
        createTextButton(class_2561.method_43470("+ Acolyte Template"), ColorInteger.RED, ColorInteger.DARK_RED, btn -> addAcolyteTemplate())
                .setDisplayName("Add Acolyte Template").setDescription("Add a status tracker slot with Acolyte template, you may further customize it to your liking!");
        createTextButton(class_2561.method_43470("+ Trickster Template"), ColorInteger.GOLD, ColorInteger.YELLOW, btn -> addTricksterTemplate())
                .setDisplayName("Add Trickster Template").setDescription("Add a status tracker slot with Trickster template, you may further customize it to your liking!");
        createTextButton(class_2561.method_43470("+ Riftwalker Template"), ColorInteger.LIGHT_PURPLE, ColorInteger.DARK_PURPLE, btn -> addRiftwalkerTemplate())
                .setDisplayName("Add Riftwalker Template").setDescription("Add a status tracker slot with Riftwalker template, you may further customize it to your liking!");
        createTextButton(class_2561.method_43470("+ Light Bender Template"), ColorInteger.NOL, ColorInteger.YELLOW, btn -> addLightBenderTemplate())
                .setDisplayName("Add Light Bender Template").setDescription("Add a status tracker slot with Light Bender template, you may further customize it to your liking!");
        createTextButton(class_2561.method_43470("+ Paladin Template"), ColorInteger.BLUE, ColorInteger.DARK_BLUE, btn -> addPaladinTemplate())
                .setDisplayName("Add Paladin Template").setDescription("Add a status tracker slot with Paladin template, you may further customize it to your liking!");
        createTextButton(class_2561.method_43470("+ Ritualist Template"), ColorInteger.LIGHT_GREEN, ColorInteger.GREEN_2, btn -> addRitualistTemplate())
                .setDisplayName("Add Ritualist Template").setDescription("Add a status tracker slot with Ritualist template, you may further customize it to your liking!");
        createTextButton(class_2561.method_43470("+ Boltslinger Template"), ColorInteger.BOLTSLINGER, ColorInteger.GOLD, btn -> addBoltslingerTemplate())
                .setDisplayName("Add Boltslinger Template").setDescription("Add a status tracker slot with Boltslinger template, you may further customize it to your liking!");
        createTextButton(class_2561.method_43470("+ Summoner Template"), ColorInteger.LIGHT_GREEN, ColorInteger.GREEN, btn -> addSummonerTemplate())
                .setDisplayName("Add Summoner Template").setDescription("Add a status tracker slot with Summoner template, you may further customize it to your liking!");
        createTextButton(class_2561.method_43470("+ Shadestepper Template"), ColorInteger.DARK_RED, ColorInteger.RED, btn -> addShadestepperTemplate())
                .setDisplayName("Add Shadestepper Template").setDescription("Add a status tracker slot with Shadestepper template, you may further customize it to your liking!");

        // The Loader is registered on the event bus from the constructor, so its handlers are in
        // place before config JSON is loaded and initialised.
        Welraro.EVENT_BUS.register(new Loader());
    }

    public class Loader {

        @EventHandler(alwaysInvoke = true)
        public void onLoadedJson(ConfigJsonLoadedEvent event) {
            JsonObject json = event.getJson();
            // Profiles are loaded before migration, so migrated templates take the lowest free
            // slot. For example, if slots 1 and 3 were saved, a migrated Acolyte profile becomes
            // slot 2.
            loadProfiles(json);
            migrateLegacy(json, "shamanAcolyte", StatusTrackerFeature.this::addAcolyteTemplate);
            migrateLegacy(json, "assassinTrickster", StatusTrackerFeature.this::addTricksterTemplate);
        }

        @EventHandler(phase = Phase.POST)
        public void onConfigInit(ConfigInitializeEvent event) {
            // Runs in the POST phase and lets each profile finish setup once the config is
            // initialised.
            for (var profile : profiles.values()) {
                profile.onInitialized();
            }
        }

        // register any found profiles by reading from config
        void loadProfiles(JsonObject json) {
            // Clears any existing profiles first, so a repeated JSON load does not keep slots that
            // are no longer in the config.
            unregisterAll();
            // Matches keys such as "statusOverlay12_Feature", and the replacement below extracts
            // "12".
            String regex = "^statusOverlay(\\d+)_Feature$";
            json.keySet().stream()
                    .filter(key -> key.matches(regex))
                    .map(key -> {
                        String numPart = key.replaceAll(regex, "$1");
                        try {
                            // The regex guarantees digits, but a digit string too long for an int
                            // still throws. Such keys become null and are filtered out.
                            return Integer.parseInt(numPart);
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    })
                    .filter(Objects::nonNull)
                    .distinct()
                    .forEach(StatusTrackerFeature.this::register);
        }

        // look for config stored under legacy config, migrate to new config
        // expects add function to return a fresh template
        void migrateLegacy(JsonObject json, String legacyFeatureId, Supplier<StatusTrackerProfile> createProfile) {
            String featureEnable = legacyFeatureId + "_Feature";
            // Migration happens only if the legacy enable key exists and is a JSON primitive.
            if (!(json.get(featureEnable) instanceof JsonPrimitive primitive)) {
                return;
            }
            // That primitive must also be the boolean true, so disabled legacy features keep their
            // settings under the old keys.
            if (!primitive.isBoolean() || !primitive.getAsBoolean()) {
                return;
            }

            String legacyOverlay = legacyFeatureId + "_overlay";
            // The matching keys are collected into a separate set first, so the loop below never
            // iterates the JSON's key set while removing and adding keys.
            Set<String> overlaySettings = json.keySet().stream().filter(settingKey -> settingKey.startsWith(legacyOverlay)).collect(Collectors.toSet());
            // The supplier must create a new profile; both template methods passed in do this
            // through createProfile, taking the lowest free slot.
            StatusTrackerProfile profile = createProfile.get();
            String newOverlay = profile.getId() + "_overlay";
            for (String key : overlaySettings) {
                // Rewrites the key prefix. For example, "shamanAcolyte_overlay" followed by a
                // suffix becomes the new profile id, then "_overlay", then the same suffix.
                String newKey = key.replace(legacyOverlay, newOverlay);
                // remove returns the stored value, which is re-added under the new key, so each
                // setting moves rather than being copied.
                json.add(newKey, json.remove(key));
            }
            LOGGER.info("Migrated legacy {} feature to status profile (slot={})", legacyFeatureId, profile.slotNumber);
        }
    }

    /**
     * An existing slot is reused instead of replaced. The sync and navigation still run in either
     * case.
     */
    private StatusTrackerProfile register(int slot) {
        if (!profiles.containsKey(slot)) {
            profiles.put(slot, new StatusTrackerProfile(slot, this));
        }
        // The hard sync persists the config and repopulates the categories, so a newly added
        // profile appears among the feature's children.
        FeatureRegistry.hardSync();
        StatusTrackerProfile profile = profiles.get(slot);
        ConfigScreen.navigateToFeature(profile);
        return profile;
    }

    // does not sync or refresh ui!
    protected void unregister(StatusTrackerProfile profile) {
        // Callers must sync or repopulate afterwards, because this only drops the profile from the
        // map and the child list.
        profiles.remove(profile.slotNumber);
        getChildren().remove(profile);
    }

    // for startup reset
    protected void unregisterAll() {
        // Iterates a copy of the values, so the loop is unaffected if unregistering a profile
        // changes the profiles map.
        for (var profile : new HashSet<>(profiles.values())) {
            profile.unregister();
        }
    }

    private StatusTrackerProfile createProfile() {
        // Picks the lowest unused slot from 1 upward. For example, with slots {1, 2, 4} taken, the
        // new profile gets slot 3.
        int slot = 1;
        while (profiles.containsKey(slot)) {
            slot++;
        }
        return register(slot);
    }

    // consider abstracting out template boilerplate

    private void addRitualistTemplate() {
        var profile = createProfile();
        profile.titleText.set("Ritualist");
        profile.titleColor.setRGB(ColorInteger.GREEN);
        profile.statusList.set("Chant of the Lunatic, Chant of the Fanatic, Chant of the Heretic");
        profile.classFilter.set(StatusTrackerProfile.ClassFilterType.SHAMAN);
        // Each template sets a title, a title color, a comma-separated status list and a class
        // filter on a fresh profile. It then repopulates the settings screen so the preset values
        // show.
        ConfigScreen.repopulateSettings();
    }

    private void addPaladinTemplate() {
        var profile = createProfile();
        profile.titleText.set("Paladin");
        profile.titleColor.setRGB(ColorInteger.DARK_BLUE);
        profile.statusList.set("Radiance, Provoke, Cleansing Breeze");
        profile.classFilter.set(StatusTrackerProfile.ClassFilterType.WARRIOR);
        ConfigScreen.repopulateSettings();
    }

    private void addRiftwalkerTemplate() {
        var profile = createProfile();
        profile.titleText.set("Riftwalker");
        profile.titleColor.setRGB(ColorInteger.LIGHT_PURPLE);
        profile.statusList.set("Riftbound, Dimensional Tear, Rift Rupture");
        profile.classFilter.set(StatusTrackerProfile.ClassFilterType.MAGE);
        ConfigScreen.repopulateSettings();
    }

    private void addLightBenderTemplate() {
        var profile = createProfile();
        profile.titleText.set("Light Bender");
        profile.titleColor.setRGB(ColorInteger.NOL);
        profile.statusList.set("{lborb}, Freezing Sigil, Fortitude, Purification, Sunflare");
        profile.classFilter.set(StatusTrackerProfile.ClassFilterType.MAGE);
        ConfigScreen.repopulateSettings();
    }

    private void addBoltslingerTemplate() {
        var profile = createProfile();
        profile.titleText.set("Boltslinger");
        profile.titleColor.setRGB(ColorInteger.BOLTSLINGER);
        profile.statusList.set("{ga}, Leap");
        profile.classFilter.set(StatusTrackerProfile.ClassFilterType.ARCHER);
        ConfigScreen.repopulateSettings();
    }

    private void addSummonerTemplate() {
        var profile = createProfile();
        profile.titleText.set("Summoner");
        profile.titleColor.setRGB(ColorInteger.LIGHT_GREEN);
        profile.statusList.set("{birds}, Fortified Formation");
        profile.classFilter.set(StatusTrackerProfile.ClassFilterType.SHAMAN);
        ConfigScreen.repopulateSettings();
    }

    private void addShadestepperTemplate() {
        var profile = createProfile();
        profile.titleText.set("Shadestepper");
        profile.titleColor.setRGB(ColorInteger.DARK_RED);
        profile.statusList.set("{knives}, Vanish, Violent Vortex");
        profile.classFilter.set(StatusTrackerProfile.ClassFilterType.ASSASSIN);
        ConfigScreen.repopulateSettings();
    }

    /**
     * Unlike the other templates, this one returns the profile, because migrateLegacy uses it as a
     * supplier and needs the new profile's id and slot.
     */
    private StatusTrackerProfile addAcolyteTemplate() {
        var profile = createProfile();
        profile.titleText.set("Acolyte");
        profile.titleColor.setRGB(ColorInteger.RED);
        profile.statusList.set("{ec}, {aura}, {bs}, {tung}, {bp}");
        profile.classFilter.set(StatusTrackerProfile.ClassFilterType.SHAMAN);
        ConfigScreen.repopulateSettings();
        return profile;
    }

    /**
     * Returns the profile for the same reason as the Acolyte template: it is the supplier used for
     * the legacy Trickster migration.
     */
    private StatusTrackerProfile addTricksterTemplate() {
        var profile = createProfile();
        profile.titleText.set("Trickster");
        profile.titleColor.setRGB(ColorInteger.GOLD);
        profile.statusList.set("{clone}, Vanish, Mirror Image, Bamboozle, Shadow Projection");
        profile.classFilter.set(StatusTrackerProfile.ClassFilterType.ASSASSIN);
        ConfigScreen.repopulateSettings();
        return profile;
    }

    public static int countdownColor(int current, int max) {
        // The fraction is clamped to [0, 1]. For example, 30 of 120 gives 0.25, the yellow node. A
        // current above max, or a positive current with max 0, gives 1. A negative current gives
        // 0.
        double frac = Math.min(1, Math.max(0, ((double) current) / max));
        return StatusTrackerFeature.getInstance().countdownColors.getFullOpacity(frac);
    }

    /*package*/ void recomputeBloodPoolBarHidden() {
        // The bar is hidden if at least one enabled profile has the "bp" token and its hideBossBar
        // option set. Otherwise the hidden flag is cleared.
        boolean hide = profiles.values().stream()
                .anyMatch(p -> p.isEnabled() && p.containsToken("bp") && p.bpFunction.hideBossBar.get());
        Wynncraft.acolyte.bloodPool.setHidden(hide);
    }

    public static StatusTrackerFeature getInstance() {
        // Delegates to Feature's class-keyed lookup.
        return getInstance(StatusTrackerFeature.class);
    }
}
