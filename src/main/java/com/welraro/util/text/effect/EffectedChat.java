package com.welraro.util.text.effect;

import com.welraro.service.vision.api.title.TitleCatalogCache;
import com.welraro.service.vision.api.title.TitleCatalogData;

import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

import org.jetbrains.annotations.Nullable;

/**
 * Tags text with an effect key through the style's insertion.
 */
public final class EffectedChat {
   public static final String INSERTION_PREFIX = "welraro_fx:";

   private EffectedChat() {
   }

   /**
    * The key becomes the insertion string, e.g. key "glow" gives "welraro_fx:glow".
    */
   public static class_2561 mark(class_2561 text, String effectKey) {
      return text.method_27661().method_27694(style -> style.method_10975(INSERTION_PREFIX + effectKey));
   }

   /**
    * The style of the first code point marked by mark(): its key names a shader of the cached
    * title catalog, whose custom style is returned. Empty without a mark, a catalog or a custom
    * style.
    */
   public static Optional<TextEffectStyle> findStyle(class_5481 text) {
      String[] key = new String[1];
      text.accept((index, style, codepoint) -> {
         String insertion = style.method_10935();
         if (insertion == null || !insertion.startsWith(INSERTION_PREFIX)) return true;
         key[0] = insertion.substring(INSERTION_PREFIX.length());
         return false;
      });
      if (key[0] == null) {
         return Optional.empty();
      }
      TitleCatalogData catalog = TitleCatalogCache.peek();
      TitleCatalogData.ShaderDef shader = catalog == null ? null : catalog.findShader(key[0]);
      return TitleShaders.customStyle(shader == null ? null : shader.getShader());
   }

   public static Optional<TextEffectStyle> findStyle(@Nullable class_2561 text) {
      if (text == null) {
         return Optional.empty();
      }
      return findStyle(text.method_30937());
   }

   /**
    * Merges consecutive code points that share a style into one literal sibling, e.g. "ab" red
    * then "c" blue gives two siblings. Empty input yields an empty component.
    */
   public static class_2561 toComponent(class_5481 text) {
      class_5250 out = class_2561.method_43473();
      StringBuilder buf = new StringBuilder();
      // One-element array so the visitor lambda can reassign the current style.
      class_2583[] current = new class_2583[]{class_2583.field_24360};
      text.accept((index, style, codepoint) -> {
         if (!style.equals(current[0])) {
            if (!buf.isEmpty()) {
               out.method_10852(class_2561.method_43470(buf.toString()).method_10862(current[0]));
               buf.setLength(0);
            }
            current[0] = style;
         }
         buf.appendCodePoint(codepoint);
         return true;
      });
      // The loop only emits a run on a style change, so the last run is flushed here.
      if (!buf.isEmpty()) {
         out.method_10852(class_2561.method_43470(buf.toString()).method_10862(current[0]));
      }
      return out;
   }
}
