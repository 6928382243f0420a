package com.welraro.service.vision.api.title;

import com.welraro.service.vision.Unselected;
import com.welraro.service.vision.api.player.dto.VisionUserData;

import org.jspecify.annotations.Nullable;

/**
 * Builds the {@link VisionUserData.Title} for the nametag from the catalog: the equipped title
 * with its resolved shader, or null when no title is equipped (see {@link Unselected#is}) or the
 * equipped title is not in the catalog.
 */
public final class TitleNametag {

    private TitleNametag() {
    }

    public static VisionUserData.@Nullable Title from(@Nullable TitleCatalogData catalog) {
        if (catalog == null) {
            return null;
        }
        String code = catalog.getEquippedTitle();
        // Codes that Unselected.is reports as unselected yield no title.
        if (Unselected.is(code)) {
            return null;
        }
        // An equipped code missing from the catalog also yields null rather than a partial title.
        TitleCatalogData.TitleEntry title = catalog.findTitle(code);
        if (title == null) {
            return null;
        }
        VisionUserData.Title visionTitle = new VisionUserData.Title();
        visionTitle.setText(title.getText());
        // The title code doubles as the internal name.
        visionTitle.setInternalName(title.getCode());

        TextShader shader = catalog.resolveShader(title);
        visionTitle.setShader(shader);

        // Color derived from the resolved shader.
        visionTitle.setColor(TitleCatalogData.colorOf(shader));
        return visionTitle;
    }
}
