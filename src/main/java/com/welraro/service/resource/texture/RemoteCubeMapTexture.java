/*
 * Builds one six-layer GPU texture from six remote face images. The constructor registers one
 * lazily loaded remote resource per face suffix. prepareForSampling starts loading the faces, and
 * once every face is ready it stacks the decoded faces into one tall image on the render thread.
 * It then uploads each strip as one layer. A non-null field_60597 marks a finished upload, so
 * later calls return true at once.
 */
package com.welraro.service.resource.texture;

import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.TextureFormat;
import com.welraro.service.Services;
import com.welraro.util.general.LogUtils;

import net.minecraft.class_1011;
import net.minecraft.class_1044;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Six-face cubemap texture built from remote face images.
 *
 * <p>Each face must be width×height; faces are stacked vertically into one {@link class_1011} of height
 * {@code height × 6} and uploaded as six layers of one texture.
 */
public final class RemoteCubeMapTexture extends class_1044 {

    private static final Logger LOGGER = LogUtils.getLogger("CubeMap");
    /**
     * Layer i is filled from the file whose suffix sits at index i, so reordering this array
     * reorders the layers.
     */
    private static final String[] FACE_SUFFIXES = {"_1.png", "_3.png", "_5.png", "_4.png", "_0.png", "_2.png"};

    private final class_2960 id;
    private final TextureResource[] faces;

    public RemoteCubeMapTexture(String mediaPath) {
        // The id depends only on the hex hash of mediaPath, so the same path always maps to the
        // same id.
        this.id = class_2960.method_60655("welraro", "dynamic/cubemap/" + Integer.toHexString(mediaPath.hashCode()));
        this.faces = new TextureResource[FACE_SUFFIXES.length];
        for (int i = 0; i < FACE_SUFFIXES.length; i++) {
            // Faces are registered through the shared service, so a face URL already registered
            // there reuses that resource.
            this.faces[i] = Services.texture.registerRemote(Services.vision.media(mediaPath + FACE_SUFFIXES[i]), TextureService.LoadMode.LAZY);
        }
    }

    public class_2960 id() {
        return id;
    }

    public void ensureLoaded() {
        for (TextureResource face : faces) {
            face.ensureLoaded();
        }
    }

    /**
     * Returns false instead of waiting when any face is unready, failed or without decoded pixels,
     * or when called off the render thread. Callers can call again later.
     */
    public boolean prepareForSampling() {
        ensureLoaded();
        if (field_60597 != null) {
            return true;
        }
        // The GPU upload needs the render thread, but loading has already been started above from
        // any thread.
        if (!RenderSystem.isOnRenderThread()) {
            return false;
        }

        class_1011[] images = new class_1011[faces.length];
        for (int i = 0; i < faces.length; i++) {
            TextureResource face = faces[i];
            if (face.isPermanentlyFailed() || !face.isReady()) {
                return false;
            }
            class_1011 image = decodedImage(face);
            if (image == null) {
                return false;
            }
            images[i] = image;
        }

        class_1011 packed;
        try {
            packed = packFaces(images);
        } catch (IllegalStateException e) {
            LOGGER.warn("Cubemap face pixels were already freed for {}", id, e);
            return false;
        }
        if (packed == null) {
            return false;
        }
        // The stacked image is needed only for the upload and is closed afterwards.
        try (packed) {
            uploadPacked(packed);
        }
        return field_60597 != null;
    }

    @Nullable
    private static class_1011 decodedImage(TextureResource face) {
        // Only AbstractTextureResource exposes decoded pixels; other implementations yield null,
        // which stops packing.
        if (face instanceof AbstractTextureResource decoded) {
            return decoded.decodedImage();
        }
        return null;
    }

    @Nullable
    private static class_1011 packFaces(class_1011[] images) {
        // Every face must match the first face's size. For example, six 256x256 faces give a
        // 256x1536 image, with face 3 copied to rows 768 to 1023.
        int width = images[0].method_4307();
        int height = images[0].method_4323();
        class_1011 stacked = new class_1011(width, height * images.length, false);
        for (int i = 0; i < images.length; i++) {
            class_1011 face = images[i];
            if (face.method_4307() != width || face.method_4323() != height) {
                stacked.close();
                LOGGER.warn(
                        "Cubemap face size mismatch at index {} ({}x{} vs {}x{})",
                        i, face.method_4307(), face.method_4323(), width, height);
                return null;
            }
            try {
                // If a copy fails, the partly filled image is closed before the exception reaches
                // prepareForSampling.
                face.method_47594(stacked, 0, 0, 0, i * height, width, height, false, true);
            } catch (RuntimeException e) {
                stacked.close();
                throw e;
            }
        }
        return stacked;
    }

    private void uploadPacked(class_1011 image) {
        RenderSystem.assertOnRenderThread();
        // Stops a second upload once a view exists.
        if (field_60597 != null) {
            return;
        }

        GpuDevice device = RenderSystem.getDevice();
        int width = image.method_4307();
        // Each layer is one sixth of the stacked height, matching how packFaces laid the faces
        // out.
        int faceHeight = image.method_4323() / FACE_SUFFIXES.length;
        // A texture already held is closed before the new one replaces it.
        if (this.field_56974 != null) {
            this.field_56974.close();
            this.field_56974 = null;
        }
        this.field_56974 = device.createTexture(
                id::toString,
                21, // usage flags
                TextureFormat.RGBA8,
                width,
                faceHeight,
                6,
                1);
        this.field_60597 = device.createTextureView(this.field_56974);
        for (int face = 0; face < FACE_SUFFIXES.length; face++) {
            // Layer face is written from the strip that starts at row faceHeight*face of the
            // stacked image.
            device.createCommandEncoder().writeToTexture(this.field_56974, image, 0, face, 0, 0, width, faceHeight, 0, faceHeight * face);
        }
    }
}
