/*
 * Checks that patching a title selection while nothing is cached still returns the full catalog of
 * three titles, and that chat text marked with one of the catalog's shaders resolves to a style
 * that carries a glint.
 */
package com.welraro.service.vision.api.title;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.welraro.Game;
import com.welraro.util.text.effect.EffectedChat;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;

class TitleCatalogCacheTest {
    @Test
    void selectionPatchWithNothingCachedGivesTheCatalogAndMarkedChatFindsItsShader() {
        Game.run("join", "wait 2000");
        // The cache must start empty, or the patch below would not cover the nothing-cached path.
        assertNull(TitleCatalogCache.peek());
        TitleCatalogData catalog = TitleCatalogCache.patchSelection(new TitleSelectionData("none", null));
        assertNotNull(catalog);
        assertEquals(3, catalog.getTitles().size());
        // aqua_glint is a shader of the catalog; its glint needs the custom draw
        assertNotNull(EffectedChat.findStyle(EffectedChat.mark(class_2561.method_43470("Raider"), "aqua_glint")).orElseThrow().glint());
    }
}
