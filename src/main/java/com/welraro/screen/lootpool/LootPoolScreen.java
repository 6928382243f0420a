/*
 * Lists loot pools in a selector column and shows the selected pool in a LootPoolWidget. reload
 * clears the list, marks it loading, and starts an asynchronous fetch. On completion the result is
 * handed to field_22787.execute, which groups the pools by type and puts a merged overall pool
 * ahead of each recognised type's pools. It then builds the labelled selectors and restores the
 * previous selection by internal name. loadState drives the overlay text drawn over the list. The
 * first onInit call and the Refresh button both trigger reload, and method_25432 cancels a pending
 * load.
 */
package com.welraro.screen.lootpool;

import com.welraro.constant.ColorInteger;
import com.welraro.screen.DisplaySelectionScreen;
import com.welraro.screen.SimpleSelectionScreen;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.service.Services;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.wynncraft.lootpool.LootPoolType;
import com.welraro.wynncraft.lootpool.LootPoolUtils;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.dto.LootPoolRewardOriginContext;
import com.welraro.wynncraft.lootpool.dto.RichLootPoolContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public class LootPoolScreen extends DisplaySelectionScreen<LootPool> {
    /**
     * Replaced wholesale on each load rather than modified, so getSelectables can return it
     * directly.
     */
    private List<SimpleSelectionScreen<LootPool>.Selectable> selectors = List.of();

    private LoadState loadState = LoadState.LOADING;
    private @Nullable CompletableFuture<?> loadFuture;
    /**
     * Ensures only the first onInit call starts a load; later calls only add the Refresh button
     * again.
     */
    private boolean initialLoadStarted;

    public LootPoolScreen() {
        super(HybridTextLine.newLine().addText("Wynncraft Loot Pools"));
    }

    @Override
    protected void onInit() {
        TextButtonWidget refreshButton = new TextButtonWidget(class_2561.method_43470("Refresh"), ColorInteger.DARK_GREEN,
                button -> this.reload());
        // Placed 65 px in from the right edge given by field_22789, 5 px from the top.
        refreshButton.method_48229(this.field_22789 - 65, 5);
        this.method_37063(refreshButton);

        if (!this.initialLoadStarted) {
            this.initialLoadStarted = true;
            this.reload();
        }
    }

    @Override
    public void method_25432() {
        if (this.loadFuture != null) {
            // Cancels the pending load before the screen closes. The callback's own check on
            // field_1755 also drops results that arrive for a screen no longer shown.
            this.loadFuture.cancel(true);
            this.loadFuture = null;
        }
        super.method_25432();
    }

    @Override
    protected int getSelectorListWidth() {
        return 160;
    }

    @Override
    protected @Nullable class_2561 getSelectorListOverlay() {
        // Returning null when the load has finished means no overlay is drawn.
        return switch (this.loadState) {
            case LOADING -> class_2561.method_43470("Loading...").method_54663(ColorInteger.GRAY);
            case FAILED -> class_2561.method_43470("Failed").method_54663(ColorInteger.RED);
            case LOADED -> null;
        };
    }

    @Override
    protected class_339 makeDisplay(LootPool pool, int x, int y, int width, int height) {
        return new LootPoolWidget(this, this.field_22787, x, y, width, height, pool);
    }

    @Override
    protected Collection<SimpleSelectionScreen<LootPool>.Selectable> getSelectables() {
        return this.selectors;
    }

    private void reload() {
        if (this.loadFuture != null) {
            this.loadFuture.cancel(true);
        }

        // Captures the internal name before clearing, so the same pool can be selected again once
        // the new list arrives.
        String previousInternalName = this.selected != null ? this.selected.getInternalName() : null;
        this.clearSelection();
        this.selectors = List.of();
        this.loadState = LoadState.LOADING;
        // Refreshes right away so the empty list and "Loading..." appear while the fetch runs.
        this.refresh();

        CompletableFuture<List<LootPool>> future = LootPoolUtils.lootPoolFutureWithVisionInterpolation();
        // whenComplete runs on whichever thread finishes the future. Routing the body through
        // field_22787.execute keeps the screen-state changes in that executor's context.
        this.loadFuture = future.whenComplete((apiPools, error) -> this.field_22787.execute(() -> {
            // Ignores the result if this screen is no longer field_1755.
            if (this.field_22787.field_1755 != this) return;

            if (error != null) {
                this.loadState = LoadState.FAILED;
            } else {
                this.loadState = LoadState.LOADED;

                // groupingBy gives no guaranteed order of types, so the type groups may appear in
                // any order. The pools inside each group keep their fetched order.
                Map<String, List<LootPool>> poolMap = apiPools.stream()
                        .collect(Collectors.groupingBy(LootPool::getType));

                List<LootPool> pools = new ArrayList<>();
                for (Map.Entry<String, List<LootPool>> entry : poolMap.entrySet()) {
                    // Unrecognised types get no overall entry, but their pools are still listed.
                    // For example, a recognised type with pools A and B yields overall, A, B.
                    LootPoolType type = LootPoolType.fromApi(entry.getKey()).orElse(null);
                    List<LootPool> typePools = entry.getValue();

                    if (type != null) {
                        LootPool overall = new LootPool();
                        String name = type.getName();
                        overall.setName(type.getDisplayName());
                        overall.setInternalName(name);
                        overall.setType(name);
                        // The overall entry's rewards are merged from every pool of that type.
                        overall.setRewards(LootPoolRewardOriginContext.merge(typePools));
                        pools.add(overall);
                    }

                    pools.addAll(typePools);
                }

                this.selectors = pools.stream().map(pool -> {
                    String poolName = pool.getName();
                    int color = LootPoolUtils.resolveLootPoolColor(pool);

                    class_5250 display = class_2561.method_43473();

                    // Popular pools get the fire emoji as a prefix, or a bold "Popular" label if
                    // no emoji is found, followed by a space.
                    if (pool instanceof RichLootPoolContext rich && rich.isPopular()) {
                        display.method_10852(Services.emoji.emojiOf("fire")
                                .orElse(class_2561.method_43470("Popular")
                                        .method_27694(s -> s.method_10982(true).method_36139(ColorInteger.RAID))))
                                .method_27693(" ");
                    }

                    display.method_10852(class_2561.method_43470(poolName).method_54663(color));

                    return new Selectable(pool, display);
                }).toList();

                // If no pool with that internal name remains, the selection becomes null.
                if (previousInternalName != null) {
                    this.selected = pools.stream().filter(pool -> previousInternalName.equals(pool.getInternalName()))
                            .findFirst().orElse(null);
                }
            }

            this.refresh();
        }));
    }

    private enum LoadState {
        LOADING, FAILED, LOADED
    }
}
