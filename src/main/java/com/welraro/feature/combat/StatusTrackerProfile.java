/*
 * Drives one numbered, user-configurable status overlay slot under a parent status-tracker
 * feature. Each rebuild parses the comma-separated status list into status-effect entries and
 * brace-wrapped function tokens such as {ec}, and renders one line per entry under a colored
 * header. The four nested function objects register their own settings on this profile, and those
 * settings appear in the menu only while the list contains their token. Enabling, disabling,
 * deleting the slot or editing the list makes the parent recompute whether the blood pool boss bar
 * is hidden.
 */
package com.welraro.feature.combat;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.feature.FeatureRegistry;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.util.math.BoundedValue;
import com.welraro.util.text.OverlayTexts;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.ClassType;
import com.welraro.wynncraft.statuseffect.StatusEffect;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/**
 * One slot's worth of settings and overlay state; several instances may exist side by side, told
 * apart by slotNumber.
 */
public class StatusTrackerProfile extends Feature {
    /**
     * Owning feature, used for unregistration and for recomputing the blood pool boss bar state.
     */
    private final StatusTrackerFeature parent;

    /**
     * Used in the fallback names, the fallback header and the staggered default y position.
     */
    final int slotNumber;

    /**
     * When set, the display name is resynced, the feature list is repopulated so the new name
     * shows there, and the preview is rebuilt. An empty value falls back to generated names.
     */
    public final Config<String>  titleText  = createConfig("titleText", "")
            .setDisplayName("Header Text")
            .setDescription("Text shown in the overlay header banner. Also used as the name in the config list.")
            .modify(m -> m.onSuccessfulSet((v, p) -> {
                syncDisplayName();
                ConfigScreen.repopulateFeatureList();
                setOverlaySample();
            }));
    /**
     * Both the color and its alpha listener rebuild the preview, so a change to either shows at
     * once.
     */
    public final ColorConfigImpl titleColor = createColorConfig("titleColor", ColorInteger.DARK_PURPLE)
            .setDisplayName("Header Color")
            .setDescription("Background color of the overlay header banner.")
            .modify((c, alpha) -> {
                c.onSuccessfulSet((v, p) -> setOverlaySample());
                alpha.onSuccessfulSet((v, p) -> setOverlaySample());
            });
    /**
     * A change repopulates the settings screen, because the function-specific settings are shown
     * only while their token appears here.
     */
    public final Config<String>  statusList = createConfig("statusList", "")
            .setDisplayName("Status List")
            .setDescription("Comma-separated list of status\neffect names to track.\nOptionally, prefix each name\nwith a color code like &X or\n&#XXXXXX to set display color.\n(e.g. &cMirror Image,\n&#BF74EDRiftbound).")
            .modify(m -> m.onSuccessfulSet((v, p) -> { onStatusListChanged(); setOverlaySample(); }));
    public final Config<Boolean> showReady  = createConfig("showReady", true)
            .setDisplayName("Show READY!")
            .setDescription("When a status is inactive, show 'READY!' instead of hiding the line.")
            .modify(m -> m.onSuccessfulSet((v, p) -> setOverlaySample()));
    /**
     * Checked on every overlay rebuild and has no listener, so the preview does not react to it.
     */
    public final FixedValueConfig<ClassFilterType> classFilter = createFixedValueConfig("classFilter", ClassFilterType.NONE)
            .setDisplayName("Class Filter")
            .setDescription("Only show this overlay when playing the selected class.");
    /**
     * Assigned in the constructor after the function objects, because creating it needs
     * titleText's display name.
     */
    public OverlayConfig overlayConfig;

    /**
     * One instance per profile, because each registers its own configs under this profile;
     * getFunction returns these before any shared lookup.
     */
    final EcFunction    ecFunction;
    final TungFunction  tungFunction;
    final BpFunction    bpFunction;
    final CloneFunction cloneFunction;

    /**
     * For any constant other than NONE, a type that differs from the matching ClassType fails the
     * comparison and the overlay is hidden. NONE matches every value, including null.
     */
    public enum ClassFilterType implements FixedValueConfig.FixedValueEnum<ClassFilterType> {
        NONE    ("Any Class"),
        WARRIOR ("Warrior / Knight"),
        ARCHER  ("Archer / Hunter"),
        MAGE    ("Mage / Dark Wizard"),
        ASSASSIN("Assassin / Ninja"),
        SHAMAN  ("Shaman / Skyseer");

        private final String name;
        ClassFilterType(String name) { this.name = name; }

        @Override public String getName() { return name; }

        public boolean matches(ClassType type) {
            return switch (this) {
                case NONE     -> true;
                case WARRIOR  -> type == ClassType.WARRIOR;
                case ARCHER   -> type == ClassType.ARCHER;
                case MAGE     -> type == ClassType.MAGE;
                case ASSASSIN -> type == ClassType.ASSASSIN;
                case SHAMAN   -> type == ClassType.SHAMAN;
            };
        }
    }

    // ── Constructor ───────────────────────────────────────────────────────────

    public StatusTrackerProfile(int slotNumber, StatusTrackerFeature parent) {
        // The initial name and description carry the slot number; syncDisplayName replaces the
        // name later if a header text is set.
        super("Status Overlay " + slotNumber, "Custom status tracker slot " + slotNumber, true, parent);
        this.slotNumber = slotNumber;
        this.parent = parent;

        // Their setters call setOverlaySample, which uses overlayConfig, and overlayConfig is only
        // assigned below.
        ecFunction    = new EcFunction(this);
        tungFunction  = new TungFunction(this);
        bpFunction    = new BpFunction(this);
        cloneFunction = new CloneFunction(this);

        // Stagger default y so additional slots don't stack at the same position
        overlayConfig = createOverlayConfig("overlay", true, 0.67, Math.min(0.9, 0.3 + (slotNumber - 1) * 0.05), 1,
                OverlayConfig.Alignment.START, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START)
                .setDisplayName(titleText.getDisplayName() + " Overlay")
                .setDescription("Adjust the position, scale, and alignment of this tracker overlay.");
        // The default y above works out as 0.3 for slot 1, 0.4 for slot 3, and 0.9 from slot 13
        // on, because of the cap. The display function below builds the live overlay, with its
        // cache interval set to 50.
        overlayConfig.setCacheInterval(50);
        overlayConfig.setDisplayFunction(c -> buildOverlay());

        // Called only after overlayConfig exists, because it writes the preview into it.
        setOverlaySample();

        // Deleting runs unregister, which removes the slot and its settings.
        createTextButton(class_2561.method_43470("Delete Slot"), ColorInteger.DARK_RED, ColorInteger.RED, btn -> unregister())
                .setDisplayName("Delete Slot")
                .setDescription("Delete this overlay slot");
        // Runs again in onInitialized, so the name also reflects the title value present at that
        // point.
        syncDisplayName();
    }

    /**
     * When that client field is still null, only a constructor is handed over and the preview is
     * built later; otherwise the preview is built right away.
     */
    public void setOverlaySample() {
        if (class_310.method_1551().field_1772 == null)
            overlayConfig.setSampleOverlayConstructor(this::sampleOverlay);
        else
            overlayConfig.setSampleOverlay(sampleOverlay());
    }

    @Override
    protected void onInitialized() { syncDisplayName(); }

    /**
     * This slot's enabled state feeds the parent's decision, so both transitions trigger a
     * recompute.
     */
    @Override protected void onEnable()  { parent.recomputeBloodPoolBarHidden(); }
    @Override protected void onDisable() { parent.recomputeBloodPoolBarHidden(); }

    /**
     * An empty title gives "Status Overlay N"; the overlay setting's name follows it with an "
     * Overlay" suffix.
     */
    private void syncDisplayName() {
        setDisplayName(titleText.get().isEmpty() ? "Status Overlay " + slotNumber : titleText.get());
        overlayConfig.setDisplayName(getDisplayName() + " Overlay");
    }

    /**
     * The status list can add or remove {bp}, which changes both menu visibility and the boss bar
     * decision.
     */
    private void onStatusListChanged() {
        ConfigScreen.repopulateSettings();
        parent.recomputeBloodPoolBarHidden();
    }

    /**
     * Case-insensitive substring test on the raw list, so a color prefix does not matter. For
     * example, "&c{EC}, Vanish" contains "{ec}". A token buried inside a longer entry also counts.
     */
    boolean containsToken(String key) {
        return statusList.get().toLowerCase().contains("{" + key.toLowerCase() + "}");
    }

    <T> Config<T> newConfig(String name, T defaultValue) {
        // Gives the static nested function classes a way to register configs on this profile.
        return createConfig(name, defaultValue);
    }

    /**
     * Same purpose as newConfig, for the separate overlays that function classes own.
     */
    OverlayConfig newOverlayConfig(String name, boolean enabled, double x, double y, double scale,
                                   OverlayConfig.Alignment xAlign, OverlayConfig.Alignment yAlign,
                                   OverlayConfig.Alignment textAlign) {
        return createOverlayConfig(name, enabled, x, y, scale, xAlign, yAlign, textAlign);
    }

    // ── Function dispatch ─────────────────────────────────────────────────────

    private TrackerFunction getFunction(String key) {
        // Keys are lowercased, so "{EC}" and "{ec}" both reach ecFunction. Any other key goes to
        // TrackerFunction.get unchanged, and a null result makes the parser drop the token.
        return switch (key.toLowerCase()) {
            case "ec"    -> ecFunction;
            case "tung"  -> tungFunction;
            case "bp"    -> bpFunction;
            case "clone" -> cloneFunction;
            default      -> TrackerFunction.get(key);
        };
    }

    // ── Delete ────────────────────────────────────────────────────────────────

    void unregister() {
        // The slot is removed from the parent first, then its settings are unregistered and the
        // registry synced, before navigating back to the parent. The boss bar state is recomputed
        // last, once this slot no longer counts.
        parent.unregister(this);
        unregisterAllSettings();
        FeatureRegistry.hardSync();
        ConfigScreen.navigateToFeature(getParent());
        parent.recomputeBloodPoolBarHidden();
    }

    // ── Overlay ───────────────────────────────────────────────────────────────

    private Optional<Overlay> buildOverlay() {
        // Returns empty, so nothing is drawn, when the slot is disabled, the class filter fails,
        // the list has no usable entries, or no line was produced.
        if (!isEnabled()) return Optional.empty();

        ClassType current = Wynncraft.character.getCurrentCharType();
        if (!classFilter.get().matches(current)) return Optional.empty();

        // Reparsed on every rebuild, so list edits take effect without extra state.
        List<TrackedItem> entries = parseStatusList(statusList.get());
        if (entries.isEmpty()) return Optional.empty();

        TextBlock block = new TextBlock();

        for (TrackedItem item : entries) {
            // A function line appears only while its getValueOptional has a value; otherwise it is
            // skipped entirely.
            if (item instanceof FunctionItem fi) {
                fi.function().getValueOptional().ifPresent(v ->
                        block.addLine(OverlayTexts.makeOverlayText(fi.function().getDisplayLabel() + ": ", fi.displayColor()).method_10852(v)));
                continue;
            }
            // The sealed interface permits only the two records, so this cast cannot fail once
            // FunctionItem is excluded.
            StatusEffectItem statusItem = (StatusEffectItem) item;
            String name = statusItem.lookupName;
            Optional<StatusEffect> statusEffect = Wynncraft.statusEffects.find(name);
            // An effect that cannot be found counts as inactive, so it shows READY! or nothing.
            boolean isActive = statusEffect.map(StatusEffect::isActive).orElse(false);

            if (isActive) {
                int sec = statusEffect.get().remainingSeconds();
                // A remaining time of -1 is shown as "**" instead of a number of seconds.
                String timeStr = sec == -1 ? "**" : sec + "s";
                int maxTimer = statusEffect.get().maxTimer();
                // If either the remaining time or the max timer is -1, there is no ratio to color
                // by, so white is used.
                int color = sec == -1 || maxTimer == -1
                        ? ColorInteger.WHITE
                        : StatusTrackerFeature.countdownColor(sec, maxTimer);
                block.addLine(OverlayTexts.makeOverlayText(name + ": ", statusItem.displayColor)
                        .method_10852(OverlayTexts.makeOverlayText(timeStr, color)));
            } else if (showReady.get()) {
                block.addLine(OverlayTexts.makeOverlayText(name + ": ", statusItem.displayColor)
                        .method_10852(OverlayTexts.makeOverlayText("READY!", ColorInteger.GREEN)));
            }
        }

        // Checked before the header is added, so a header never shows on its own.
        if (block.isEmpty()) return Optional.empty();

        // The live fallback header includes the slot number, unlike the preview's plain "Status".
        String header = titleText.get().isEmpty() ? "Status " + slotNumber : titleText.get();
        OverlayTexts.makeOverlayHeader(overlayConfig, header, titleColor.getRGB(), ColorInteger.BLACK)
                .ifPresent(block::addFirst);
        // The block is wrapped into a render node block to satisfy the Optional<Overlay> display
        // function.
        return Optional.of(new RenderNodeBlock().appendBlock(block));
    }

    /**
     * Builds the preview for the config screen; it ignores the enabled state, the class filter and
     * live game data.
     */
    private Overlay sampleOverlay() {
        TextBlock block = new TextBlock();
        List<TrackedItem> entries = parseStatusList(statusList.get());

        // With an empty list, three fixed placeholder lines show roughly what the overlay will
        // look like.
        if (entries.isEmpty()) {
            block.addLine(OverlayTexts.makeOverlayText("Mirror Image: ", ColorInteger.GRAY)
                    .method_10852(OverlayTexts.makeOverlayText("8s", ColorInteger.YELLOW)));
            block.addLine(OverlayTexts.makeOverlayText("Riftbound: ", ColorInteger.GRAY)
                    .method_10852(OverlayTexts.makeOverlayText("READY!", ColorInteger.GREEN)));
            block.addLine(OverlayTexts.makeOverlayText("Vanish: ", ColorInteger.GRAY)
                    .method_10852(OverlayTexts.makeOverlayText("3s", ColorInteger.GREEN)));
        } else {
            // Each status entry gets a random countdown from 0 to 19, colored against a max of 19.
            // A value of 0 reads READY! when showReady is on, but keeps the countdown color for 0.
            Random random = new Random();
            for (TrackedItem item : entries) {
                if (item instanceof FunctionItem fi) {
                    // Function entries use their fixed sample value, so they always appear in the
                    // preview.
                    block.addLine(OverlayTexts.makeOverlayText(fi.function().getDisplayLabel() + ": ", fi.displayColor())
                            .method_10852(fi.function().getSampleValue()));
                    continue;
                }
                StatusEffectItem statusItem = (StatusEffectItem) item;
                int cd = random.nextInt(20);
                int color = StatusTrackerFeature.countdownColor(cd, 19);
                String timeStr = cd == 0 && showReady.get() ? "READY!" : cd + "s";
                block.addLine(OverlayTexts.makeOverlayText(statusItem.lookupName + ": ", statusItem.displayColor)
                        .method_10852(OverlayTexts.makeOverlayText(timeStr, color)));
            }
        }

        // The preview fallback header is "Status" with no slot number.
        String header = titleText.get().isEmpty() ? "Status" : titleText.get();
        OverlayTexts.makeOverlayHeader(overlayConfig, header, titleColor.getRGB(), ColorInteger.BLACK)
                .ifPresent(block::addFirst);
        return block;
    }

    // ── Parsing ───────────────────────────────────────────────────────────────

    /** A parsed entry from the status list: either a status effect or a special function. */
    private sealed interface TrackedItem permits StatusEffectItem, FunctionItem {}
    /**
     * Entry that names a status effect looked up by its text, with the color parsed from its
     * prefix or white.
     */
    private record StatusEffectItem(String lookupName, int displayColor) implements TrackedItem {}
    /**
     * Entry for a resolved function token, with the color parsed from its prefix or white.
     */
    private record FunctionItem(TrackerFunction function, int displayColor) implements TrackedItem {}

    /**
     * Example: "&cMirror Image,, {bp}, {nope}" gives Mirror Image colored by the code, then skips
     * the empty part, adds the bp function in white, and drops {nope} if no function matches it.
     * Order follows the list.
     */
    private List<TrackedItem> parseStatusList(String raw) {
        List<TrackedItem> result = new ArrayList<>();
        for (String part : raw.split(",")) {
            String trimmed = part.strip();
            if (trimmed.isEmpty()) continue;

            int color = ColorInteger.WHITE;
            String token = trimmed;

            // A color prefix is looked for only when the part starts with '&' and has at least two
            // characters. The first parsed component provides both the color (white if it has
            // none) and the remaining text.
            if (trimmed.length() >= 2 && trimmed.charAt(0) == '&') {
                class_2561 comp = TextUtils.parseCodes(trimmed).method_44746().getFirst();
                class_5251 textColor = comp.method_10866().method_10973();
                color = textColor == null ? ColorInteger.WHITE : textColor.method_27716();
                token = comp.getString();
            }

            // The length check rejects "{}", which then falls through and is kept as a status name
            // "{}".
            if (token.startsWith("{") && token.endsWith("}") && token.length() > 2) {
                String key = token.substring(1, token.length() - 1);
                TrackerFunction fn = getFunction(key);
                if (fn != null) result.add(new FunctionItem(fn, color));
            } else if (!token.isEmpty()) {
                result.add(new StatusEffectItem(token, color));
            }
        }
        return result;
    }

    // ── Nested function classes ───────────────────────────────────────────────

    static final class EcFunction extends TrackerFunction {
        /**
         * Kept between 1 and 9 by the config's min and max.
         */
        final Config<Integer>  refreshThreshold;
        final OverlayConfig    refreshOverlay;

        EcFunction(StatusTrackerProfile owner) {
            refreshThreshold = owner.newConfig("ecRefreshThreshold", 2)
                    .setDisplayName("EC Refresh Warning Threshold")
                    .setDescription("Warn to refresh Eldritch Call when the totem timer reaches this many seconds (1-9).")
                    .modify(m -> m.min(1).max(9))
                    .setMenuDisplayRequirement(c -> owner.containsToken("ec"));

            // A separate centered overlay at scale 3.5 that shows only the refresh warning, with a
            // fixed preview.
            refreshOverlay = owner.newOverlayConfig("ecRefreshOverlay", true, 0.5, 0.25, 3.5,
                    OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                    .setDisplayName("EC Refresh Reminder")
                    .setDescription("Flashes 'REFRESH ECALL!' when the Eldritch Call totem timer hits the warning threshold.")
                    .setSampleOverlay(new TextBlock()
                            .addTitle(class_2561.method_43470("REFRESH ECALL!")
                                    .method_54663(ColorInteger.PURE_RED)
                                    .method_27694(s -> s.method_10982(true))))
                    .setMenuDisplayRequirement(c -> owner.containsToken("ec"));
            // This overlay uses a cache interval of 100, twice the main overlay's 50.
            refreshOverlay.setCacheInterval(100);
            refreshOverlay.setDisplayFunction(c -> {
                // Shown only while the list contains {ec}, Eldritch Call is active, and the timer
                // is between 0 and the threshold. With threshold 2, timer values 2, 1 and 0 show
                // it, while 3 and -1 hide it.
                if (!owner.containsToken("ec") || !Wynncraft.acolyte.isEcActive()) return Optional.empty();
                int timeLeft = Wynncraft.acolyte.getEcTimerSeconds();
                if (timeLeft < 0 || timeLeft > refreshThreshold.get()) return Optional.empty();
                return Optional.of(new TextBlock()
                        .addTitle(class_2561.method_43470("REFRESH ECALL!")
                                .method_54663(ColorInteger.PURE_RED)
                                .method_27694(s -> s.method_10982(true))));
            });
        }

        @Override public String getKey()          { return "ec"; }
        @Override public String getDisplayLabel() { return "Eldritch Call"; }

        /**
         * The time is colored by ecTimerColor, and stacks follow only when positive. For example,
         * 4 seconds with 2 stacks gives a yellow "4s" and then the glyph with a yellow " 2".
         */
        public class_2561 buildValue(int sec, int stacks) {
            class_5250 value = OverlayTexts.makeOverlayText(sec + "s", ecTimerColor(sec));
            if (stacks > 0) value.method_10852(makeTransfusionStacksText(stacks));
            return value;
        }

        @Override
        public class_2561 getSampleValue() {
            // Nine seconds with one stack previews as a green time and a red stack count.
            return buildValue(9, 1);
        }

        @Override
        public Optional<class_2561> getValueOptional() {
            // The line is hidden whenever Eldritch Call is not active, so a stale timer is never
            // shown.
            if (!Wynncraft.acolyte.isEcActive()) return Optional.empty();
            int sec = Wynncraft.acolyte.getEcTimerSeconds();
            int stacks = Wynncraft.acolyte.getTransfusionStacks();
            return Optional.of(buildValue(sec, stacks));
        }

        /**
         * Both bounds are inclusive: 2 and below is red, 3 to 5 is yellow, and 6 or more is green.
         */
        private int ecTimerColor(int sec) {
            if (sec <= 2) return ColorInteger.RED;
            if (sec <= 5) return ColorInteger.YELLOW;
            return ColorInteger.GREEN;
        }

        /**
         * A leading space, a dark red glyph in the common font, then the count colored by
         * transfusionStackColor.
         */
        private class_2561 makeTransfusionStacksText(int stacks) {
            return class_2561.method_43470(" ")
                    .method_10852(class_2561.method_43470("\uE020")
                            .method_27694(s -> s.method_27704(WynncraftFontTexts.COMMON_FONT))
                            .method_54663(ColorInteger.DARK_RED))
                    .method_10852(OverlayTexts.makeOverlayText(" " + stacks, transfusionStackColor(stacks)));
        }

        /**
         * A count of 3 or more is green, exactly 2 is yellow, and anything lower is red.
         */
        private int transfusionStackColor(int stackCount) {
            if (stackCount >= 3) return ColorInteger.GREEN;
            if (stackCount == 2) return ColorInteger.YELLOW;
            return ColorInteger.RED;
        }
    }

    static final class TungFunction extends TrackerFunction {
        final Config<Boolean> showTimer;
        final Config<Boolean> showHits;

        TungFunction(StatusTrackerProfile owner) {
            // Each toggle rebuilds the preview, because buildValue reads it directly.
            showTimer = owner.newConfig("tungShowTimer", true)
                    .setDisplayName("Flaming Tongue Timer")
                    .setDescription("Show the Flaming Tongue duration countdown after casting.")
                    .setMenuDisplayRequirement(c -> owner.containsToken("tung"))
                    .modify(m -> m.onSuccessfulSet((v, p) -> owner.setOverlaySample()));

            showHits = owner.newConfig("tungShowHits", false)
                    .setDisplayName("Flaming Tongue Hit Counter")
                    .setDescription("Show remaining hits on the active Flaming Tongue.")
                    .setMenuDisplayRequirement(c -> owner.containsToken("tung"))
                    .modify(m -> m.onSuccessfulSet((v, p) -> owner.setOverlaySample()));
        }

        @Override public String getKey()          { return "tung"; }
        @Override public String getDisplayLabel() { return "Flaming Tongue"; }

        /**
         * With both toggles on, the result reads like "0.7s (3 hits)", with the parentheses in
         * gray. The time is milliseconds divided by 1000 and formatted to one decimal using the
         * default locale. The time and the hits share one color.
         */
        public class_2561 buildValue(long ftMs, int ftHits) {
            int color = ftTimerColor(ftMs);
            class_5250 value = class_2561.method_43473();
            if (showTimer.get()) value.method_10852(OverlayTexts.makeOverlayText(String.format("%.1fs", ftMs / 1000.0), color)); // Flaming Tongue Timer
            if (showTimer.get() && showHits.get()) value.method_10852(OverlayTexts.makeOverlayText(" (", ColorInteger.GRAY)); // Delimiter between timer and count
            if (showHits.get()) value.method_10852(OverlayTexts.makeOverlayText(ftHits + " hits", color)); // Flaming Tongue Hit Counter
            if (showTimer.get() && showHits.get()) value.method_10852(OverlayTexts.makeOverlayText(")", ColorInteger.GRAY)); // Delimiter between timer and count end
            return value;
        }

        @Override
        public Optional<class_2561> getValueOptional() {
            // When both parts are switched off, it returns empty instead of an empty line with
            // just a label.
            if (!Wynncraft.acolyte.isFtActive() || (!showTimer.get() && !showHits.get())) return Optional.empty();
            long ftMs = Wynncraft.acolyte.getFtRemainingMs();
            int ftHits = Wynncraft.acolyte.getFtHitsRemaining();
            return Optional.of(this.buildValue(ftMs, ftHits));
        }

        /**
         * Bounds are inclusive: 300 ms or less is red, up to 700 ms is yellow, and above that is
         * green.
         */
        private int ftTimerColor(long ms) {
            if (ms <= 300) return ColorInteger.RED;
            if (ms <= 700) return ColorInteger.YELLOW;
            return ColorInteger.GREEN;
        }

        @Override
        public class_2561 getSampleValue() {
            // 700 ms lands exactly on the yellow bound, so the preview reads a yellow "0.7s".
            return buildValue(700, 3);
        }
    }

    static final class BpFunction extends TrackerFunction {
        final Config<Boolean> hideBossBar;

        BpFunction(StatusTrackerProfile owner) {
            // This toggle changes the parent's boss bar decision, so it triggers a recompute
            // rather than a preview rebuild.
            hideBossBar = owner.newConfig("bpHideBossBar", false)
                    .setDisplayName("Hide Blood Pool Boss Bar")
                    .setDescription("Hide the vanilla blood pool boss bar while this overlay tracks it.")
                    .modify(m -> m.onSuccessfulSet((v, p) -> owner.parent.recomputeBloodPoolBarHidden()))
                    .setMenuDisplayRequirement(c -> owner.containsToken("bp"));
        }

        @Override public String getKey()          { return "bp"; }
        @Override public String getDisplayLabel() { return "Blood Pool"; }

        /**
         * 105/160 is about 0.656, just under 0.66, so it shows yellow. When max is 0 or less, only
         * the current value is shown and the ratio is treated as 1, which gives green.
         */
        public class_2561 buildValue(int cur, int max) {
            String display = max > 0 ? cur + "/" + max : String.valueOf(cur);
            double pct = max > 0 ? (double) cur / max : 1;
            int color = pct >= 0.66 ? ColorInteger.GREEN : pct >= 0.33 ? ColorInteger.YELLOW : ColorInteger.RED;
            return OverlayTexts.makeOverlayText(display, color);
        }

        @Override
        public class_2561 getSampleValue() {
            return buildValue(105, 160);
        }

        @Override
        public Optional<class_2561> getValueOptional() {
            int cur = Wynncraft.acolyte.bloodPool.getCurrent();
            // A pool of zero or below hides the line.
            if (cur <= 0) return Optional.empty();
            int max = Wynncraft.acolyte.bloodPool.getMax();
            return Optional.of(this.buildValue(cur, max));
        }
    }

    static final class CloneFunction extends TrackerFunction {
        final Config<Boolean> showIcon;

        CloneFunction(StatusTrackerProfile owner) {
            // Each change rebuilds the preview, because it switches buildValue between glyphs and
            // a plain number.
            showIcon = owner.newConfig("cloneShowIcon", true)
                    .setDisplayName("Show Clone With Icon")
                    .setDescription("Display clone count with icon instead of a colored number.")
                    .setMenuDisplayRequirement(c -> owner.containsToken("clone"))
                    .modify(m -> m.onSuccessfulSet((v, p) -> owner.setOverlaySample()));
        }

        @Override public String getKey()          { return "clone"; }
        @Override public String getDisplayLabel() { return "Clones"; }

        public class_2561 buildValue(BoundedValue clones) {
            if (showIcon.get())
                return getCloneText(clones);
            // Without the icon, the count is shown as a number colored by cloneColor.
            return OverlayTexts.makeOverlayText(String.valueOf(clones.value()), cloneColor(clones.value()));
        }

        @Override
        public class_2561 getSampleValue() {
            return buildValue(new BoundedValue(3, 6));
        }

        @Override
        public Optional<class_2561> getValueOptional() {
            // Only shown while the "Mirror Image" ability tree node is enabled.
            if (!Wynncraft.abilityTree.isNodeEnabled("Mirror Image"))
                return Optional.empty();
            BoundedValue clones = Wynncraft.trickster.snapshot().clones();
            // Hidden when the value is bounded and not above 0.
            if (!(clones.isUnbounded() || clones.value() > 0))
                return Optional.empty();
            return Optional.of(this.buildValue(clones));
        }

        private class_5250 makeCloneChar() {
            return class_2561.method_43470("\uE040").method_27694(style -> style.method_27704(WynncraftFontTexts.COMMON_FONT));
        }

        /**
         * An unbounded value gives a single dark gray glyph. Otherwise it gives one green glyph
         * per clone, followed by one gray glyph for each of remaining().
         */
        private class_2561 getCloneText(BoundedValue clones) {
            class_5250 cloneText = class_2561.method_43473();
            if (clones.isUnbounded())
                return makeCloneChar().method_54663(ColorInteger.DARK_GRAY);
            for (int i = 0; i < clones.value(); i++)
                cloneText.method_10852(makeCloneChar().method_54663(ColorInteger.GREEN));
            for (int i = 0; i < clones.remaining(); i++)
                cloneText.method_10852(makeCloneChar().method_54663(ColorInteger.GRAY));
            return cloneText;
        }

        /**
         * Counts of 0, 6 or more, and negative values all fall to white.
         */
        private int cloneColor(int clones) {
            return switch (clones) {
                case 1 -> ColorInteger.DARK_RED;
                case 2 -> ColorInteger.RED;
                case 3 -> ColorInteger.YELLOW;
                case 4, 5 -> ColorInteger.GREEN;
                default -> ColorInteger.WHITE;
            };
        }
    }
}
