/*
 * Keeps one cubemap texture per media path, plus an index from each texture's id back to it. A
 * caller registers a path to get an id, then later asks by that id whether the texture can be
 * sampled. Creating a texture also registers it with the client texture manager under that id.
 */
package com.welraro.util.text.effect;

import com.welraro.service.resource.texture.RemoteCubeMapTexture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * Cubemap registry for {@link FillMode#SKYBOX} (panoramic textures).
 */
public final class EffectCubeMaps {
   /**
    * Both maps are concurrent and are filled together inside computeIfAbsent, so each id in BY_ID
    * belongs to a texture held in BY_PATH.
    */
   private static final Map<String, RemoteCubeMapTexture> BY_PATH = new ConcurrentHashMap<>();
   private static final Map<class_2960, RemoteCubeMapTexture> BY_ID = new ConcurrentHashMap<>();

   private EffectCubeMaps() {
   }

   @Nullable
   public static class_2960 register(@Nullable String mediaPath) {
      if (mediaPath != null && !mediaPath.isBlank()) {
         // The factory runs only for a new path, so registering the same path twice reuses one
         // texture and returns the same id.
         RemoteCubeMapTexture tex = BY_PATH.computeIfAbsent(mediaPath, p -> {
            RemoteCubeMapTexture created = new RemoteCubeMapTexture(p);
            BY_ID.put(created.id(), created);
            class_310.method_1551().method_1531().method_4616(created.id(), created);
            return created;
         });
         tex.ensureLoaded();
         return tex.id();
      }
      return null;
   }

   public static boolean prepare(@Nullable class_2960 id) {
      if (id == null) {
         return false;
      }
      RemoteCubeMapTexture tex = BY_ID.get(id);
      return tex != null && tex.prepareForSampling();
   }
}
