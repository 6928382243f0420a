/*
 * Shows cosmetic types in a selector list, with a player preview placed above the list. Each
 * selected type builds its own display widget. The static cosmetics list is filled once in the
 * static block and holds TITLE_COSMETIC alone. getSelectables turns every entry into a Selectable
 * labelled with its name. onInit puts the preview where the list would start, and getSelectorListY
 * moves the list down by the preview height plus a gap. While the selected type reports loading, a
 * loading texture is drawn in the top corner on each frame.
 */
package com.welraro.screen.cosmetic;

import com.welraro.constant.Constants;
import com.welraro.core.ListenerComponent;
import com.welraro.screen.DisplaySelectionScreen;
import com.welraro.screen.SimpleSelectionScreen;
import com.welraro.screen.cosmetic.title.PlayerCosmeticPreviewWidget;
import com.welraro.screen.cosmetic.title.TitleCosmetic;
import com.welraro.service.Services;
import com.welraro.service.resource.texture.TextureResource;
import com.welraro.util.text.render.HybridTextLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;

import org.jspecify.annotations.Nullable;

public class CosmeticsScreen extends DisplaySelectionScreen<CosmeticsScreen.CosmeticType> {
    /**
     * Shared by every screen instance, so types added here show up in all of them.
     */
    private static final List<CosmeticType> cosmetics = new ArrayList<>();
    private static final int PREVIEW_GAP = 6;

    public static final TitleCosmetic TITLE_COSMETIC = new TitleCosmetic();

    static {
        cosmetics.add(TITLE_COSMETIC);
    }

    public CosmeticsScreen() {
        // Passes null as the initial type.
        this(null);
    }

    public CosmeticsScreen(@Nullable CosmeticType type) {
        super(
                HybridTextLine.newLine()
                        .addTexture(Constants.Texture.WELRARO)
                        .addSpace()
                        .addText("Welraro Cosmetics"),
                type
        );
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        super.method_25394(guiGraphics, mouseX, mouseY, delta);
        // Runs after the superclass render, so the icon is drawn over everything else.
        renderLoading(guiGraphics);
    }

    protected void renderLoading(class_332 guiGraphics) {
        // Nothing is drawn with no selection, or when the texture service returns no loading
        // texture.
        if (selected == null || !selected.isLoading()) return;
        TextureResource loading = Services.texture.loading();
        if (loading == null) return;
        int size = 16, pad = 2;
        // A 16-pixel icon whose right edge sits 2 pixels inside field_22789 and whose top is 2
        // pixels down.
        loading.draw(guiGraphics, field_22789 - pad - size, pad, size);
    }

    @Override
    protected void onInit() {
        PlayerCosmeticPreviewWidget preview = new PlayerCosmeticPreviewWidget();
        // Centers the preview over the list. For a list width of 200 and WIDTH 55, x = listX + 72.
        int x = getSelectorListX() + (getSelectorListWidth() - PlayerCosmeticPreviewWidget.WIDTH) / 2;
        // Uses the superclass Y, not the override, so the preview fills the space that the
        // override adds.
        int y = super.getSelectorListY();
        preview.method_48229(x, y);
        method_37063(preview);
    }

    @Override
    protected int getSelectorListY() {
        // Moves the list down by 92 + 6 = 98 pixels.
        return super.getSelectorListY()
                + PlayerCosmeticPreviewWidget.HEIGHT + PREVIEW_GAP;
    }

    @Override
    protected boolean asyncDisplayBuild() {
        // The display widget is built on the calling thread.
        return false;
    }

    @Override
    protected class_339 makeDisplay(CosmeticType displayable, int x, int y, int width, int height) {
        return displayable.makeWidget(x, y, width, height, this);
    }

    @Override
    protected Collection<SimpleSelectionScreen<CosmeticType>.Selectable> getSelectables() {
        return cosmetics.stream()
                .map(cosmeticType -> new Selectable(cosmeticType, cosmeticType.getName()))
                .toList();
    }

    /**
     * Each type provides the label used by getSelectables and its own display widget. It also
     * provides the loading flag that renderLoading checks on every frame.
     */
    public abstract static class CosmeticType extends ListenerComponent {
        /**
         * Gets the name of this cosmetic
         */
        protected abstract class_2561 getName();

        /**
         * Creates the custom display widget used for this cosmetic type
         */
        protected abstract class_339 makeWidget(
                int x, int y,
                int width, int height,
                CosmeticsScreen parentScreen
        );

        /**
         * Whether this cosmetic is currently loading
         */
        protected abstract boolean isLoading();
    }
}
