/*
 * Tracks lootrun reward chests and loot pool previews from server packets. A text display near a
 * lootrun camp creates a RewardChest holding the pull count and refresh text. While the reward
 * menu is open, container and slot updates read the reroll count and reward slots, posting an
 * OFFER event for each new pull and an ACCEPTED event once the close-chest button shows; the chest
 * is then cleared. In pool preview menus, pages are gathered per lootrun type into a
 * LootPoolDiscovery until the first and last pages are both seen, with events posted as pages
 * arrive. The rewardChest field is the state the packet handlers share.
 */
package com.welraro.wynncraft.lootrun.reward;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.ItemUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.events.LootrunEvents;
import com.welraro.wynncraft.lootrun.reward.items.FillerReward;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;
import com.welraro.wynncraft.lootrun.reward.items.MajorReward;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_465;
import net.minecraft.class_8113;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class LootrunRewardState extends WynncraftState {
    /**
     * The lazy refresh group stops at the first whitespace run followed by "You have". For
     * example, "New rewards in 5m 3s You have 2 rewards to pull CLICK TO PULL" gives refresh "5m
     * 3s" and count 2.
     */
    private static final Pattern CAMP_REWARD_DISPLAY_PATTERN = Pattern.compile("New rewards in (?<refresh>.+?)\\s+You have (?<count>\\d+) rewards to pull\\s+CLICK TO PULL");
    /**
     * Matched against each color-stripped lore line of the reroll item.
     */
    private static final Pattern REMAINING_REROLL_PATTERN = Pattern.compile("Remaining Rerolls: (?<rerolls>\\d+)");

    private static final Logger LOGGER = LogUtils.getLogger(LootrunRewardState.class);

    private static final int PREVIOUS_PAGE_SLOT = 2;
    private static final int NEXT_PAGE_SLOT = 6;
    private static final int CLOSE_SLOT = 4;
    private static final int FIRST_REWARD_SLOT = 18;
    private static final int LAST_REWARD_SLOT = 53;
    /**
     * The reroll item may sit in either slot; they are checked in this order and the first that
     * gives a result wins.
     */
    private static final int[] POSSIBLE_REROLL_SLOTS = {5, 6};
    /**
     * Filled by the static block below with 18 through 53 inclusive, 36 slots in ascending order.
     */
    private static final int[] REWARD_SLOTS;

    /**
     * One discovery per lootrun type, created on demand by getDiscoveryOf. The whole map is
     * cleared when a known head page no longer matches.
     */
    private final EnumMap<LootrunType, LootPoolDiscovery> lootPoolDiscoveries = new EnumMap<>(LootrunType.class);

    /**
     * The chest whose pulls are being tracked. It is replaced by each matching camp display and
     * set to null once its rewards are accepted.
     */
    @Nullable
    private LootrunRewardState.RewardChest rewardChest;

    static {
        List<Integer> slots = new ArrayList<>();
        for (int i = FIRST_REWARD_SLOT; i <= LAST_REWARD_SLOT; i++) {
            slots.add(i);
        }
        REWARD_SLOTS = slots.stream().mapToInt(Integer::intValue)
                .toArray();
    }

    @EventHandler(phase = Phase.POST)
    public void onEntityTrackerUpdate(S2CPacketEvents.SetEntityData event) {
        if (!(event.getEntity() instanceof class_8113.class_8123 textDisplay)) return;

        // 10 is the distance argument given to isNearCamp; displays not near any camp are ignored.
        LootrunType lootrun = LootrunType.isNearCamp(textDisplay.method_73189(),
                10).orElse(null);
        if (lootrun == null) return;

        // Color prefixes are stripped and the text trimmed, so the pattern sees plain text.
        String formatted = GeneralUtils.removeColorPrefix(
                textDisplay.method_48915().getString()).trim();
        Matcher matcher = CAMP_REWARD_DISPLAY_PATTERN.matcher(formatted);
        if (matcher.find()) {
            String refresh = matcher.group("refresh").trim();
            int pulls = GeneralUtils.parseIntSafe(matcher.group("count"), -1);
            // If parseIntSafe returns its -1 fallback, the existing chest is kept unchanged.
            if (pulls < 0) return;

            // Each match replaces the chest with a fresh one whose rerollsLeft is -1. Because of
            // that, the first reroll reading in the reward menu always differs and counts as a new
            // pull.
            this.rewardChest = new RewardChest(lootrun, refresh, pulls);
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onPopulateContainer(S2CPacketEvents.ContainerUpdate event) {
        // The reward menu takes precedence; pool discovery is only tried when that menu is not
        // open.
        Optional<class_1703> rewardMenu = isInLootrunRewardMenu();
        if (rewardMenu.isPresent()) {
            class_1703 menu = rewardMenu.get();
            RewardChest rewardChest = this.rewardChest;
            if (rewardChest == null) return;

            int rerolls = getRerollsLeft(menu);
            // -1 comes from a Confirm Reroll screen, which does not show a settled pull, so
            // nothing is recorded.
            if (rerolls < 0) return;
            // An unchanged count means the same pull is being redrawn, so no duplicate OFFER is
            // posted. A reroll lowers the count, for example 3 to 2, and that counts as a new
            // pull.
            if (rewardChest.rerollsLeft == rerolls) return;

            rewardChest.rerollsLeft = rerolls;
            processNewPull(rewardChest/*Should never be null here*/, menu);
            return;
        }

        // The result is not used here; the call only matters for its side effects.
        if (tryDiscoverLootPool()) return;
    }

    @EventHandler(phase = Phase.POST)
    public void onSlotUpdate(S2CPacketEvents.SlotUpdate event) {
        // An update to the last reward slot triggers a discovery attempt on whatever the preview
        // menu holds at that moment.
        if (event.getSlotId() == LAST_REWARD_SLOT) {
            if (tryDiscoverLootPool()) return;
        }

        // When the close button appears in slot 4 of the reward menu, the pull shown is taken as
        // accepted and its rewards are read and reported.
        if (event.getSlotId() == CLOSE_SLOT && isCloseChestItem(event.getStack())) {
            Optional<class_1703> menu = isInLootrunRewardMenu();
            if (menu.isEmpty()) return;
            RewardChest chest = this.rewardChest;
            if (chest == null) return;

            List<LootrunReward> rewards = extractRewards(menu.get());
            acceptedRewards(chest, majorRewardsOf(rewards), fillerRewardsOf(rewards));
        }
    }

    private LootPoolDiscovery getDiscoveryOf(LootrunType lr) {
        return this.lootPoolDiscoveries.computeIfAbsent(lr, LootPoolDiscovery::new);
    }

    private boolean tryDiscoverLootPool() {
        Optional<LootPoolPreview> preview = isInLootrunPoolPreviewMenu();
        if (preview.isPresent()) {
            LootPoolPreview poolPreview = preview.get();
            class_1703 menu = poolPreview.menu;
            LootrunType lr = poolPreview.lr;
            LootPoolDiscovery discovery = getDiscoveryOf(lr);

            // Yields false when the slot id is rejected, when a slot filter drops the value, or
            // when the test fails, so a missing button simply reads as false.
            BiFunction<Integer, Function<class_1799,
                    Boolean>, Boolean> isItem = (slotId, test) -> Optional.of(slotId)
                    .filter(menu::method_40442)
                    .map(menu::method_7611)
                    .filter(class_1735::method_7681)
                    .map(class_1735::method_7677)
                    .map(test).orElse(false);

            // No Previous Page button marks the first page (head), and no Next Page button marks
            // the last page (tail). A single-page pool is both at once.
            boolean isHead = !isItem.apply(PREVIOUS_PAGE_SLOT,
                    LootrunRewardState::isPreviousPageItem);
            boolean isTail = !isItem.apply(NEXT_PAGE_SLOT,
                    LootrunRewardState::isNextPageItem);

            List<LootrunReward> rewards = null;
            // With a head already stored, the current first page is compared with it. A mismatch
            // means the pool has changed: every type's discovery is dropped and this type starts
            // again from empty.
            if (isHead && discovery.foundHead) {
                rewards = extractRewards(menu);
                if (!Objects.equals(discovery.headPage, rewards)) {
                    lootPoolDiscoveries.clear(); // Drop everything
                    discovery = getDiscoveryOf(lr);
                    LOGGER.info("Found mismatch head for lootrun pool {}, reward discovery cache has been reset", lr);
                }
            }

            // Returns true even when nothing is added, so onSlotUpdate stops before checking the
            // close slot.
            if (discovery.isFullyDiscovered()) {
                return true;
            }

            // Reuses the list already extracted for the head comparison so the menu is read only
            // once.
            if (rewards == null) {
                rewards = extractRewards(menu);
            }
            extractedNonFullyDiscoveredLootPool(discovery, rewards, isHead, isTail);
            return true;
        }
        return false;
    }

    private static Optional<class_1703> isInLootrunRewardMenu() {
        return Wynncraft.screen.getScreenIfMatch(ScreenType.LOOTRUN_REWARD_CHEST)
                .map(class_465::method_17577);
    }

    /**
     * Pairs the lootrun type matched from the current screen type with the current screen's
     * field_2797. The result is empty when no type matches or there is no screen.
     */
    private static Optional<LootPoolPreview> isInLootrunPoolPreviewMenu() {
        return lootrunTypeFromCurrentMenu()
                .flatMap(lr -> Optional.ofNullable(Wynncraft.screen.getCurrentScreen())
                        .map(screen -> new LootPoolPreview(lr, screen.field_2797)));
    }

    /**
     * Linear scan that returns the first valid lootrun type whose preview screen equals the
     * current screen type.
     */
    private static Optional<LootrunType> lootrunTypeFromCurrentMenu() {
        ScreenType type = Wynncraft.screen.getCurrentType();
        for (LootrunType lr : LootrunType.validValues()) {
            if (lr.getPreviewScreen() == type) {
                return Optional.of(lr);
            }
        }
        return Optional.empty();
    }

    private static void postRewardEvent(RewardChest chest, List<MajorReward> majorRewards,
                                        List<FillerReward> fillerRewards, LootrunRewardStatus status) {
        // Pull count and reroll count are read from the chest at posting time.
        Welraro.postEvent(new LootrunEvents.RewardsPulled(
                chest.lootrun,
                chest.rewardsPulls,
                chest.rerollsLeft,
                majorRewards,
                fillerRewards,
                status
        ));
    }

    /**
     * OFFER is always posted before ACCEPTED, so listeners see the offer first even when the close
     * button is already present.
     */
    private void processNewPull(RewardChest chest, /*Not Null*/ class_1703 menu) {
        boolean accepted = isAcceptedPull(menu);
        List<LootrunReward> rewards = extractRewards(menu);
        List<MajorReward> majorRewards = majorRewardsOf(rewards);
        List<FillerReward> fillerRewards = fillerRewardsOf(rewards);

        postRewardEvent(chest, majorRewards, fillerRewards, LootrunRewardStatus.OFFER);
        if (accepted) {
            acceptedRewards(chest, majorRewards, fillerRewards);
        }
    }

    /**
     * RewardChest does not override equals, so this compares identity. ACCEPTED is only posted for
     * the current chest and at most once, because the field is nulled afterwards. If both
     * onSlotUpdate and processNewPull reach here for one pull, the second call returns early.
     */
    private synchronized void acceptedRewards(@NotNull RewardChest chest, List<MajorReward> majorRewards,
                                              List<FillerReward> fillerRewards) {
        if (!Objects.equals(chest, this.rewardChest)) return; // Maybe now another chest take its place?

        postRewardEvent(chest, majorRewards, fillerRewards, LootrunRewardStatus.ACCEPTED);
        this.rewardChest = null;
    }

    private void extractedNonFullyDiscoveredLootPool(LootPoolDiscovery discovery, List<LootrunReward> newlyDiscoveredRewards,
                                                     boolean isHead, boolean isTail) {
        // Returns early when the page is already known, when a head or tail is already recorded,
        // or when the pool is complete, so events fire only for newly stored pages.
        if (discovery.addIfNotPresent(newlyDiscoveredRewards, isHead, isTail)) {
            LOGGER.info("Discovered new page for lootrun pool {}, isHead={}; isTail={}", discovery.lootrun, isHead, isTail);
        } else return;

        // The pages come from a HashSet, so the order of this flattened list is unspecified.
        List<LootrunReward> allRewards = discovery.flatList();
        // Only a newly stored head page posts the major-pool event, which carries the major
        // rewards of every page seen so far.
        if (isHead) {
            Welraro.postEvent(new LootrunEvents.MajorLootPoolDiscovered(
                    discovery.lootrun, majorRewardsOf(allRewards)
            ));
        }

        if (discovery.isFullyDiscovered()) {
            // We know everything now
            LOGGER.info("Fully discovered lootrun pool {} (Found head and tail)", discovery.lootrun);
            Welraro.postEvent(new LootrunEvents.FullLootPoolDiscovered(
                    discovery.lootrun, allRewards
            ));
        }
    }

    /**
     * Reads slots 18 to 53 in order and keeps only items that LootrunReward.parse accepts. The
     * result is unmodifiable because toList is used.
     */
    private static List<LootrunReward> extractRewards(class_1703 menu) {
        return Arrays.stream(REWARD_SLOTS)
                        .filter(menu::method_40442)
                        .mapToObj(menu::method_7611)
                        .filter(class_1735::method_7681)
                        .map(class_1735::method_7677)
                        .map(LootrunReward::parse)
                        .flatMap(Optional::stream)
                        .toList();
    }

    private static List<MajorReward> majorRewardsOf(List<LootrunReward> rewards) {
        return rewards.stream()
                .filter(MajorReward.class::isInstance)
                .map(MajorReward.class::cast)
                .toList();
    }

    private static List<FillerReward> fillerRewardsOf(List<LootrunReward> rewards) {
        return rewards.stream()
                .filter(FillerReward.class::isInstance)
                .map(FillerReward.class::cast)
                .toList();
    }

    private static boolean isAcceptedPull(class_1703 menu) {
        // Checks the single close slot and gives false if the menu rejects that slot id.
        return Stream.of(CLOSE_SLOT)
                .filter(menu::method_40442)
                .map(menu::method_7611)
                .map(class_1735::method_7677)
                .map(LootrunRewardState::isCloseChestItem)
                .findFirst().orElse(false);
    }

    /**
     * For slot 5 and then slot 6: a Reroll Rewards item gives its count, a Confirm Reroll item
     * gives -1, and anything else is skipped. With no hit the result is 0. For example, slot 5
     * holding Reroll Rewards with lore "Remaining Rerolls: 2" gives 2.
     */
    private static int getRerollsLeft(class_1703 menu) {
        return Arrays.stream(POSSIBLE_REROLL_SLOTS)
                .filter(menu::method_40442)
                .mapToObj(menu::method_7611)
                .map(slot -> getRerollsFromItem(slot.method_7677())
                        .or(() -> Optional.of(-1).filter(x -> isConfirmRerollItem(slot.method_7677())))
                )
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst().orElse(0);
    }

    /**
     * Only items named exactly "Reroll Rewards" after stripping color prefixes are read.
     */
    private static Optional<Integer> getRerollsFromItem(class_1799 item) {
        if (!"Reroll Rewards".equals(
                GeneralUtils.removeColorPrefix(item.method_7964().getString()).trim()
        )) return Optional.empty();

        // Lore is scanned from the last line upward, so the lowest matching line wins. A count
        // that fails to parse gives Optional.of(-1), not empty.
        for (class_2561 comp : ItemUtils.getLore(item).reversed()) {
            String line = GeneralUtils.removeColorPrefix(comp.getString());
            Matcher matcher = REMAINING_REROLL_PATTERN.matcher(line);
            if (matcher.find()) {
                return Optional.of(GeneralUtils.parseIntSafe(matcher.group("rerolls"), -1));
            }
        }
        return Optional.empty();
    }

    /**
     * This and the three name checks below compare the color-stripped, trimmed display name
     * exactly.
     */
    private static boolean isCloseChestItem(class_1799 item) {
        return "Close Chest".equals(
                GeneralUtils.removeColorPrefix(item.method_7964().getString()).trim()
        );
    }

    private static boolean isConfirmRerollItem(class_1799 item) {
        return "Confirm Reroll".equals(
                GeneralUtils.removeColorPrefix(item.method_7964().getString()).trim()
        );
    }

    private static boolean isPreviousPageItem(class_1799 item) {
        return "Previous Page".equals(
                GeneralUtils.removeColorPrefix(item.method_7964().getString()).trim()
        );
    }

    private static boolean isNextPageItem(class_1799 item) {
        return "Next Page".equals(
                GeneralUtils.removeColorPrefix(item.method_7964().getString()).trim()
        );
    }

    /**
     * Returns the live map, so callers see later discoveries and resets.
     */
    public EnumMap<LootrunType, LootPoolDiscovery> getLootPoolDiscoveries() {
        return lootPoolDiscoveries;
    }

    @Nullable
    public RewardChest getRewardChest() {
        return rewardChest;
    }

    /**
     * Pairs the lootrun type found for a preview screen with the menu read from that screen.
     */
    record LootPoolPreview(LootrunType lr, class_1703 menu) {
    }

    /**
     * Compared by identity in acceptedRewards, since equals is not overridden.
     */
    public static final class RewardChest {
        private final LootrunType lootrun;

        @Override
        public String toString() {
            return "RewardChest{" +
                    "lootrun=" + lootrun +
                    ", refresh='" + refresh + '\'' +
                    ", rewardsPulls=" + rewardsPulls +
                    ", rerollsLeft=" + rerollsLeft +
                    '}';
        }

        private final String refresh;
        private final int rewardsPulls;
        /**
         * -1 until the first reading from the reward menu, so that reading always differs from it.
         */
        private int rerollsLeft = -1;

        public LootrunType getLootrun() {
            return lootrun;
        }

        public String getRefresh() {
            return refresh;
        }

        public int getRewardsPulls() {
            return rewardsPulls;
        }

        public int getRerollsLeft() {
            return rerollsLeft;
        }

        public RewardChest(LootrunType lootrun, String refresh, int rewardsPulls) {
            this.lootrun = lootrun;
            this.refresh = refresh;
            this.rewardsPulls = rewardsPulls;
        }
    }

    /**
     * Per-type progress through the preview pages; discovery is complete once both a head page and
     * a tail page have been stored.
     */
    private static final class LootPoolDiscovery {
        private final LootrunType lootrun;
        /**
         * Pages are held by list content, so two pages with equal rewards count once.
         */
        final Set<List<LootrunReward>> pages = new HashSet<>();
        List<LootrunReward> headPage = new ArrayList<>();
        boolean foundHead = false;
        boolean foundTail = false;

        /**
         * Returns true only when a page is stored. A second head or tail page is refused without
         * being stored, and a single page that is both head and tail completes discovery in one
         * call.
         */
        boolean addIfNotPresent(List<LootrunReward> rewards, boolean isHead, boolean isTail) {
            if (isFullyDiscovered()) {
                return false;
            } else if (pages.contains(rewards)) {
                return false;
            } else {
                if (isHead) {
                    if (foundHead) {
                        return false;
                    } else {
                        foundHead = true;
                        // The first page is kept so that later visits can detect a changed pool.
                        headPage = rewards;
                    }
                }
                if (isTail) {
                    if (foundTail) {
                        return false;
                    } else {
                        foundTail = true;
                    }
                }
                pages.add(rewards);
                return true;
            }
        }

        boolean isFullyDiscovered() {
            return foundHead && foundTail;
        }

        /**
         * Merges every stored page into one list; no order is guaranteed.
         */
        List<LootrunReward> flatList() {
            return pages.stream()
                    .flatMap(Collection::stream)
                    .toList();
        }

        public LootPoolDiscovery(LootrunType lootrun) {
            this.lootrun = lootrun;
        }
    }
}
