/*
 * Collects labels in a shared static list during a frame and draws them in two passes.
 * flushSeeThrough draws only the see-through entries, farthest from the camera first, in
 * class_327.class_6415.field_33994 mode. flushNormal then draws every entry in field_33993 mode
 * and empties the list. Both passes go through draw, which picks at most one fill layer (solid
 * text, a fill texture or a skybox) and then adds an optional glint layer. Texture and skybox
 * layers group glyphs by atlas and take one masked render type per atlas from
 * GlyphMaskedRenderTypes. Only flushNormal clears the list, so flushSeeThrough has to run before
 * it in each frame.
 */
package com.welraro.util.text.effect;

import com.welraro.service.resource.texture.TextureResource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11767;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_765;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * 効果付きワールド文字の描画キュー。透視エントリと通常エントリを別々にまとめて描く。
 */
public final class EffectedWorldTextQueue {
    /** 背景板を文字より後ろへずらす Z オフセット。 */
    private static final float BG_Z = -0.01F;
    /** 半透明の文字色 (0x80FFFFFF)。 */
    private static final int SEE_THROUGH_COLOR = 0x80FFFFFF;

    /**
     * Pending entries. enqueue appends, both flushes read, and only flushNormal clears, so entries
     * added after flushNormal wait for the next pair of flushes.
     */
    private static final List<Entry> ENTRIES = new ArrayList<>();

    private EffectedWorldTextQueue() {}

    /** 1 件のラベルの描画データ。 */
    public record Entry(
        Matrix4f pose,
        double distanceToCameraSq,
        boolean seeThrough,
        int light,
        float textX,
        float textWidth,
        class_2561 text,
        List<class_11767.class_12238> glyphs,
        boolean solidFill,
        @Nullable TextureResource textureFill,
        @Nullable class_2960 skyboxTexture,
        FillMapping fillMapping,
        float fillAlpha,
        @Nullable TextureResource glintTexture,
        FillMapping glintMapping,
        float glintAlpha,
        boolean drawBackground) {}

    /**
     * Insertion order is the drawing order in flushNormal. flushSeeThrough sorts its own copy
     * instead.
     */
    public static void enqueue(Entry entry) {
        ENTRIES.add(entry);
    }

    /** 透視エントリをカメラから遠い順に描く。 */
    public static void flushSeeThrough(class_4597.class_4598 buffers) {
        class_327 font = class_310.method_1551().field_1772;
        // The reversed comparator sorts by descending squared distance. For example, 4, 25 and 9
        // are drawn as 25, 9, 4, so nearer translucent text blends over farther text. toList makes
        // a separate list and leaves ENTRIES unsorted.
        List<Entry> seeThrough = ENTRIES.stream()
            .filter(Entry::seeThrough)
            .sorted(Comparator.comparingDouble(Entry::distanceToCameraSq).reversed())
            .toList();
        for (Entry entry : seeThrough) {
            if (entry.drawBackground()) {
                drawBackground(entry, buffers, true);
            }
            draw(entry, class_327.class_6415.field_33994, buffers, font);
        }
    }

    /** 全エントリを通常モードで描き、キューを空にする。 */
    public static void flushNormal(class_4597.class_4598 buffers) {
        class_327 font = class_310.method_1551().field_1772;
        for (Entry entry : ENTRIES) {
            // See-through entries already got their plate in flushSeeThrough, so skipping them
            // here keeps them from getting a second plate.
            if (entry.drawBackground() && !entry.seeThrough()) {
                drawBackground(entry, buffers, false);
            }
            // Every entry is drawn again here, see-through ones included. In this pass draw
            // changes the light for see-through entries.
            draw(entry, class_327.class_6415.field_33993, buffers, font);
        }
        // Without this clear, the same entries would be drawn again next frame on top of newly
        // queued ones.
        ENTRIES.clear();
    }

    /**
     * 文字の背後に背景板を描く。不透明度はバニラの文字背景設定に従い、0 なら描かない。
     */
    private static void drawBackground(Entry entry, class_4597.class_4598 buffers, boolean seeThrough) {
        int bg = plateColor();
        // The unsigned shift isolates the alpha byte. An opacity setting that yields 0 means no
        // quad is emitted.
        if (bg >>> 24 == 0) {
            return;
        }
        class_1921 type = seeThrough ? class_12249.method_76001() : class_12249.method_75999();
        class_4588 consumer = buffers.method_73477(type);
        Matrix4f pose = entry.pose();
        // The plate runs from one unit left of textX to the text's right edge, and from y -1 to 9.
        // For example, textX -20 with width 40 gives x from -21 to 20.
        float x0 = entry.textX() - 1.0F;
        float y0 = -1.0F;
        float x1 = entry.textX() + entry.textWidth();
        float y1 = 9.0F;
        int light = entry.light();
        // The corners go (x0,y0), (x0,y1), (x1,y1), (x1,y0), forming one quad at BG_Z, and each
        // corner carries the entry's own light.
        consumer.method_22918(pose, x0, y0, BG_Z).method_39415(bg).method_60803(light);
        consumer.method_22918(pose, x0, y1, BG_Z).method_39415(bg).method_60803(light);
        consumer.method_22918(pose, x1, y1, BG_Z).method_39415(bg).method_60803(light);
        consumer.method_22918(pose, x1, y0, BG_Z).method_39415(bg).method_60803(light);
    }

    /** 文字背景の不透明度設定 (既定 0.25) から求めた背景色。 */
    private static int plateColor() {
        // The opacity is multiplied by 255, truncated and shifted into the alpha byte, which
        // leaves RGB black. For example, 0.25 becomes 63, giving 0x3F000000.
        return (int) (class_310.method_1551().field_1690.method_19343(0.25F) * 255.0F) << 24;
    }

    /**
     * 1 エントリを描く。solid / texture / skybox のいずれかで塗り、glint があれば重ねる。
     */
    private static void draw(Entry entry, class_327.class_6415 mode, class_4597.class_4598 buffers,
                             class_327 font) {
        // Only the field_33993 pass for a see-through entry passes its light through
        // class_765.method_62228 with 2. Every other case uses the entry's light unchanged.
        int light = mode == class_327.class_6415.field_33993 && entry.seeThrough()
            ? class_765.method_62228(entry.light(), 2) : entry.light();
        // Fill and glint alpha are halved in the field_33994 pass, so a fillAlpha of 0.8 becomes
        // 0.4.
        float seeThroughMul = mode == class_327.class_6415.field_33994 ? 0.5F : 1.0F;
        // solidFill wins over textureFill, which wins over skyboxTexture. If none is set, only the
        // glint, if any, is drawn.
        if (entry.solidFill()) {
            drawSolid(entry, mode, buffers, font, light);
        } else if (entry.textureFill() != null) {
            drawTextureLayer(entry.glyphs(), entry.pose(), buffers, mode, light, entry.textureFill(),
                entry.fillMapping(), entry.fillAlpha() * seeThroughMul);
        } else if (entry.skyboxTexture() != null) {
            drawSkyboxLayer(entry.glyphs(), entry.pose(), buffers, mode, light, entry.skyboxTexture(),
                entry.fillMapping(), entry.fillAlpha() * seeThroughMul);
        }
        // The glint goes on top of whichever fill was drawn, with the same glyphs and pose but its
        // own mapping and alpha.
        if (entry.glintTexture() != null) {
            drawTextureLayer(entry.glyphs(), entry.pose(), buffers, mode, light, entry.glintTexture(),
                entry.glintMapping(), entry.glintAlpha() * seeThroughMul);
        }
    }

    private static void drawSolid(Entry entry, class_327.class_6415 mode, class_4597.class_4598 buffers,
                                  class_327 font, int light) {
        int color;
        int background;
        // Four cases are handled. A see-through entry in field_33994 gets half-alpha white text on
        // the plate colour. A see-through entry in the other pass gets opaque white text with no
        // background. A normal entry in field_33993 gets half-alpha white text with the plate. A
        // normal entry in any other mode draws nothing.
        if (entry.seeThrough()) {
            if (mode == class_327.class_6415.field_33994) {
                color = SEE_THROUGH_COLOR;
                background = plateColor();
            } else {
                color = 0xFFFFFFFF;
                background = 0;
            }
        } else if (mode == class_327.class_6415.field_33993) {
            color = SEE_THROUGH_COLOR;
            background = plateColor();
        } else {
            return;
        }
        // Solid text is laid out by the font from entry.text at y 0 rather than from the
        // precomputed glyph list.
        font.method_27522(entry.text(), entry.textX(), 0.0F, color, false, entry.pose(), buffers, mode, background, light);
    }

    private static void drawTextureLayer(List<class_11767.class_12238> glyphs, Matrix4f pose, class_4597.class_4598 buffers,
                                         class_327.class_6415 mode, int light, TextureResource texture,
                                         FillMapping mapping, float alphaMul) {
        // A null id from EffectTextureCache.bind skips this layer entirely.
        class_2960 gpuId = EffectTextureCache.bind(texture);
        if (gpuId == null) {
            return;
        }
        float aspect = EffectTextureCache.aspect(texture);
        drawLayer(glyphs, pose, buffers, mode, light, gpuId, aspect, mapping, alphaMul, false);
    }

    private static void drawSkyboxLayer(List<class_11767.class_12238> glyphs, Matrix4f pose, class_4597.class_4598 buffers,
                                        class_327.class_6415 mode, int light, class_2960 skybox,
                                        FillMapping mapping, float alphaMul) {
        // Nothing is drawn when EffectCubeMaps.prepare returns false.
        if (!EffectCubeMaps.prepare(skybox)) {
            return;
        }
        // Skybox layers pass an aspect of 1 and skybox true, so the render type binds Sampler1 as
        // a cube map.
        drawLayer(glyphs, pose, buffers, mode, light, skybox, 1.0F, mapping, alphaMul, true);
    }

    /** グリフをアトラスごとにまとめ、アトラスごとのレンダータイプで描く。 */
    private static void drawLayer(List<class_11767.class_12238> glyphs, Matrix4f pose, class_4597.class_4598 buffers,
                                  class_327.class_6415 mode, int light, class_2960 fill, float textureAspect,
                                  FillMapping mapping, float alphaMul, boolean skybox) {
        boolean seeThrough = mode == class_327.class_6415.field_33994;
        // LinkedHashMap keeps atlases in the order they are first seen, so batches follow glyph
        // order.
        Map<class_2960, List<class_11767.class_12238>> byAtlas = new LinkedHashMap<>();
        for (class_11767.class_12238 glyph : glyphs) {
            // The atlas comes from the Sampler0 binding of the glyph's own render type for this
            // mode. A glyph whose type has no such binding is dropped.
            class_2960 atlas = GlyphMaskedRenderTypes.atlasId(glyph.method_73401(mode));
            if (atlas == null) {
                continue;
            }
            byAtlas.computeIfAbsent(atlas, k -> new ArrayList<>()).add(glyph);
        }
        for (Map.Entry<class_2960, List<class_11767.class_12238>> batch : byAtlas.entrySet()) {
            // There is one cached render type and one buffer per atlas, so all glyphs on the same
            // atlas share a consumer.
            class_1921 type = GlyphMaskedRenderTypes.of(batch.getKey(), fill, seeThrough, skybox);
            class_4588 consumer = buffers.method_73477(type);
            for (class_11767.class_12238 glyph : batch.getValue()) {
                GlyphQuadEmitter.emit(glyph, pose, consumer, light, textureAspect, mapping, alphaMul);
            }
        }
    }
}
