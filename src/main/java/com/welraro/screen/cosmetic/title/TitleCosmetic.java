/*
 * Runs the player-title section of the cosmetics screen. It loads the title catalog in the
 * background, then shows either a grid of title cards or a three-pane detail view (info, shaders,
 * stages) for the title whose code is in viewingCode. Equip, shader, stage-claim and
 * requirement-claim actions go to the vision service. The cached catalog, the
 * loading/failed/unavailable flags, the viewed code and the stage expand sets are read afresh
 * whenever the screen rebuilds its display, so async completions update that state and then call
 * rebuild. The actionInFlight flag lets only one equip, shader or claim request run at a time.
 */
package com.welraro.screen.cosmetic.title;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.Feature;
import com.welraro.feature.player.PlayerNametagFeature;
import com.welraro.screen.BaseScreen;
import com.welraro.screen.cosmetic.CosmeticsScreen;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.screen.widget.RequirementProgressWidget;
import com.welraro.screen.widget.ShaderSelectWidget;
import com.welraro.screen.widget.StageClaimWidget;
import com.welraro.screen.widget.StageHeaderWidget;
import com.welraro.screen.widget.StageRewardsWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.TitleEquipWidget;
import com.welraro.service.Services;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.api.player.utils.VisionUserDataCache;
import com.welraro.service.vision.api.requirement.RequirementProgress;
import com.welraro.service.vision.api.title.TextShader;
import com.welraro.service.vision.api.title.TitleCatalogCache;
import com.welraro.service.vision.api.title.TitleCatalogData;
import com.welraro.service.vision.api.title.TitleNametag;
import com.welraro.service.vision.api.title.TitleSelectionData;
import com.welraro.service.vision.event.TitleCatalogUpdatedEvent;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.request.HttpStatusCode;
import com.welraro.util.request.Request;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_5250;

import org.jspecify.annotations.Nullable;

import tools.jackson.databind.JsonNode;

/**
 * Player-title cosmetic section in the cosmetics menu.
 */
public class TitleCosmetic extends CosmeticsScreen.CosmeticType {

    /**
     * Fixed intro text placed under the section name at the top of the list view.
     */
    private static final class_2561 INTRO = class_2561.method_43470(
            "Player titles are cosmetic tags displayed beneath nametags. They can be toggled under 'Player Nametag' in the config."
            + "\nYou can enable 'Show Self Nametag' in config ➜ 'Player Nametag' to see your own nametag and title in third-person."
            + "\nChanges may take up to 2 minutes before they are visible to all players."
    ).method_54663(ColorInteger.GRAY);

    /**
     * Package-private so other classes in this package can show the same message. Here it is shown
     * when an action or selection request reports that the service is unavailable.
     */
    static final String SERVICE_UNAVAILABLE = "Service unavailable, please come back later.";

    /**
     * Screen this section was last built for. rebuild redraws it only while Minecraft's field_1755
     * still refers to this same screen, so late async completions after the screen changes do
     * nothing.
     */
    private @Nullable CosmeticsScreen lastScreen;
    /**
     * Screen instance for which a catalog reload was already started. Each new screen triggers one
     * fetch, but repeated makeWidget calls on the same screen do not.
     */
    private @Nullable CosmeticsScreen catalogFetchedFor;
    /**
     * Pending catalog refresh chain. It is cancelled whenever reloadCatalog starts a new one.
     */
    private @Nullable CompletableFuture<?> loadFuture;

    /**
     * These four fields are volatile because they are written in completion callbacks and read
     * through the grid host and during view building.
     */
    private volatile @Nullable TitleCatalogData catalog;
    private volatile boolean loading;
    private volatile boolean loadFailed;
    private volatile boolean unavailable;

    /**
     * Code of the title whose detail view is open, or null for the list view. makeWidget chooses
     * the view from this value.
     */
    private @Nullable String viewingCode;

    /**
     * Stage indices the user expanded in addition to the active stage.
     */
    private final Set<Integer> extraExpandedStages = new HashSet<>();
    /**
     * Stage indices the user collapsed. This overrides any expansion, and pruneExpandState keeps
     * only the active stage's entry here.
     */
    private final Set<Integer> userCollapsedStages = new HashSet<>();
    /**
     * True while an equip, shader or claim request is pending. A second request started meanwhile
     * is dropped without any message.
     */
    private final AtomicBoolean actionInFlight = new AtomicBoolean(false);

    /**
     * Grid from the last list build. It is kept only so its filters can be carried into the next
     * grid.
     */
    private @Nullable TitleCardGridWidget titleGrid;

    @Override
    protected class_2561 getName() {
        return class_2561.method_43470("Player Title").method_54663(ColorInteger.DARK_PURPLE);
    }

    /**
     * On the first build for a screen, a cached catalog from TitleCatalogCache.peek is adopted at
     * once so the grid can draw data while reloadCatalog refreshes it in the background. The view
     * itself is built through McUtils.execute, picked by viewingCode.
     */
    @Override
    protected class_339 makeWidget(int x, int y, int width, int height, CosmeticsScreen screen) {
        this.lastScreen = screen;
        if (catalogFetchedFor != screen) {
            catalogFetchedFor = screen;
            TitleCatalogData peeked = TitleCatalogCache.peek();
            if (peeked != null) { catalog = peeked; loadFailed = false; }
            reloadCatalog();
        }

        return McUtils.execute(() -> viewingCode != null
                ? buildProgressView(screen, x, y, width, height)
                : buildListView(screen, x, y, width, height));
    }

    /**
     * Reports only pending actions. Catalog loading is shown separately by the grid through the
     * host's loading flag.
     */
    @Override
    protected boolean isLoading() {
        return actionInFlight.get();
    }

    // ---- views: title list / title progress detail ----

    private RelativeContainerWidget buildListView(CosmeticsScreen screen, int x, int y, int width, int height) {
        // List view: section name, a 4px gap, the intro text, a 6px gap, and then the title grid
        // laid out from the current builder Y.
        return new RelativeContainerWidget(screen, McUtils.getMinecraft(), x, y, width, height, class_2561.method_43473()) {{
            Builder builder = builder();
            builder.addCenteredText(TitleCosmetic.this.getName());
            builder.space(4);
            builder.addCenteredText(INTRO);
            builder.space(6);
            TitleCosmetic.this.layoutListBody(this, screen, builder.getRelY());
        }};
    }

    /**
     * The grid gets at least 200px of height even when the root is shorter. For example, a root
     * height of 300 with bodyY 60 gives 300 - 60 - 4 = 236. Its width is the root width minus 4px
     * padding on each side, never below 160.
     */
    private void layoutListBody(RelativeContainerWidget root, CosmeticsScreen screen, int bodyY) {
        int pad = 4;
        int bodyHeight = Math.max(200, root.method_25364() - bodyY - pad);
        // The previous grid's filters are reused so a rebuild does not reset the user's filtering.
        TitleCardGridWidget.Filters filters = titleGrid != null ? titleGrid.filters() : TitleCardGridWidget.Filters.empty();
        titleGrid = new TitleCardGridWidget(screen,
                Math.max(160, root.method_25368() - pad * 2),
                bodyHeight, filters, gridHost());
        root.addRelativeChild(titleGrid, pad, bodyY);
    }

    private TitleCardGridWidget.Host gridHost() {
        // Gives the grid live access to this section's state rather than copies, so flags changed
        // by a reload are seen on the next draw. Cards made here open the detail view and toggle
        // equip on click.
        return new TitleCardGridWidget.Host() {
            @Override public @Nullable TitleCatalogData catalog() { return TitleCosmetic.this.catalog(); }
            @Override public boolean loading() { return TitleCosmetic.this.loading; }
            @Override public boolean failed() { return TitleCosmetic.this.loadFailed; }
            @Override public boolean unavailable() { return TitleCosmetic.this.unavailable; }
            @Override public void reloadCatalog() { TitleCosmetic.this.reloadCatalog(); }
            @Override public TitleSelectionWidget card(TitleCatalogData.TitleEntry title) { return TitleCosmetic.this.titleCard(title, true); }
        };
    }

    /**
     * Detail view for viewingCode. findTitle returns null when no catalog is available or the code
     * is absent, and the view then shows "Title not found" under the back button.
     */
    private RelativeContainerWidget buildProgressView(CosmeticsScreen screen, int x, int y, int width, int height) {
        TitleCatalogData.TitleEntry title = findTitle(viewingCode);
        return new RelativeContainerWidget(screen, McUtils.getMinecraft(), x, y, width, height, class_2561.method_43473()) {{
            Builder builder = builder();

            TextButtonWidget back = new TextButtonWidget(class_2561.method_43470("← Back to titles"),
                    ColorInteger.WHITE, ColorInteger.YELLOW, click -> {
                // Leaving the detail view clears the viewed code and stage state, then rebuilds
                // without keeping scroll because the detail view's scroll position does not apply
                // to the list.
                TitleCosmetic.this.closeTitleDetail();
                TitleCosmetic.this.rebuild(false);
            });
            back.useBackgroundAndBorder(true);
            builder.addWidget(back, 4);
            builder.space(8);

            if (title == null) {
                builder.addCenteredText(class_2561.method_43470("Title not found").method_54663(ColorInteger.RED));
            } else {
                int gap = 12;
                int minPad = 4;
                // Pane widths are derived from the inner width. For example, a width of 808 gives
                // available = 800, left = min(160, max(100, 160)) = 160, shader = min(140, 160) =
                // 140, and right = max(160, 800 - 160 - 140 - 24) = 476. The right pane never
                // drops below 160, so narrow widths can overflow. Pane height is the view height
                // minus 40, but at least 200.
                int available = Math.max(1, method_25368() - minPad * 2);
                int leftWidth = Math.min(160, Math.max(100, available / 5));
                int shaderWidth = Math.min(140, Math.max(100, available / 5));
                int rightWidth = Math.max(160, available - leftWidth - shaderWidth - gap * 2);
                int paneHeight = Math.max(200, method_25364() - 40);

                builder.addWidgets(List.of(
                        TitleCosmetic.this.pane(screen, leftWidth, paneHeight, panel -> TitleCosmetic.this.appendTitleInfo(panel, title)),
                        TitleCosmetic.this.pane(screen, shaderWidth, paneHeight, panel -> TitleCosmetic.this.appendOwnedShaders(panel, title)),
                        TitleCosmetic.this.pane(screen, rightWidth, paneHeight, panel -> TitleCosmetic.this.appendStages(panel, title))
                ), gap, minPad, 4);
            }
        }};
    }

    /**
     * Builds an empty container at the origin and lets the consumer fill it. addWidgets positions
     * it afterwards.
     */
    private RelativeContainerWidget pane(CosmeticsScreen screen, int width, int height,
                                         Consumer<RelativeContainerWidget.Builder> contents) {
        return new RelativeContainerWidget(screen, McUtils.getMinecraft(), 0, 0, width, height, class_2561.method_43473()) {{
            contents.accept(builder());
        }};
    }

    // ---- title card + actions ----

    private TitleSelectionWidget titleCard(TitleCatalogData.TitleEntry title, boolean openOnClick) {
        // The display colour, shader and equipped state are passed as method references rather
        // than values. With openOnClick false, as on the detail info card, both the open and equip
        // callbacks are null.
        return new TitleSelectionWidget(title, openOnClick,
                this::resolveDisplayColor, this::resolveDisplayShader,
                this::isEquipped,
                openOnClick ? () -> openTitle(title) : null,
                openOnClick ? () -> toggleEquip(title) : null);
    }

    /**
     * Stage expansion choices from the previously viewed title are cleared so they do not carry
     * over to indices of the new one.
     */
    private void openTitle(TitleCatalogData.TitleEntry title) {
        viewingCode = title.getCode();
        extraExpandedStages.clear();
        userCollapsedStages.clear();
        rebuild(false);
    }

    /**
     * Default rebuild keeps the current scroll position.
     */
    private void rebuild() {
        rebuild(true);
    }

    private void rebuild(boolean keepScroll) {
        CosmeticsScreen screen = lastScreen;
        // Does nothing if no screen was recorded or another screen is now in field_1755.
        if (screen != null && McUtils.getMinecraft().field_1755 == screen) screen.rebuildDisplay(keepScroll);
    }

    /**
     * loading is set only when there is no catalog yet, so cached data stays visible during a
     * refresh. The completion runs through McUtils.execute. An unavailable service closes the
     * detail view. A null result marks failure only if nothing is cached or an exception occurred,
     * so a null result over a cached catalog keeps the old data.
     */
    private void reloadCatalog() {
        loading = catalog == null;
        loadFailed = false;
        unavailable = false;
        if (loadFuture != null) loadFuture.cancel(true);
        loadFuture = CompletableFuture.supplyAsync(TitleCatalogCache::refresh)
                .whenComplete((data, error) -> McUtils.execute(() -> {
                    loading = false;
                    unavailable = TitleCatalogCache.lastWasUnavailable();
                    if (unavailable) closeTitleDetail();
                    if (data != null) { catalog = data; loadFailed = false; }
                    else loadFailed = catalog == null || error != null;
                    rebuild();
                }));
    }

    /**
     * Looks the code up in the field catalog, or in the cache if the field is empty. It returns
     * null when neither exists.
     */
    private TitleCatalogData.@Nullable TitleEntry findTitle(@Nullable String code) {
        TitleCatalogData data = catalog();
        return data == null ? null : data.findTitle(code);
    }

    @EventHandler
    public void onCatalogUpdated(TitleCatalogUpdatedEvent event) {
        TitleCatalogData peeked = TitleCatalogCache.peek();
        if (peeked != null) catalog = peeked;
        rebuild();
    }

    // ---- Progress detail: Info ----

    private void appendTitleInfo(RelativeContainerWidget.Builder builder, TitleCatalogData.TitleEntry title) {
        // Info pane: a non-clickable card, a status line, an optional description, an optional
        // limited-availability line, and an equip chip.
        builder.addCenteredWidget(titleCard(title, false));
        builder.space(6);

        class_5250 status = class_2561.method_43473();
        // The category is shown through pretty, so "SEASON_EVENT" becomes "Season event", and null
        // or empty becomes "?".
        status.method_10852(class_2561.method_43470(pretty(title.getCategory())).method_54663(0xCCCCCC));
        status.method_10852(class_2561.method_43470(" · ").method_54663(ColorInteger.GRAY));
        status.method_10852(title.isUnlocked()
                ? class_2561.method_43473().method_10852(Services.font.constants.UNLOCKED.method_27661().method_54663(ColorInteger.GREEN)).method_10852(class_2561.method_43470(" Unlocked").method_54663(ColorInteger.GREEN))
                : class_2561.method_43473().method_10852(Services.font.constants.LOCKED.method_27661().method_54663(ColorInteger.RED)).method_10852(class_2561.method_43470(" Locked").method_54663(ColorInteger.RED)));
        builder.addCenteredText(status);

        if (title.getDescription() != null && !title.getDescription().isBlank()) {
            builder.space(4);
            builder.addCenteredText(class_2561.method_43470(title.getDescription()).method_54663(ColorInteger.DARK_GRAY));
        }

        if (title.isLimited()) {
            builder.space(4);
            String clock = "🕗";
            String phrase;
            // Phrase priority: a start time for a title that has not started yet, then an end time
            // for a title that has not ended, and otherwise "Limited Edition". This fallback also
            // covers a missing date.
            if (title.limitedAndNotStarted() && title.getAvailableFrom() != null) {
                phrase = "Available from " + TimeUtils.formatInstant(title.getAvailableFrom());
            } else if (title.limitedAndNotEnded() && title.getAvailableUntil() != null) {
                phrase = "Available until " + TimeUtils.formatInstant(title.getAvailableUntil());
            } else {
                phrase = "Limited Edition";
            }
            builder.addCenteredText(class_2561.method_43470(clock + " " + phrase).method_54663(ColorInteger.GOLD));
        }

        builder.space(10);
        // The chip is 12px narrower than the pane but at least 80px wide. It reflects the locked
        // state and equipped state at build time.
        int chipWidth = Math.max(80, builder.getParent().method_25368() - 12);
        builder.addCenteredWidget(new TitleEquipWidget(chipWidth, title.isUnlocked(), isEquipped(title.getCode()), () -> toggleEquip(title)));
    }

    // ---- pane: Shaders ----

    private void appendOwnedShaders(RelativeContainerWidget.Builder builder, TitleCatalogData.TitleEntry title) {
        // Lists only the shaders the title owns. A chip is marked when its id equals the title's
        // effective selected shader.
        builder.addTitle("Shaders");
        builder.space(6);

        List<String> ownedIds = ownedShaderIds(title);
        // With no owned shaders (see ownedShaderIds), only "Not unlocked" is shown and no chips
        // are added.
        if (ownedIds.isEmpty()) {
            builder.addCenteredText(class_2561.method_43470("Not unlocked").method_54663(ColorInteger.GRAY));
            return;
        }
        String selectedId = title.effectiveSelectedShaderId();
        int chipWidth = Math.max(80, builder.getParent().method_25368() - 12);
        for (String shaderId : ownedIds) {
            builder.addWidget(new ShaderSelectWidget(chipWidth,
                    class_2561.method_43470(shaderDisplayName(shaderId)), shaderColor(shaderId),
                    Objects.equals(shaderId, selectedId), () -> selectShader(title, shaderId)), 4);
            builder.space(4);
        }
    }

    // ---- pane: Stages ----

    private void appendStages(RelativeContainerWidget.Builder builder, TitleCatalogData.TitleEntry title) {
        builder.addTitle("Progress");
        // Null stages are treated as an empty list.
        List<TitleCatalogData.Stage> stages = title.getStages() == null ? List.of() : title.getStages();

        // "Not started yet" for a limited title that has not begun takes priority. Otherwise an
        // empty stage list shows "Ended" for an ended limited title and "Not available" for
        // anything else. Each case returns before any progress is drawn.
        String notAvailableString = null;
        if (title.limitedAndNotStarted()) {
            notAvailableString = "Not started yet";
        } else if (stages.isEmpty()) {
            notAvailableString = title.limitedAndEnded() ? "Ended" : "Not available";
        }
        if (notAvailableString != null) {
            builder.space(6);
            builder.addCenteredText(class_2561.method_43470(notAvailableString).method_54663(ColorInteger.GRAY));
            return;
        }

        boolean allCompleted = title.isAllCompleted();
        String progressHint = title.getProgressHint();
        // The hint appears only while some stage is unfinished. "All Completed" appears only when
        // all stages are done and the title is available now.
        if (!allCompleted && progressHint != null && !progressHint.isBlank()) {
            builder.addCenteredText(class_2561.method_43470(progressHint).method_54663(ColorInteger.DARK_GRAY));
        }
        if (allCompleted && title.isAvailableNow()) {
            builder.addCenteredText(class_2561.method_43473().method_10852(Services.font.constants.TICK_CIRCLE).method_27693(" All Completed").method_54663(ColorInteger.GREEN));
        }

        builder.space(6);

        // The active stage is the first incomplete one in list order. When every stage is complete
        // it is -1, so no stage is highlighted and only user-expanded stages are open.
        int activeIndex = activeStageIndex(stages);
        // Pruning runs before expansion is read so stale indices from an older stage list are
        // dropped first.
        pruneExpandState(stages, activeIndex);
        int headerWidth = Math.max(80, builder.getParent().method_25368() - 12);
        for (TitleCatalogData.Stage stage : stages) {
            boolean expanded = isStageExpanded(stage.getIndex(), activeIndex);
            // Colour priority: completed stages are green, the active stage is aqua, and all
            // others are dark gray.
            int nameColor = stage.isCompleted() ? ColorInteger.GREEN
                    : stage.getIndex() == activeIndex ? ColorInteger.AQUA : ColorInteger.DARK_GRAY;
            builder.addWidget(new StageHeaderWidget(headerWidth,
                    class_2561.method_43470(stageDisplayName(stage)).method_54663(nameColor), expanded, stage.isCompleted(), nameColor,
                    () -> toggleStageExpanded(stage.getIndex(), expanded)), 4);
            builder.space(4);
            if (expanded) appendExpandedStage(builder, title, stage, activeIndex);
            builder.space(4);
        }
    }

    private void appendExpandedStage(RelativeContainerWidget.Builder builder,
                                     TitleCatalogData.TitleEntry title,
                                     TitleCatalogData.Stage stage,
                                     int activeIndex) {
        // An optional description comes first. Then a completed stage shows its rewards, a later
        // stage shows "Not started yet", and only the active stage gets task cards plus the claim
        // control.
        if (stage.getDescription() != null && !stage.getDescription().isBlank()) {
            builder.addCenteredText(class_2561.method_43470(stage.getDescription()).method_54663(ColorInteger.GRAY));
            builder.space(2);
        }

        if (stage.isCompleted()) {
            appendCompletedStageRewards(builder, title, stage);
            return;
        }

        if (stage.getIndex() != activeIndex) {
            builder.addCenteredText(class_2561.method_43470("Not started yet").method_54663(ColorInteger.DARK_GRAY));
            return;
        }

        appendRequirementCards(builder, stage, requirementCardWidth(builder));
        appendUnlockStageControl(builder, title, stage);
    }

    private void appendCompletedStageRewards(RelativeContainerWidget.Builder builder,
                                             TitleCatalogData.TitleEntry title,
                                             TitleCatalogData.Stage stage) {
        // For a locked title, completion details are shown only on the stage that unlocks the
        // title itself.
        if (!title.isUnlocked() && !stage.isTitleUnlockTier()) return;
        String completedWhen = formatCompletedAt(stage.getCompletedAt());
        class_5250 text = class_2561.method_43473();
        text.method_10852(class_2561.method_43470("Completed").method_54663(ColorInteger.GREEN));
        if (completedWhen != null) {
            text.method_10852(class_2561.method_43470(" · ").method_54663(ColorInteger.GRAY));
            text.method_10852(class_2561.method_43470(completedWhen).method_54663(ColorInteger.DARK_GRAY));
        }
        builder.addCenteredText(text);
        builder.space(4);
        appendStageRewards(builder, title, stage);
    }

    private void appendRequirementCards(RelativeContainerWidget.Builder builder,
                                        TitleCatalogData.Stage stage,
                                        int cardWidth) {
        // Null or empty requirements add nothing, not even the "Tasks" heading.
        List<RequirementProgress> requirements = stageRequirements(stage);
        if (requirements.isEmpty()) return;
        List<RequirementProgressWidget> cards = RequirementProgressWidget.cards(
                requirements, cardWidth, this::completeRequirement);
        builder.addCenteredText(class_2561.method_43470("Tasks"));
        builder.space(4);
        builder.formatWidgets(cards, 8, 4, 8);
        builder.space(6);
    }

    /**
     * Panes at least 296px wide get two cards per row. For example, width 316 gives inner = 300
     * and card width min(148, 146) = 146. Width 200 gives inner = 184, used as one full-width
     * card. inner never goes below 96.
     */
    private static int requirementCardWidth(RelativeContainerWidget.Builder builder) {
        int inner = Math.max(96, builder.getParent().method_25368() - 16);
        return inner >= 280 ? Math.min(148, (inner - 8) / 2) : inner;
    }

    private void appendUnlockStageControl(RelativeContainerWidget.Builder builder,
                                          TitleCatalogData.TitleEntry title,
                                          TitleCatalogData.Stage stage) {
        // The claim button is active only when the stage is completable and has a non-blank
        // feature id. Otherwise no callback is passed.
        boolean completable = stage.isCompletable()
                && stage.getFeatureId() != null && !stage.getFeatureId().isBlank();
        int width = Math.max(120, builder.getParent().method_25368() - 24);
        // Rewards are listed above the claim control, with a gap only when some reward was added.
        if (appendStageRewards(builder, title, stage)) builder.space(4);
        builder.addCenteredWidget(new StageClaimWidget(width, stage.claimedCount(), stage.requiredCount(),
                completable, completable ? () -> completeFeature(stage) : null));
    }

    /**
     * Returns whether a rewards widget was added, so callers can decide on spacing.
     */
    private boolean appendStageRewards(RelativeContainerWidget.Builder builder,
                                       TitleCatalogData.TitleEntry title,
                                       TitleCatalogData.Stage stage) {
        List<String> items = rewardItems(title, stage);
        if (items.isEmpty()) return false;
        int width = Math.max(120, builder.getParent().method_25368() - 24);
        builder.addCenteredWidget(new StageRewardsWidget(width, items));
        return true;
    }

    /**
     * For a title-unlock stage, the title's text comes first, or its code if the text is blank.
     * For example, text "Champion" with one shader gives ["\"Champion\" Title", "<shader name>
     * Shader"].
     */
    private List<String> rewardItems(TitleCatalogData.TitleEntry title, TitleCatalogData.Stage stage) {
        List<String> items = new ArrayList<>();
        if (stage.isTitleUnlockTier()) {
            String name = title.getText() != null && !title.getText().isBlank() ? title.getText() : title.getCode();
            items.add("\"" + name + "\" Title");
        }
        List<String> shaderIds = stage.getShaders();
        if (shaderIds != null) {
            for (String shaderId : shaderIds) items.add(shaderDisplayName(shaderId) + " Shader");
        }
        return items;
    }

    // ---- actions ----

    private void completeRequirement(RequirementProgress requirement) {
        // A blank requirement id means the requirement has not been started, so an error is shown
        // and no request is sent.
        String id = requirement.getId();
        if (id == null || id.isBlank()) {
            BaseScreen.showScreenError("Cannot claim requirement: not started yet");
            return;
        }
        postVisionAction(Services.vision.requirementClaim(id), "Cannot claim requirement: ");
    }

    private void completeFeature(TitleCatalogData.Stage stage) {
        // Same rule for stages: without a feature id there is nothing to claim.
        String id = stage.getFeatureId();
        if (id == null || id.isBlank()) {
            BaseScreen.showScreenError("Cannot claim stage: not started yet");
            return;
        }
        postVisionAction(Services.vision.featureComplete(id), "Cannot claim stage: ");
    }

    /**
     * Requires a vision login and silently ignores the call while another action is pending.
     * Progress notification for the viewed title is suppressed before posting. On success, a
     * returned title snapshot is patched in and redrawn keeping scroll; without a snapshot the
     * whole catalog is reloaded. On failure, the unavailable message wins over the prefix plus
     * HTTP status, or "Connection Error" if there was no result at all.
     */
    private void postVisionAction(String url, String failPrefix) {
        if (!Services.vision.isLoggedIn()) {
            BaseScreen.showScreenError(failPrefix + "Not connected!");
            return;
        }
        if (actionInFlight.getAndSet(true)) return;

        if (viewingCode != null) TitleCatalogCache.suppressProgressNotify(viewingCode);
        CompletableFuture.supplyAsync(() -> postAction(url))
                .whenComplete((result, error) -> onActionComplete(() -> {
                    if (error == null && result != null && result.ok()) {
                        if (result.title() != null) { applyTitleSnapshot(result.title()); rebuild(true); }
                        else reloadCatalog();
                    } else {
                        BaseScreen.showScreenError(result != null && result.unavailable()
                                ? SERVICE_UNAVAILABLE
                                : failPrefix + (result != null ? result.status() : "Connection Error"));
                    }
                }));
    }

    private record ActionPostResult(boolean ok, String status, TitleCatalogData.@Nullable TitleEntry title, boolean unavailable) {}

    /**
     * Runs on the async pool. A response without a code maps to -1, so it never counts as
     * unavailable. Unavailability is reported only on failed requests.
     */
    private static ActionPostResult postAction(String url) {
        Request request = Request.welraroPost(url);
        boolean unavailable = request.getResponseCode().orElse(-1) == HttpStatusCode.SERVICE_UNAVAILABLE.getCode();
        if (!request.isOK()) return new ActionPostResult(false, request.getResponseStatus(), null, unavailable);
        return new ActionPostResult(true, request.getResponseStatus(), parseActionTitle(request), false);
    }

    /**
     * Reads the response's "title" object. A missing body, a missing or null field, or any parse
     * exception returns null, which makes the caller reload the full catalog.
     */
    private static TitleCatalogData.@Nullable TitleEntry parseActionTitle(Request request) {
        try {
            JsonNode response = request.getResponseAsJsonNode();
            if (response == null) return null;
            JsonNode titleNode = response.get("title");
            if (titleNode == null || titleNode.isNull() || titleNode.isMissingNode()) return null;
            return Constants.LENIENT_MAPPER.treeToValue(titleNode, TitleCatalogData.TitleEntry.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Updating the cache is preferred, and the field then takes the cache's catalog. Otherwise the
     * local catalog is patched: the title list is first copied into an ArrayList if it is another
     * list type, so set and add can be used. An entry with the same code is replaced; if there is
     * none, the snapshot is appended.
     */
    private void applyTitleSnapshot(TitleCatalogData.TitleEntry title) {
        if (TitleCatalogCache.replaceTitle(title)) {
            TitleCatalogData cached = TitleCatalogCache.peek();
            if (cached != null) catalog = cached;
            return;
        }
        TitleCatalogData catalog = this.catalog;
        if (catalog == null || catalog.getTitles() == null) return;
        List<TitleCatalogData.TitleEntry> titles = catalog.getTitles();
        if (!(titles instanceof ArrayList)) { titles = new ArrayList<>(titles); catalog.setTitles(titles); }
        for (int i = 0; i < titles.size(); i++) {
            if (title.getCode().equals(titles.get(i).getCode())) { titles.set(i, title); return; }
        }
        titles.add(title);
    }

    // ---- stage expansion state ----

    private static int activeStageIndex(List<TitleCatalogData.Stage> stages) {
        // Scans in list order, not by index value.
        for (TitleCatalogData.Stage stage : stages) if (!stage.isCompleted()) return stage.getIndex();
        return -1;
    }

    private boolean isStageExpanded(int index, int activeIndex) {
        // A collapse by the user beats both the active-stage default and an extra expansion.
        if (userCollapsedStages.contains(index)) return false;
        return index == activeIndex || extraExpandedStages.contains(index);
    }

    private void toggleStageExpanded(int index, boolean currentlyExpanded) {
        // Moves the index between the two sets so only one of them holds it, then rebuilds keeping
        // scroll.
        if (currentlyExpanded) { extraExpandedStages.remove(index); userCollapsedStages.add(index); }
        else { userCollapsedStages.remove(index); extraExpandedStages.add(index); }
        rebuild();
    }

    private void pruneExpandState(List<TitleCatalogData.Stage> stages, int activeIndex) {
        // Extra expansions survive only for indices still present. Collapses survive only for the
        // current active stage, so once that stage completes and another becomes active, the
        // collapse is forgotten.
        extraExpandedStages.removeIf(index -> stages.stream().noneMatch(stage -> stage.getIndex() == index));
        userCollapsedStages.removeIf(index -> index != activeIndex);
    }

    private void closeTitleDetail() {
        // Resets to the list view. It is also called when the service reports unavailable.
        viewingCode = null;
        extraExpandedStages.clear();
        userCollapsedStages.clear();
    }

    // ---- helpers ----

    private static String stageDisplayName(TitleCatalogData.Stage stage) {
        // The fallback name is 1-based: index 0 shows as "Stage 1".
        return stage.getDisplayName() != null && !stage.getDisplayName().isBlank()
                ? stage.getDisplayName()
                : "Stage " + (stage.getIndex() + 1);
    }

    /**
     * Ids keep their first-seen order, duplicates collapse, and null or blank ids are skipped. The
     * title's default shader is added only when none are listed, the title is unlocked and the
     * default id is non-empty. The result is an unmodifiable copy.
     */
    private static List<String> ownedShaderIds(TitleCatalogData.TitleEntry title) {
        LinkedHashSet<String> owned = new LinkedHashSet<>();
        if (title.getUnlockedShaders() != null) {
            for (String id : title.getUnlockedShaders()) if (id != null && !id.isBlank()) owned.add(id);
        }
        if (owned.isEmpty() && title.isUnlocked()) {
            String fallback = title.defaultShaderId();
            if (!fallback.isEmpty()) owned.add(fallback);
        }
        return List.copyOf(owned);
    }

    private static List<RequirementProgress> stageRequirements(TitleCatalogData.@Nullable Stage stage) {
        return stage != null && stage.getRequirements() != null ? stage.getRequirements() : List.of();
    }

    /**
     * Prefers the catalog held in the field and falls back to the cache's current value.
     */
    private @Nullable TitleCatalogData catalog() { return catalog != null ? catalog : TitleCatalogCache.peek(); }

    private TitleCatalogData.@Nullable ShaderDef findShader(@Nullable String shaderId) {
        TitleCatalogData data = catalog();
        return data == null ? null : data.findShader(shaderId);
    }

    private String shaderDisplayName(@Nullable String shaderId) {
        TitleCatalogData data = catalog();
        // Without any catalog, the raw id is shown, or "" for a null id.
        return data == null ? (shaderId == null ? "" : shaderId) : data.shaderDisplayName(shaderId);
    }

    private int shaderColor(@Nullable String shaderId) {
        TitleCatalogData.ShaderDef def = findShader(shaderId);
        // With no matching shader definition, colorOf receives null.
        return TitleCatalogData.colorOf(def == null ? null : def.getShader());
    }

    private static @Nullable String formatCompletedAt(@Nullable Instant completedAt) {
        if (completedAt == null) return null;
        return TimeUtils.formatInstantOnlyDate(completedAt);
    }

    private void selectShader(TitleCatalogData.TitleEntry title, @Nullable String shaderId) {
        // Locked titles and blank ids are ignored. The local selection and, if this title is
        // equipped, the nametag are updated before the request is sent.
        if (!title.isUnlocked() || shaderId == null || shaderId.isBlank()) return;
        patchSelection(new TitleSelectionData(null, new TitleSelectionData.SelectedShader(title.getCode(), shaderId)),
                "Cannot select shader: ", () -> {
                    title.setSelectedShader(shaderId);
                    if (isEquipped(title.getCode())) applyEquippedTitleToNametag();
                    rebuild();
                });
    }

    private @Nullable TextShader resolveDisplayShader(TitleCatalogData.TitleEntry title) {
        TitleCatalogData data = catalog();
        return data == null ? null : data.resolveShader(title);
    }

    /**
     * Colour comes from the same shader resolution used for the card's display shader.
     */
    private int resolveDisplayColor(TitleCatalogData.TitleEntry title) {
        return TitleCatalogData.colorOf(resolveDisplayShader(title));
    }

    /**
     * Always false while no catalog is available.
     */
    protected boolean isEquipped(String code) {
        TitleCatalogData data = catalog();
        return data != null && Objects.equals(code, data.getEquippedTitle());
    }

    /**
     * Unequipping sends "none", and equipping sends the title code. The local catalog and nametag
     * are updated first. Only the detail view rebuilds here, and the list redraws when the
     * response arrives.
     */
    private void toggleEquip(TitleCatalogData.TitleEntry title) {
        if (!title.isUnlocked()) return;
        boolean equipped = isEquipped(title.getCode());
        patchSelection(new TitleSelectionData(equipped ? "none" : title.getCode(), null), "Cannot toggle: ", () -> {
            TitleCatalogData data = catalog();
            if (data != null) data.setEquippedTitle(equipped ? null : title.getCode());
            applyEquippedTitleToNametag();
            if (viewingCode != null) rebuild();
        });
    }

    /**
     * Requires a vision connection and ignores the call while another action is pending. The
     * optimistic update runs before the request. A successful response replaces the whole catalog.
     * A failure shows an error and reloads the catalog, which overwrites the optimistic local
     * changes.
     */
    private void patchSelection(TitleSelectionData body, String failPrefix, Runnable optimistic) {
        if (!Services.vision.isConnected()) {
            BaseScreen.showScreenError(failPrefix + "Not connected!");
            return;
        }
        if (actionInFlight.getAndSet(true)) return;
        optimistic.run();
        CompletableFuture.supplyAsync(() -> TitleCatalogCache.patchSelection(body))
                .whenComplete((data, error) -> onActionComplete(() -> {
                    if (data != null) { catalog = data; rebuild(); }
                    else {
                        BaseScreen.showScreenError(TitleCatalogCache.lastWasUnavailable()
                                ? SERVICE_UNAVAILABLE
                                : failPrefix + (error != null ? "Connection Error" : "Request failed"));
                        reloadCatalog();
                    }
                }));
    }

    private void onActionComplete(Runnable onClientThread) {
        // The flag is cleared even if handing the work to McUtils.execute throws, so actions
        // cannot stay blocked. It may clear before the handed-off code has run.
        try { McUtils.execute(onClientThread); }
        catch (Throwable ignored) { }
        actionInFlight.set(false);
    }

    private void applyEquippedTitleToNametag() {
        // The title built from the current catalog is written to the vision client data and to the
        // cached user data for the local player. The nametag feature's entry for that player is
        // then invalidated so the change shows.
        VisionUserData.Title visionTitle = TitleNametag.from(catalog());
        Services.vision.getClientData().ifPresent(visionData -> visionData.setTitle(visionTitle));
        VisionUserData cached = VisionUserDataCache.getForce(Services.session.getPlayerUuid());
        if (cached != null) cached.setTitle(visionTitle);
        Feature.getInstance(PlayerNametagFeature.class).invalidate(Services.session.getPlayerUuidAsString());
    }

    /**
     * Underscores become spaces, the text is lowercased with Locale.ROOT, and the first letter is
     * capitalised. For example, "LIMITED_EVENT" becomes "Limited event".
     */
    static String pretty(String raw) {
        if (raw == null || raw.isEmpty()) return "?";
        String spaced = raw.replace('_', ' ').toLowerCase(Locale.ROOT);
        return Character.toUpperCase(spaced.charAt(0)) + spaced.substring(1);
    }

    /**
     * Only incomplete stages are checked. A stage counts if it is completable itself or any of its
     * requirements is completable. Null stages give false.
     */
    static boolean anyCompletable(TitleCatalogData.TitleEntry entry) {
        if (entry.getStages() == null) return false;
        for (TitleCatalogData.Stage stage : entry.getStages()) {
            if (stage.isCompleted()) continue;
            if (stage.isCompletable()) return true;
            if (stage.getRequirements() == null) continue;
            for (RequirementProgress requirement : stage.getRequirements()) {
                if (requirement.isCompletable()) return true;
            }
        }
        return false;
    }
}
