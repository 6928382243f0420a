/*
 * Makes texture resources null-tolerant. A null resource gives a null id or view and an aspect of
 * 1. bind yields an id only after prepareForSampling reports the resource ready.
 */
package com.welraro.util.text.effect;

import com.mojang.blaze3d.textures.GpuTextureView;
import com.welraro.service.resource.texture.TextureResource;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Null-safe helpers for binding and sampling effect textures.
 */
public final class EffectTextureCache {
   private EffectTextureCache() {
   }

   @Nullable
   public static class_2960 bind(TextureResource resource) {
      if (resource != null && resource.prepareForSampling()) {
         return resource.gpuTextureId();
      }
      return null;
   }

   @Nullable
   public static GpuTextureView view(TextureResource resource) {
      return resource == null ? null : resource.gpuTextureView();
   }

   public static float aspect(TextureResource resource) {
      return resource == null ? 1.0f : resource.aspect();
   }
}
