/*
 * Builds the raid detail page of the statistics screen: a raid picker, a clickable map of the
 * selected raid's challenge rooms, and trend graphs for the raid and its rooms, all drawn over a
 * cross-fading banner image. makeDisplayWidget reads selectedRaid once. Picking another raid
 * stores it and asks the screen to rebuild, so a new container is made for that raid. The overview
 * widget owns the banner state: tickBanner picks a banner from the hovered marker each frame, and
 * the container's renderBackground reads bannerFrom, bannerTo and bannerFade to draw it. Clicking
 * a marker sends a DetailTrend to a callback that toggles that series in the trend builder, and
 * the builder's selection predicate decides how markers are tinted.
 */
package com.welraro.screen.statistic.stats;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.screen.widget.DropDownListWidget;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.service.Services;
import com.welraro.service.resource.texture.TextureResource;
import com.welraro.service.resource.texture.TextureService;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.data.RaidStatNode;
import com.welraro.wynncraft.raid.data.RaidStatisticManager;
import com.welraro.wynncraft.raid.types.TWP;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;
import net.minecraft.class_7919;
import net.minecraft.class_8030;
import net.minecraft.class_9110;

import org.jetbrains.annotations.Nullable;

public class DetailedRaidStats extends TrackedStats {
    /**
     * Peak alpha of the page banner; during a cross-fade it is split between the outgoing and
     * incoming images in proportion to the fade.
     */
    private static final int BANNER_ALPHA = 192;
    /**
     * Local image that resolveBanner returns whenever the wanted remote banner is not ready yet.
     */
    public static final TextureResource DEFAULT_BANNER = Services.texture.registerLocal(
            class_2960.method_60655("welraro", "textures/wynncraft/raid/default_raid_banner.png"));
    public static final class_2960 RAID_FLAG_BACKGROUND = class_2960.method_60655("welraro", "textures/wynncraft/raid/raid_flag_background.png");
    public static final class_2960 RAID_FLAG_OVERLAY = class_2960.method_60655("welraro", "textures/wynncraft/raid/raid_flag_overlay.png");
    public static final class_2960 RAID_CHEST = class_2960.method_60655("welraro", "textures/wynncraft/raid/raid_chest.png");

    /**
     * Survives rebuilds of the display widget, so the page reopens on the last raid chosen; starts
     * at the first entry of RAIDS.
     */
    private WynnRaid selectedRaid;

    public DetailedRaidStats() {
        super(class_2561.method_43470("Raid Details").method_54663(13180944));
        this.selectedRaid = Wynncraft.raid.RAIDS[0];
    }

    @Override
    public class_339 makeDisplayWidget(int x, int y, int width, int height, StatisticScreen screen) {
        // Copied into a local so the whole container is built for one raid even after the dropdown
        // changes the field.
        WynnRaid raid = this.selectedRaid;
        return new RelativeContainerWidget(screen, McUtils.getMinecraft(), x, y, width, height, class_2561.method_43473()) {
            private final DropDownListWidget<WynnRaid> raidDropdown;
            private final RaidChallengeOverviewWidget overview;
            {
                Builder builder = builder();
                List<DropDownListWidget.Option<WynnRaid>> options = new ArrayList<>();
                // Stays 0 if the current raid is not found in RAIDS, so the dropdown then shows
                // the first raid.
                int selectedIndex = 0;
                for (int i = 0; i < Wynncraft.raid.RAIDS.length; i++) {
                    WynnRaid option = Wynncraft.raid.RAIDS[i];
                    options.add(new DropDownListWidget.Option<>(option,
                            class_2561.method_43470(option.getName()).method_54663(option.getTextColor())));
                    if (option == raid) {
                        selectedIndex = i;
                    }
                }
                // The dropdown is 220 wide, or 20 narrower than the container when that is
                // smaller; for a container 200 wide this gives 180.
                this.raidDropdown = new DropDownListWidget<>(Math.min(220, this.method_25368() - 20),
                        options, selectedIndex,
                        next -> {
                            DetailedRaidStats.this.selectedRaid = next;
                            screen.rebuildDisplay(true);
                        });
                // Opening the list raises it in the builder so that its entries are drawn over the
                // widgets placed below it.
                this.raidDropdown.setOnOpen(open -> {
                    if (open) {
                        builder.bringToFront(this.raidDropdown);
                    }
                });
                builder.addCenteredWidget(this.raidDropdown);
                builder.space(12);
                // The overview takes 90% of the container width, cast down to an int: 400 becomes
                // 360.
                this.overview = new RaidChallengeOverviewWidget((int) (this.method_25368() * 0.9), raid);
                builder.addCenteredWidget(this.overview);
                builder.space(12);

                TrackedStats.TrendWidgetBuilder<DetailTrend, RaidStatNode> trendBuilder = DetailedRaidStats.this.trendBuilder(builder);
                // TWP is drawn in red; every other raid uses its alternate color for its trend
                // line and label.
                int raidColor = raid instanceof TWP ? ColorInteger.RED : raid.getAltColor();
                DetailTrend raidTrend = DetailTrend.raid(raid);
                class_2561 raidTrendName = class_2561.method_43470(raid.getAbbreviation().toUpperCase(Locale.ROOT)).method_54663(raidColor);
                // Registers one series for the whole raid, followed by one series per challenge
                // room. Clicks on the overview later toggle these same keys.
                trendBuilder.registerTrend(raidTrend, raidTrendName, raidColor, true);
                for (WynnRaid.Room room : raid.getChallengeRooms()) {
                    int color = room.getColor();
                    trendBuilder.registerTrend(DetailTrend.room(room),
                            class_2561.method_43470(room.getName()).method_54663(color), color, true);
                }
                // Markers are tinted by asking the trend builder whether a key is selected. This
                // works because DetailTrend is a record, so a key rebuilt from the same raid or
                // room equals the registered one.
                this.overview.setSelected(trendBuilder::isTrendSelected);
                this.overview.setOnSlotClick(trend -> {
                    // The start marker maps to a null trend and is not a graph series, so clicking
                    // it does nothing.
                    if (trend == null) {
                        return;
                    }
                    // Room keys are toggled with the room's own name and color. The whole-raid key
                    // reuses the label and color it was registered with.
                    if (trend.room() != null) {
                        trendBuilder.toggleTrend(trend,
                                class_2561.method_43470(trend.room().getName()).method_54663(trend.room().getColor()),
                                trend.room().getColor());
                    } else {
                        trendBuilder.toggleTrend(trend, raidTrendName, raidColor);
                    }
                });
                trendBuilder.setDataPointGetter(DataManagers.RAID::getNormalizedDataPoints);
                // Average time is stored as milliseconds, formatted back into a Duration for
                // display, and combined as an average rather than with the default aggregation.
                trendBuilder.registerStat(DetailTrend::averageMillis, class_2561.method_43470("Average Time"), ColorInteger.LIGHT_PURPLE,
                        n -> TimeUtils.formatDurationToMSM(Duration.ofMillis(n.longValue())), TrendWidgetBuilder.TrendValue.AVERAGE);
                trendBuilder.registerStat(DetailTrend::completions, class_2561.method_43470("Completions"), ColorInteger.GREEN);
                trendBuilder.registerStat(DetailTrend::fails, class_2561.method_43470("Fails"), ColorInteger.RED);
                trendBuilder.build(null, false);
                // Raised again at the end, because the trend widgets were added to the builder
                // after the dropdown.
                builder.bringToFront(this.raidDropdown);
            }

            @Override
            protected void renderBackground(class_332 context, int mouseX, int mouseY, float delta) {
                super.renderBackground(context, mouseX, mouseY, delta);
                this.overview.tickBanner(mouseX, mouseY, delta);
                TextureResource from = this.overview.bannerFrom();
                TextureResource to = this.overview.bannerTo();
                float fade = this.overview.bannerFade();
                // When from equals to there is no cross-fade in progress, and only the incoming
                // image is drawn.
                if (from != null && from != to) {
                    renderPageBanner(context, from, BANNER_ALPHA * (1.0F - fade));
                }
                renderPageBanner(context, to, BANNER_ALPHA * fade);
            }

            private void renderPageBanner(class_332 context, TextureResource resource, float alpha) {
                // Any alpha of 0.5 or less would round to 0 in the color below, so the texture
                // work is skipped.
                if (resource == null || alpha <= 0.5F) {
                    return;
                }
                resource.ensureLoaded();
                if (!resource.prepareForSampling()) {
                    return;
                }
                class_2960 texture = resource.gpuTextureId();
                if (texture == null) {
                    return;
                }

                // The banner covers everything from the top of the container to 30 pixels below
                // the overview. The top is moved up by method_44387(), so the banner follows that
                // offset.
                int regionX = this.method_46426();
                int regionY = this.method_46427() - (int) this.method_44387();
                int regionW = this.method_25368();
                int endY = this.overview.method_46427() + this.overview.method_25364() + 30;
                int regionH = endY - regionY;
                if (regionH <= 0) {
                    return;
                }

                // A cover fit, with aspect taken as width over height. For a 400×150 region and
                // aspect 2, the size is 400×200 and the image starts 25 pixels above the region,
                // so it is cropped equally at top and bottom. The aspect is floored at 0.001 so
                // the division below cannot blow up.
                float aspect = Math.max(0.001F, resource.aspect());
                int drawW = Math.max(1, Math.max(regionW, Math.round(regionH * aspect)));
                int drawH = Math.max(1, Math.max(regionH, Math.round(regionW / aspect)));
                int drawX = regionX + (regionW - drawW) / 2;
                int drawY = regionY + (regionH - drawH) / 2;

                // Up to the bottom of the overview the banner is drawn solid. The remaining 30
                // pixels are handed to blitBannerFade so the image fades out.
                int fadeStartY = this.overview.method_46427() + this.overview.method_25364();
                int color = ColorUtils.replaceAlpha(ColorInteger.WHITE, Math.round(alpha));

                blitBannerSlice(context, texture, drawX, drawY, drawW, drawH, regionY, fadeStartY, color);
                blitBannerFade(context, texture, drawX, drawY, drawW, drawH, fadeStartY, endY, color);
            }

            private static void blitBannerSlice(class_332 context, class_2960 texture, int drawX, int drawY,
                                                int drawW, int drawH, int destY0, int destY1, int color) {
                // Draws only the rows of the scaled image that fall between destY0 and destY1. The
                // full drawn size is passed as the texture size, so the v offset y0 - drawY is
                // counted in scaled pixels. That offset skips the rows cropped off above.
                int y0 = Math.max(destY0, drawY);
                int y1 = Math.min(destY1, drawY + drawH);
                int h = y1 - y0;
                if (h <= 0 || drawH <= 0) {
                    return;
                }
                context.method_25293(class_10799.field_56883, texture, drawX, y0,
                        0.0F, (float) (y0 - drawY), drawW, h, drawW, h, drawW, drawH, color);
            }

            private static void blitBannerFade(class_332 context, class_2960 texture, int drawX, int drawY,
                                               int drawW, int drawH, int destY0, int destY1, int color) {
                // Uses the same clipping as blitBannerSlice, but draws one pixel row at a time so
                // that each row gets its own alpha.
                int y0 = Math.max(destY0, drawY);
                int y1 = Math.min(destY1, drawY + drawH);
                int h = y1 - y0;
                if (h <= 0 || drawH <= 0) {
                    return;
                }
                int baseAlpha = color >>> 24;
                for (int y = y0; y < y1; y++) {
                    // The fade is sampled at the middle of each row and falls off as a square.
                    // With h = 30 and base alpha 192, the first row gets 186, the row at index 15
                    // gets 45, and the last row rounds to 0 and is skipped.
                    float t = (y - y0 + 0.5F) / h;
                    int stripAlpha = Math.round(baseAlpha * (1.0F - t) * (1.0F - t));
                    if (stripAlpha <= 0) {
                        continue;
                    }
                    context.method_25293(class_10799.field_56883, texture, drawX, y,
                            0.0F, (float) (y - drawY), drawW, 1, drawW, 1, drawW, drawH,
                            ColorUtils.replaceAlpha(color, stripAlpha));
                }
            }
        };
    }

    /**
     * A graph series key. Exactly one component is set: raid for the whole-raid series, room for a
     * single challenge room. Record equality lets keys rebuilt elsewhere match the registered
     * ones.
     */
    private record DetailTrend(WynnRaid raid, WynnRaid.Room room) {
        private static DetailTrend raid(WynnRaid raid) {
            return new DetailTrend(raid, null);
        }

        private static DetailTrend room(WynnRaid.Room room) {
            return new DetailTrend(null, room);
        }

        /**
         * With no room, the raid-wide counts are read from the node; otherwise the room counts.
         */
        private int completions(RaidStatNode node) {
            return this.room == null ? node.getCompletions(this.raid) : node.getRoomCompletions(this.room);
        }

        private int fails(RaidStatNode node) {
            return this.room == null ? node.getFails(this.raid) : node.getRoomFails(this.room);
        }

        /**
         * A missing average is counted as 0 ms, so that data point sits at zero instead of
         * failing.
         */
        private long averageMillis(RaidStatNode node) {
            Duration average = this.room == null ? node.getAverageRealCompletionTime(this.raid) : node.getAverageRoomTime(this.room);
            return Optional.ofNullable(average).orElse(Duration.ZERO).toMillis();
        }
    }

    /**
     * Shows the raid as a left-to-right path: a start marker, one column per challenge ordinal
     * with one lane per possible room, and an end marker. The widget also tracks which banner the
     * page shows behind it.
     */
    public static class RaidChallengeOverviewWidget extends class_339 {
        private static final int ICON = 16;
        private static final int PAD = 20;
        /**
         * Margin around each 16-pixel icon that still counts as a hit, which makes the hit area
         * 32×32.
         */
        private static final int HIT = 8;
        /**
         * Vertical distance between lanes. It equals the hit-area height, so the hit boxes of
         * neighboring lanes touch without overlapping.
         */
        private static final int LANE = 32;
        private static final int LINE = ColorUtils.addAlpha(ColorInteger.GRAY, 192);
        /**
         * Amount of accumulated render delta a banner cross-fade takes to go from 0 to 1.
         */
        private static final float BANNER_FADE_TICKS = 8.0F;

        private final WynnRaid raid;
        private final List<Column> columns;
        private final class_9110 nodeTooltip = new class_9110();
        /**
         * The banner the mouse last asked for. It is not reset when the mouse leaves, so the page
         * keeps showing the last hovered banner.
         */
        private TextureResource bannerDesired;
        private TextureResource bannerFrom;
        private TextureResource bannerTo;
        /**
         * Starts at 1 with from equal to to, so the first frame shows the initial banner fully,
         * with no fade.
         */
        private float bannerFade = 1.0F;
        private Predicate<DetailTrend> selected = t -> false;
        @Nullable
        private Consumer<@Nullable DetailTrend> onSlotClick;

        public RaidChallengeOverviewWidget(int width, WynnRaid raid) {
            super(0, 0, width, heightFor(raid), class_2561.method_43473());
            this.raid = raid;
            this.columns = buildColumns(raid);
            this.bannerDesired = bannerTexture(raid, "entrance");
            // If the entrance banner has not loaded yet, this starts loading it and shows the
            // default banner for now.
            TextureResource initial = resolveBanner(this.bannerDesired);
            this.bannerTo = initial;
            this.bannerFrom = initial;
            prefetchBanners();
        }

        void setSelected(Predicate<DetailTrend> selected) {
            // A null predicate is replaced by one that selects nothing, so rendering can always
            // call test.
            this.selected = selected != null ? selected : t -> false;
        }

        void setOnSlotClick(@Nullable Consumer<@Nullable DetailTrend> onSlotClick) {
            this.onSlotClick = onSlotClick;
        }

        /**
         * Starts loading every slot's remote banner at once, so hovering a marker usually finds
         * its banner ready.
         */
        private void prefetchBanners() {
            for (Column column : this.columns) {
                for (Slot slot : column.slots()) {
                    slot.banner().ensureLoaded();
                }
            }
        }

        /**
         * The height is set by the column with the most possible rooms. One lane gives the minimum
         * of 44. Three lanes give 32 + 2×32 = 96.
         */
        private static int heightFor(WynnRaid raid) {
            int maxLanes = 1;
            for (int ordinal : raid.getChallengeOrdinals()) {
                maxLanes = Math.max(maxLanes, raid.getPossibleRooms(ordinal).size());
            }
            return Math.max(44, 32 + (maxLanes - 1) * 32);
        }

        private static List<Column> buildColumns(WynnRaid raid) {
            List<Column> columns = new ArrayList<>();
            // The start column carries the raid's rune icon and the entrance banner. Its ordinal
            // is -1 because it is not a challenge.
            columns.add(new Column(Kind.START, -1,
                    List.of(new Slot(null, raid.getRune().getTexture(), bannerTexture(raid, "entrance")))));
            for (int ordinal : raid.getChallengeOrdinals()) {
                List<Slot> slots = new ArrayList<>();
                for (WynnRaid.Room room : raid.getPossibleRooms(ordinal)) {
                    // Boss rooms use the raid icon, except in ordinal 5. All other rooms have a
                    // null texture and are drawn as colored flags by blitSlot.
                    class_2960 texture = room.isBoss() && ordinal != 5 ? raid.getIcon() : null;
                    // A room's banner file is its constant name in lower case.
                    slots.add(new Slot(room, texture, bannerTexture(raid, room.name().toLowerCase(Locale.ROOT))));
                }
                columns.add(new Column(Kind.CHALLENGE, ordinal, List.copyOf(slots)));
            }
            columns.add(new Column(Kind.END, -1,
                    List.of(new Slot(null, RAID_CHEST, bannerTexture(raid, "reward_room")))));
            // Returned as an immutable copy, so render and hit testing always see the same layout.
            return List.copyOf(columns);
        }

        private static TextureResource bannerTexture(WynnRaid raid, String file) {
            String path = "raid/banner/" + raid.getAbbreviation() + "/" + file + ".png";
            // Registered lazily, so no download starts until ensureLoaded is called on the
            // resource.
            return Services.texture.registerRemote(Services.vision.publicMedia(path), TextureService.LoadMode.LAZY);
        }

        private static TextureResource resolveBanner(TextureResource banner) {
            // A ready banner is used as is. Otherwise the default banner is returned and loading
            // is started. Calling this every frame therefore swaps to the real image once it
            // arrives.
            if (banner != null && banner.isReady()) {
                return banner;
            }
            if (banner != null) {
                banner.ensureLoaded();
            }
            return DEFAULT_BANNER;
        }

        TextureResource bannerFrom() {
            return this.bannerFrom;
        }

        TextureResource bannerTo() {
            return this.bannerTo;
        }

        float bannerFade() {
            return this.bannerFade;
        }

        void tickBanner(int mouseX, int mouseY, float delta) {
            SlotRef hovered = findHovered(mouseX, mouseY);
            if (hovered != null) {
                this.bannerDesired = hovered.slot.banner;
            }
            // Resolved every frame, even when nothing is hovered, so that a banner finishing its
            // download still triggers a change.
            TextureResource nextBanner = resolveBanner(this.bannerDesired);
            // A new banner moves the current image into from and restarts the fade at 0. A change
            // made mid-fade replaces from with the image that was only partly faded in.
            if (nextBanner != this.bannerTo) {
                this.bannerFrom = this.bannerTo;
                this.bannerTo = nextBanner;
                this.bannerFade = 0.0F;
            }
            // Clamped at 1. With a delta of 1 per frame the fade takes 8 frames.
            this.bannerFade = Math.min(1.0F, this.bannerFade + delta / BANNER_FADE_TICKS);
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            if (this.columns.isEmpty()) {
                return;
            }
            // Tooltip for the hovered marker.
            SlotRef hovered = findHovered(mouseX, mouseY);
            if (hovered != null) {
                TextBlock block = switch (hovered.column.kind) {
                    case START -> keeperTooltip();
                    case CHALLENGE -> challengeTooltip(hovered.column.ordinal, hovered.slot.room);
                    case END -> raidTooltip();
                };
                DetailTrend trend = trendFor(hovered);
                if (trend != null) {
                    block.addLine();
                    block.addLine(class_2561.method_43470("Click to " + (this.selected.test(trend) ? "remove from" : "add to") + " graph")
                            .method_54663(ColorInteger.YELLOW));
                }
                class_2561 text = block.toText();
                this.nodeTooltip.method_56138(class_7919.method_47407(text));
                // The tooltip is anchored to the hovered marker's 16×16 icon rectangle, not to the
                // larger hit area.
                this.nodeTooltip.method_56142(context, mouseX, mouseY, true, false,
                        new class_8030(hovered.x, hovered.y, ICON, ICON));
            }
            // Connecting lines.
            int midY = centerY();
            // A horizontal line through the vertical middle joins the first and last columns. Each
            // column with more than one lane also gets a vertical line from its top lane to its
            // bottom lane.
            hLine(context, colX(0), colX(this.columns.size() - 1), midY);
            for (int i = 0; i < this.columns.size(); i++) {
                Column column = this.columns.get(i);
                if (column.slots.size() > 1) {
                    vLine(context, colX(i), laneY(column, 0), laneY(column, column.slots.size() - 1));
                }
            }
            // Markers.
            for (int i = 0; i < this.columns.size(); i++) {
                Column column = this.columns.get(i);
                for (int lane = 0; lane < column.slots.size(); lane++) {
                    Slot slot = column.slots.get(lane);
                    DetailTrend trend = trendFor(column, slot);
                    // Markers with no series, which is only the start marker, are always drawn in
                    // full color. The rest are grayed when their series is not on the graph.
                    boolean select = trend == null || this.selected.test(trend);
                    blitSlot(context, slot, colX(i) - HIT, laneY(column, lane) - HIT, select);
                }
            }
        }

        @Override
        public void method_25348(class_11909 event, boolean doubleClick) {
            SlotRef hovered = findHovered((int) event.comp_4798(), (int) event.comp_4799());
            if (hovered != null && this.onSlotClick != null) {
                // May pass null for the start marker, so the receiving callback has to handle
                // null.
                this.onSlotClick.accept(trendFor(hovered.column, hovered.slot));
            }
        }

        @Override
        protected void method_47399(class_6382 narrationElementOutput) {
        }

        @Nullable
        private DetailTrend trendFor(SlotRef ref) {
            return trendFor(ref.column, ref.slot);
        }

        @Nullable
        private DetailTrend trendFor(Column column, Slot slot) {
            // Challenge slots map to their room, and the end slot maps to the whole raid. The
            // start slot maps to nothing, which callers use to mean "not clickable" and "always
            // full color".
            return switch (column.kind) {
                case CHALLENGE -> DetailTrend.room(slot.room);
                case END -> DetailTrend.raid(this.raid);
                case START -> null;
            };
        }

        /**
         * Scans every marker and keeps the last hit, so where hit areas overlap, a later column or
         * a lower lane wins. Columns closer together than 32 pixels can overlap horizontally.
         */
        private SlotRef findHovered(int mouseX, int mouseY) {
            SlotRef hovered = null;
            for (int i = 0; i < this.columns.size(); i++) {
                Column column = this.columns.get(i);
                for (int lane = 0; lane < column.slots.size(); lane++) {
                    Slot slot = column.slots.get(lane);
                    int x = colX(i) - HIT;
                    int y = laneY(column, lane) - HIT;
                    if (overMarker(mouseX, mouseY, x, y)) {
                        hovered = new SlotRef(column, slot, x, y);
                    }
                }
            }
            return hovered;
        }

        /**
         * Spreads the columns evenly between PAD on each side. For width 400 with 6 columns,
         * usable is 360 and the columns sit 72 apart at offsets 20, 92, …, 380. A single column is
         * centered.
         */
        private int colX(int col) {
            int usable = this.method_25368() - 2 * PAD;
            if (this.columns.size() <= 1) {
                return this.method_46426() + this.method_25368() / 2;
            }
            return this.method_46426() + PAD + (usable * col) / (this.columns.size() - 1);
        }

        private int centerY() {
            return this.method_46427() + this.method_25364() / 2;
        }

        /**
         * Centers a column's lanes on the middle line. Three lanes sit at -32, 0 and +32; two
         * lanes at -16 and +16.
         */
        private int laneY(Column column, int lane) {
            int n = column.slots.size();
            return centerY() + (int) Math.round((lane - (n - 1) / 2.0) * LANE);
        }

        private static void hLine(class_332 context, int x1, int x2, int y) {
            int left = Math.min(x1, x2);
            int right = Math.max(x1, x2);
            // Rectangle fills exclude the far edge, hence the +1 so that both end points are
            // covered.
            context.method_25294(left, y, right + 1, y + 1, LINE);
        }

        private static void vLine(class_332 context, int x, int y1, int y2) {
            int top = Math.min(y1, y2);
            int bottom = Math.max(y1, y2);
            context.method_25294(x, top, x + 1, bottom + 1, LINE);
        }

        private static void blitSlot(class_332 context, Slot slot, int x, int y, boolean selected) {
            // Slots with their own texture are tinted directly; the rest are drawn as a colored flag.
            int alpha = 255;
            int gray = 0x777777;
            if (slot.texture != null) {
                blit(context, slot.texture, x, y, ColorUtils.replaceAlpha(selected ? ColorInteger.WHITE : gray, alpha));
                return;
            }
            // Flag markers show their room color only when selected. A flag slot without a room
            // uses a white background.
            int backgroundColor = slot.room != null
                    ? ColorUtils.replaceAlpha(selected ? slot.room.getColor() : gray, alpha)
                    : ColorUtils.replaceAlpha(ColorInteger.WHITE, alpha);
            blit(context, RAID_FLAG_BACKGROUND, x, y, backgroundColor);
            blit(context, RAID_FLAG_OVERLAY, x, y, ColorUtils.replaceAlpha(selected ? ColorInteger.WHITE : gray, alpha));
        }

        private static void blit(class_332 context, class_2960 texture, int x, int y, int color) {
            context.method_25291(class_10799.field_56883, texture, x, y, 0.0F, 0.0F, ICON, ICON, ICON, ICON, color);
        }

        private static boolean overMarker(int mouseX, int mouseY, int x, int y) {
            // x and y are the icon's top-left corner. The hit box extends HIT beyond it on every
            // side, with the right and bottom edges excluded.
            return mouseX >= x - HIT && mouseX < x + ICON + HIT && mouseY >= y - HIT && mouseY < y + ICON + HIT;
        }

        private TextBlock keeperTooltip() {
            RaidStatisticManager data = DataManagers.RAID;
            // The count shown next to the rune is completions plus fails for this raid.
            int spent = data.getCompletions(this.raid) + data.getFails(this.raid);
            TextBlock block = new TextBlock();
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470(spent + " ").method_54663(ColorInteger.WHITE))
                    .method_10852(this.raid.getRune().getDisplayComponent())
                    .method_10852(class_2561.method_43470(" spent").method_54663(ColorInteger.GRAY)));
            return block;
        }

        private TextBlock raidTooltip() {
            RaidStatisticManager data = DataManagers.RAID;
            TextBlock block = new TextBlock();
            // The end marker's tooltip shows the raid-wide counts and the best and average times
            // recorded for the raid.
            block.addTitle(class_2561.method_43470(this.raid.getName())
                    .method_27694(s -> s.method_10982(true).method_36139(this.raid.getTextColor())));
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Completions: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(String.valueOf(data.getCompletions(this.raid))).method_54663(ColorInteger.GREEN)));
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Fails: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(String.valueOf(data.getFails(this.raid))).method_54663(ColorInteger.RED)));
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Best Time: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(TimeUtils.formatDurationToMSM(data.getRealBestTime(this.raid))).method_54663(ColorInteger.LIGHT_GREEN)));
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Average Time: ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(TimeUtils.formatDurationToMSM(data.getRealAverageTime(this.raid))).method_54663(ColorInteger.LIGHT_PURPLE)));
            return block;
        }

        private TextBlock challengeTooltip(int ordinal, WynnRaid.Room room) {
            RaidStatisticManager data = DataManagers.RAID;
            TextBlock block = new TextBlock();
            block.addTitle(class_2561.method_43470("Challenge " + ordinal)
                    .method_27694(s -> s.method_10982(true).method_36139(this.raid.getTextColor())));
            // With a null room the tooltip shows only the challenge title.
            if (room != null) {
                block.addLine(class_2561.method_43470(room.getName())
                        .method_27694(s -> s.method_10982(true).method_36139(ColorInteger.WHITE)));
                block.addLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470("Completions: ").method_54663(ColorInteger.GRAY))
                        .method_10852(class_2561.method_43470(String.valueOf(data.getRoomCompletions(room))).method_54663(ColorInteger.GREEN)));
                block.addLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470("Fails: ").method_54663(ColorInteger.GRAY))
                        .method_10852(class_2561.method_43470(String.valueOf(data.getRoomFails(room))).method_54663(ColorInteger.RED)));
                Duration best = data.getBestRoomTime(room);
                Duration average = data.getAverageRoomTime(room);
                block.addLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470("Best Time: ").method_54663(ColorInteger.GRAY))
                        .method_10852(class_2561.method_43470(TimeUtils.formatDurationToMSM(best)).method_54663(ColorInteger.LIGHT_GREEN)));
                block.addLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470("Average Time: ").method_54663(ColorInteger.GRAY))
                        .method_10852(class_2561.method_43470(TimeUtils.formatDurationToMSM(average)).method_54663(ColorInteger.LIGHT_PURPLE)));
                // Streak lines are only added for rooms that report alternatives.
                if (room.hasAlternatives()) {
                    block.addLine();
                    block.addLine(class_2561.method_43470("Consecutive Encounters: ").method_54663(ColorInteger.DARK_GRAY));
                    block.addLine(class_2561.method_43473()
                            .method_10852(class_2561.method_43470("- Current: ").method_54663(ColorInteger.GRAY))
                            .method_10852(class_2561.method_43470("" + data.getRoomStreak(room)).method_54663(ColorInteger.WHITE)));
                    block.addLine(class_2561.method_43473()
                            .method_10852(class_2561.method_43470("- Highest: ").method_54663(ColorInteger.GRAY))
                            .method_10852(class_2561.method_43470("" + data.getHighestRoomStreak(room)).method_54663(ColorInteger.WHITE)));
                }
            }
            return block;
        }

        private enum Kind {START, CHALLENGE, END}

        /**
         * Ordinal is the challenge number for CHALLENGE columns and -1 for the start and end
         * columns.
         */
        private record Column(Kind kind, int ordinal, List<Slot> slots) {}

        /**
         * A null texture means the slot is drawn as a flag. Banner is what the page shows while
         * this slot is hovered.
         */
        private record Slot(WynnRaid.Room room, class_2960 texture, TextureResource banner) {}

        /**
         * A hit result. x and y are the marker icon's top-left corner, which is also where the
         * tooltip is anchored.
         */
        private record SlotRef(Column column, Slot slot, int x, int y) {}
    }
}
