/*
 * Fetches the list of leaderboard names once, asynchronously, and feeds them as selectables to
 * DisplaySelectionScreen; the chosen board is then fetched in makeDisplay and laid out as ranked
 * lines. The selectors and overlay fields are shared state: they start empty and loading, are
 * replaced in the McUtils.execute callback, and refresh is then called so the selector list is
 * rebuilt from them.
 */
package com.welraro.screen.leaderboard;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.screen.DisplaySelectionScreen;
import com.welraro.screen.SimpleSelectionScreen;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.service.Services;
import com.welraro.util.general.McUtils;
import com.welraro.util.request.Request;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.HybridTextLine;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2561;
import net.minecraft.class_339;

import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

/**
 * Lists the leaderboards the welraro server offers (a JSON array of names) and shows the chosen
 * one (a JSON array of {"name", "value"} entries in rank order).
 */
public class VisionLeaderboardScreen extends DisplaySelectionScreen<String> {
    /**
     * Empty until the name list arrives.
     */
    private List<SimpleSelectionScreen<String>.Selectable> selectors = List.of();
    /**
     * Shown over the selector list while non-null: Loading..., then null on success or Failed.
     */
    private @Nullable class_2561 overlay = class_2561.method_43470("Loading...").method_54663(ColorInteger.GRAY);
    private boolean loadStarted;

    public VisionLeaderboardScreen() {
        this(null);
    }

    public VisionLeaderboardScreen(@Nullable LeaderboardType type) {
        // The type's lower-case name, such as overall_highest_streak, is passed on to
        // DisplaySelectionScreen; the selectables built in onInit carry the same raw names.
        super(HybridTextLine.newLine().addTexture(Constants.Texture.WELRARO).addSpace().addText("Welraro Leaderboards"),
                type == null ? null : type.getApiName());
    }

    @Override
    protected void onInit() {
        // Keeps later onInit calls from starting the request again.
        if (loadStarted) return;
        loadStarted = true;
        // The request runs off the calling thread, and its result is applied through
        // McUtils.execute.
        CompletableFuture.supplyAsync(() -> Request.welraroJson(Services.vision.leaderboardTypes(), "GET", null))
                .thenAccept(response -> McUtils.execute(() -> {
                    if (response.isOK() && response.body() != null) {
                        // Each array element becomes one selectable whose value is the raw name
                        // and whose label is its title-cased form.
                        selectors = response.body().values().stream()
                                .map(node -> new Selectable(node.asString(), class_2561.method_43470(TextUtils.snakeToTitle(node.asString()))))
                                .toList();
                        overlay = null;
                    } else {
                        overlay = class_2561.method_43470("Failed").method_54663(ColorInteger.RED);
                    }
                    refresh();
                }));
    }

    @Override
    protected @Nullable class_2561 getSelectorListOverlay() {
        return overlay;
    }

    @Override
    protected class_339 makeDisplay(String name, int x, int y, int width, int height) {
        // Unlike the name list, this request runs synchronously inside makeDisplay.
        Request.WelraroJsonResponse response = Request.welraroJson(Services.vision.leaderboardOf(name), "GET", null);
        // The double braces are an instance initialiser of the anonymous subclass, filling the
        // container while it is constructed.
        return new RelativeContainerWidget(this, McUtils.getMinecraft(), x, y, width, height, class_2561.method_43473()) {{
            Builder builder = builder();
            builder.addTitle(TextUtils.snakeToTitle(name));
            if (!response.isOK() || response.body() == null) {
                builder.addCenteredText(class_2561.method_43470("Failed to load leaderboard").method_54663(ColorInteger.RED));
            } else {
                // Ranks follow array order from 1; the first three get gold, silver and bronze,
                // and the rest gray.
                int rank = 0;
                for (JsonNode entry : response.body().values()) {
                    rank++;
                    int color = rank == 1 ? ColorInteger.RANK_GOLD : rank == 2 ? ColorInteger.RANK_SILVER : rank == 3 ? ColorInteger.RANK_BRONZE : ColorInteger.GRAY;
                    // Each line reads as #rank name - value.
                    builder.addCenteredText(class_2561.method_43470("#" + rank + " ").method_54663(color)
                            .method_10852(class_2561.method_43470(entry.path("name").asString()).method_54663(ColorInteger.WHITE))
                            .method_10852(class_2561.method_43470(" - " + entry.path("value").asString()).method_54663(ColorInteger.YELLOW)));
                }
            }
        }};
    }

    @Override
    protected Collection<SimpleSelectionScreen<String>.Selectable> getSelectables() {
        return selectors;
    }
}
