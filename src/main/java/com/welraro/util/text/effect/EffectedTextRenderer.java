/*
 * Draws text whose effect style fills the glyphs with a flat texture, a cubemap skybox or a solid
 * color, optionally topped by a scrolling glint texture. In the GUI, text is laid out into glyph
 * objects, and one render state per glyph is added to the graphics' state list; each state chooses
 * its pipeline, emits its quad and names its samplers. For the world, readiness and mappings are
 * worked out once, and a single entry is handed to EffectedWorldTextQueue. In the GUI, a style
 * without custom drawing, a fill whose texture is not ready (when there is no glint), or an empty
 * layout falls back to the ordinary text call.
 */
package com.welraro.util.text.effect;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.welraro.service.resource.texture.TextureResource;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_1044;
import net.minecraft.class_11231;
import net.minecraft.class_11244;
import net.minecraft.class_11767;
import net.minecraft.class_12075;
import net.minecraft.class_12137;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4588;
import net.minecraft.class_8030;
import net.minecraft.class_9848;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fc;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class EffectedTextRenderer {
   private EffectedTextRenderer() {
   }

   /**
    * With no mouse position and no camera, a skybox fill stays at zero yaw and zero pitch.
    */
   public static void drawGui(class_332 graphics, class_327 font, class_2561 text, float x, float y, int color,
                              TextEffectStyle style) {
      drawGui(graphics, font, text, x, y, color, style, null, null);
   }

   public static void drawGui(class_332 graphics, class_327 font, class_2561 text, float x, float y, int color,
                              TextEffectStyle style, @Nullable Float mouseX, @Nullable Float mouseY) {
      if (style == null || !style.needsCustomDraw()) {
         graphics.method_51439(font, text, Math.round(x), Math.round(y), color, false);
         return;
      }

      // Seconds since this class was loaded; only the glint scroll uses it here.
      float t = animTime();
      // Copies the current pose, so the states queued below keep the matrix as it is now, even if
      // the caller changes the pose stack before they render.
      Matrix3x2f pose = new Matrix3x2f(graphics.method_51448());
      class_8030 scissor = graphics.field_44659.method_70863();
      // opacity is the channel from method_61320 scaled to 0..1; for example, 128 gives about
      // 0.502. opaque keeps the other three channels and puts 255 in the first, so solid glyphs
      // come out at full strength and fade only through the opacity factor.
      float opacity = class_9848.method_61320(color) / 255.0f;
      int opaque = class_9848.method_61324(255, class_9848.method_61327(color), class_9848.method_61329(color), class_9848.method_61331(color));

      // Each fill counts only if its mode matches and its texture is ready. A TEXTURE style whose
      // texture is still loading therefore drops to the glint branch, or to plain text when there
      // is no glint.
      boolean tex = style.fillMode() == FillMode.TEXTURE && EffectTextureCache.bind(style.textureFill()) != null;
      boolean skybox = style.fillMode() == FillMode.SKYBOX && EffectCubeMaps.prepare(style.skyboxTexture());

      if (tex) {
         // Laid out with -1 (all channels 255) rather than the caller's color; the fill texture
         // supplies the look.
         List<class_11767.class_12238> glyphs = layoutGlyphs(font, text, x, y, -1);
         // An empty layout, such as empty text, falls back to the plain call so the text is still
         // drawn.
         if (glyphs.isEmpty()) {
            graphics.method_51439(font, text, Math.round(x), Math.round(y), color, false);
         } else {
            submitGuiTextureGlyphs(graphics, glyphs, pose, style.textureFill(), fillMappingFor(style, glyphs, mouseX, mouseY, null), opacity, 1.0f, scissor);
         }
      } else if (skybox) {
         List<class_11767.class_12238> glyphs = layoutGlyphs(font, text, x, y, -1);
         if (glyphs.isEmpty()) {
            graphics.method_51439(font, text, Math.round(x), Math.round(y), color, false);
         } else {
            submitGuiSkyboxGlyphs(graphics, glyphs, pose, style.skyboxTexture(), fillMappingFor(style, glyphs, mouseX, mouseY, null), opacity, 1.0f, scissor);
         }
      } else if (style.glint() != null) {
         // With glint but no ready fill, the base layer is the text in its own color, emitted
         // glyph by glyph so the glint can be added after it.
         List<class_11767.class_12238> solidGlyphs = layoutGlyphs(font, text, x, y, opaque);
         if (solidGlyphs.isEmpty()) {
            graphics.method_51439(font, text, Math.round(x), Math.round(y), color, false);
         } else {
            submitGuiSolidGlyphs(graphics, solidGlyphs, pose, opacity, scissor);
         }
      } else {
         graphics.method_51439(font, text, Math.round(x), Math.round(y), color, false);
      }

      // The glint layer is laid out again and submitted after the fill or solid base, so its
      // states follow the base in the state list.
      if (style.glint() != null) {
         List<class_11767.class_12238> glintGlyphs = layoutGlyphs(font, text, x, y, -1);
         if (!glintGlyphs.isEmpty()) {
            submitGuiTextureGlyphs(graphics, glintGlyphs, pose, style.glint().texture(), glintMapping(glintGlyphs, style.glint(), t), opacity, 1.0f, scissor);
         }
      }
   }

   /**
    * World counterpart of drawGui. Nothing is queued for a style that needs no custom drawing.
    */
   public static void queueWorldText(Matrix4f bakedPose, class_327 font, class_2561 text, int light,
                                     boolean seeThrough, double distanceToCameraSq, @Nullable class_12075 camera,
                                     TextEffectStyle style, boolean drawBackground) {
      if (style == null || !style.needsCustomDraw()) {
         return;
      }

      // A fill whose texture is not ready yet is reset to null here. The entry then falls back to
      // a solid fill instead of sampling an unloaded texture.
      TextureResource textureFill = style.fillMode() == FillMode.TEXTURE ? style.textureFill() : null;
      class_2960 skyboxTexture = style.fillMode() == FillMode.SKYBOX ? style.skyboxTexture() : null;
      if (textureFill != null && EffectTextureCache.bind(textureFill) == null) {
         textureFill = null;
      }
      if (skyboxTexture != null && !EffectCubeMaps.prepare(skyboxTexture)) {
         skyboxTexture = null;
      }
      // True for any style left without a ready texture or skybox fill, whatever its fill mode.
      boolean solidFill = textureFill == null && skyboxTexture == null;
      TextureResource glintTexture = style.glint() != null ? style.glint().texture() : null;
      if (glintTexture != null && EffectTextureCache.bind(glintTexture) == null) {
         glintTexture = null;
      }

      float width = font.method_27525(text);
      // Centers the text on the origin; for example, a width of 40 places it from -20 to 20.
      float x = -width / 2.0f;
      // Glyph quads are needed only for texture, skybox or glint layers. A solid-only entry
      // carries an empty list.
      List<class_11767.class_12238> glyphs = (textureFill != null || skyboxTexture != null || glintTexture != null)
         ? layoutGlyphs(font, text, x, 0.0f, -1)
         : List.of();

      // A textured or skybox fill with no glyphs has nothing to draw, so nothing is queued.
      if (!solidFill && glyphs.isEmpty()) {
         return;
      }

      float t = animTime();
      // Placeholder mapping for an empty layout; it uses the same 9-unit height as the
      // empty-bounds default in bounds().
      FillMapping fillMap = glyphs.isEmpty()
         ? FillMapping.fitTile(0f, 0f, 9f, 0f, 0f)
         : fillMappingFor(style, glyphs, null, null, camera);
      FillMapping glintMap = style.glint() == null || glyphs.isEmpty()
         ? FillMapping.fitTile(0f, 0f, 9f, 0f, 0f)
         : glintMapping(glyphs, style.glint(), t);
      // The background shadow is requested only for entries whose fill is a texture or a skybox.
      boolean shadow = drawBackground && !solidFill;
      // The pose is copied and the glyph list is snapshotted, so the queued entry does not change
      // if the caller reuses those objects.
      EffectedWorldTextQueue.enqueue(new EffectedWorldTextQueue.Entry(
         new Matrix4f(bakedPose), distanceToCameraSq, seeThrough, light, x, width, text, List.copyOf(glyphs),
         solidFill, textureFill, skyboxTexture, fillMap, 1.0f, glintTexture, glintMap, 1.0f, shadow));
   }

   private static void submitGuiSolidGlyphs(class_332 graphics, List<class_11767.class_12238> glyphs, Matrix3x2fc pose,
                                            float opacity, @Nullable class_8030 scissor) {
      for (class_11767.class_12238 glyph : glyphs) {
         graphics.field_59826.method_71997(new SolidGlyphGuiState(pose, glyph, opacity, scissor));
      }
   }

   private static void submitGuiTextureGlyphs(class_332 graphics, List<class_11767.class_12238> glyphs, Matrix3x2fc pose,
                                              TextureResource effectTexture, FillMapping mapping, float opacity,
                                              float alphaMul, @Nullable class_8030 scissor) {
      // Readiness is rechecked before any state is added. drawGui does not check the glint texture
      // beforehand, so an unready glint simply adds no states.
      if (EffectTextureCache.bind(effectTexture) == null) {
         return;
      }
      for (class_11767.class_12238 glyph : glyphs) {
         graphics.field_59826.method_71997(new MaskedTextureGlyphGuiState(pose, glyph, effectTexture, mapping, opacity * alphaMul, scissor));
      }
   }

   /**
    * No readiness check happens here; each state falls back to the glyph atlas when it binds its
    * samplers.
    */
   private static void submitGuiSkyboxGlyphs(class_332 graphics, List<class_11767.class_12238> glyphs, Matrix3x2fc pose,
                                             class_2960 skyboxTexture, FillMapping mapping, float opacity,
                                             float alphaMul, @Nullable class_8030 scissor) {
      for (class_11767.class_12238 glyph : glyphs) {
         graphics.field_59826.method_71997(new MaskedSkyboxGlyphGuiState(pose, glyph, skyboxTexture, mapping, opacity * alphaMul, scissor));
      }
   }

   /**
    * A skybox is oriented from the camera when one exists (world), otherwise from the mouse (GUI),
    * otherwise it stays at 0,0. Every other mode fits one tile to the text bounds, with the text
    * height as the tile size.
    */
   private static FillMapping fillMappingFor(TextEffectStyle style, List<class_11767.class_12238> glyphs,
                                             @Nullable Float mouseX, @Nullable Float mouseY, @Nullable class_12075 camera) {
      Bounds b = bounds(glyphs);
      if (style.fillMode() == FillMode.SKYBOX) {
         float skyYaw = 0f;
         float skyPitch = 0f;
         if (camera != null && camera.field_63081 != null) {
            Vector3f ypr = new Vector3f();
            camera.field_63081.getEulerAnglesYXZ(ypr);
            // Yaw is negated and pitch is taken as is from the camera's YXZ Euler angles.
            skyYaw = -ypr.y;
            skyPitch = ypr.x;
         } else if (mouseX != null && mouseY != null) {
            class_1041 window = class_310.method_1551().method_22683();
            float strength = 1.2f;
            // The mouse is mapped to -0.5..0.5 around the window center; Math.max guards against a
            // zero-sized window. For example, x at 75% of the width gives nx 0.25 and yaw 0.25 ×
            // 1.2 × π ≈ 0.94 rad. y at 0 gives pitch 0.5 × 1.2 × π × 0.5 ≈ 0.94 rad.
            float nx = mouseX / Math.max(1, window.method_4486()) - 0.5f;
            float ny = mouseY / Math.max(1, window.method_4502()) - 0.5f;
            skyYaw = nx * strength * (float) Math.PI;
            skyPitch = -ny * strength * (float) Math.PI * 0.5f;
         }
         // Both angles are wrapped into [-π, π) before they reach the mapping.
         return FillMapping.skybox(wrapPi(skyYaw), wrapPi(skyPitch), 0.006f);
      }
      return FillMapping.fitTile(b.minX, b.minY, b.height(), 0f, 0f);
   }

   private static FillMapping glintMapping(List<class_11767.class_12238> glyphs, GlintLayer glint, float t) {
      Bounds b = bounds(glyphs);
      // The offset grows linearly with time, and 0.4 of it is applied horizontally. For example, t
      // = 10 s with scrollSpeed 0.5 gives off 5 and a horizontal offset of 2.0.
      float off = t * glint.scrollSpeed();
      return FillMapping.fitTile(b.minX, b.minY, b.height(), off * 0.4f, 0f);
   }

   /**
    * Union of all glyph extents. An empty list keeps the infinities, which the check below
    * replaces with a 1-by-9 box at the origin.
    */
   private static Bounds bounds(List<class_11767.class_12238> glyphs) {
      float minX = Float.POSITIVE_INFINITY;
      float maxX = Float.NEGATIVE_INFINITY;
      float minY = Float.POSITIVE_INFINITY;
      float maxY = Float.NEGATIVE_INFINITY;
      for (class_11767.class_12238 glyph : glyphs) {
         minX = Math.min(minX, glyph.method_71829());
         maxX = Math.max(maxX, glyph.method_71831());
         minY = Math.min(minY, glyph.method_71830());
         maxY = Math.max(maxY, glyph.method_71832());
      }
      if (!Float.isFinite(minX)) {
         return new Bounds(0f, 0f, 1f, 9f);
      }
      return new Bounds(minX, minY, maxX, maxY);
   }

   /**
    * Runs the font's layout at the given origin and color, collecting every glyph that the
    * prepared text reports through the callback, in reporting order.
    */
   private static List<class_11767.class_12238> layoutGlyphs(class_327 font, class_2561 text, float x, float y, int color) {
      List<class_11767.class_12238> glyphs = new ArrayList<>();
      class_327.class_11465 prepared = font.method_71795(text.method_30937(), x, y, color, false, false, 0);
      prepared.method_71801(new class_327.class_11464() {
         public void method_71797(class_11767.class_12238 glyph) {
            glyphs.add(glyph);
         }
      });
      return glyphs;
   }

   /**
    * Java's % keeps the sign of its operand, so negative results are shifted up by 2π. For
    * example, 4.0 gives (4 + π) % 2π ≈ 0.858, then 0.858 - π ≈ -2.283. -4.0 gives -0.858, then
    * 5.425, then 2.283.
    */
   private static float wrapPi(float radians) {
      double twoPi = Math.PI * 2.0;
      double w = (radians + Math.PI) % twoPi;
      if (w < 0.0) {
         w += twoPi;
      }
      return (float) (w - Math.PI);
   }

   /**
    * A single start time shared by every call, so all glints scroll in step.
    */
   private static final long ANIM_START_NS = System.nanoTime();

   private static float animTime() {
      return (System.nanoTime() - ANIM_START_NS) * 1e-9f;
   }

   /**
    * width and height are clamped to at least 1, so a flat or empty box never gives fitTile a zero
    * tile size.
    */
   private record Bounds(float minX, float minY, float maxX, float maxY) {
      float width() {
         return Math.max(1f, maxX - minX);
      }

      float height() {
         return Math.max(1f, maxY - minY);
      }
   }

   /**
    * GUI state for one glyph drawn with the glyph's own pipeline and atlas texture, sampled with
    * nearest filtering.
    */
   private record SolidGlyphGuiState(Matrix3x2fc pose, class_11767.class_12238 glyph, float opacity,
                                     @Nullable class_8030 scissorArea) implements class_11244 {
      @Override
      public RenderPipeline comp_4055() {
         return this.glyph.method_73400();
      }

      @Override
      public void method_70917(class_4588 consumer) {
         Matrix4f matrix = new Matrix4f().mul(this.pose);
         // The consumer is wrapped only when opacity is below 0.999, so fully opaque text skips
         // the extra wrapper.
         class_4588 out = this.opacity >= 0.999f ? consumer : new OpacityVertexConsumer(consumer, this.opacity);
         this.glyph.method_73403(matrix, out, 15_728_880, true);
      }

      @Override
      public class_11231 comp_4056() {
         return class_11231.method_70902(this.glyph.comp_4629(), RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST));
      }

      @Override
      @Nullable
      public class_8030 comp_4274() {
         return null;
      }

      @Override
      @Nullable
      public class_8030 comp_4069() {
         return this.scissorArea;
      }
   }

   /**
    * GUI state for one glyph masked over a flat texture. The glyph atlas is sampled with nearest
    * filtering as the mask, and the effect texture with linear filtering as the fill.
    */
   private record MaskedTextureGlyphGuiState(Matrix3x2fc pose, class_11767.class_12238 glyph, TextureResource effectTexture,
                                             FillMapping mapping, float alphaMul,
                                             @Nullable class_8030 scissorArea) implements class_11244 {
      @Override
      public RenderPipeline comp_4055() {
         return GlyphMaskedPipelines.GUI;
      }

      @Override
      public void method_70917(class_4588 consumer) {
         Matrix4f matrix = new Matrix4f().mul(this.pose);
         // The texture's aspect is passed so the mapping can keep its proportions; alphaMul scales
         // the quad's alpha.
         GlyphQuadEmitter.emit(this.glyph, matrix, consumer, 15_728_880,
            EffectTextureCache.aspect(this.effectTexture), this.mapping, this.alphaMul);
      }

      @Override
      public class_11231 comp_4056() {
         class_12137 nearest = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
         class_12137 fill = RenderSystem.getSamplerCache().method_75297(FilterMode.LINEAR);
         GpuTextureView view = EffectTextureCache.view(this.effectTexture);
         if (view == null) {
            // Without a view, the atlas is bound in both slots, so the pipeline still receives two
            // samplers.
            return class_11231.method_70901(this.glyph.comp_4629(), nearest, this.glyph.comp_4629(), nearest);
         }
         return class_11231.method_70901(this.glyph.comp_4629(), nearest, view, fill);
      }

      @Override
      @Nullable
      public class_8030 comp_4274() {
         return null;
      }

      @Override
      @Nullable
      public class_8030 comp_4069() {
         return this.scissorArea;
      }
   }

   /**
    * GUI state for one glyph masked over the cubemap that EffectCubeMaps registered under
    * skyboxTexture.
    */
   private record MaskedSkyboxGlyphGuiState(Matrix3x2fc pose, class_11767.class_12238 glyph, class_2960 skyboxTexture,
                                            FillMapping mapping, float alphaMul,
                                            @Nullable class_8030 scissorArea) implements class_11244 {
      @Override
      public RenderPipeline comp_4055() {
         return GlyphMaskedPipelines.GUI_SKYBOX;
      }

      @Override
      public void method_70917(class_4588 consumer) {
         Matrix4f matrix = new Matrix4f().mul(this.pose);
         // The aspect is fixed at 1 for the cubemap.
         GlyphQuadEmitter.emit(this.glyph, matrix, consumer, 15_728_880, 1f, this.mapping, this.alphaMul);
      }

      @Override
      public class_11231 comp_4056() {
         class_12137 nearest = RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST);
         // Readiness is checked again at bind time, because submitGuiSkyboxGlyphs adds states
         // without checking it.
         if (!EffectCubeMaps.prepare(this.skyboxTexture)) {
            return class_11231.method_70901(this.glyph.comp_4629(), nearest, this.glyph.comp_4629(), nearest);
         }
         // Looks up the texture that EffectCubeMaps.register added to the texture manager under
         // this id, and uses its view and sampler.
         class_1044 cubemap = class_310.method_1551().method_1531().method_4619(this.skyboxTexture);
         return class_11231.method_70901(this.glyph.comp_4629(), nearest, cubemap.method_71659(), cubemap.method_75484());
      }

      @Override
      @Nullable
      public class_8030 comp_4274() {
         return null;
      }

      @Override
      @Nullable
      public class_8030 comp_4069() {
         return this.scissorArea;
      }
   }
}
