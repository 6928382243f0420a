/*
 * Loads a texture bundled in resource packs once, inside the constructor. It looks up id, reads
 * all bytes, decodes them with ApngDecoder and passes the frames to complete, or passes any error
 * to fail. There is no retry: ensureLoaded does nothing, and a failure stays final.
 */
package com.welraro.service.resource.texture;

import com.welraro.service.Services;
import com.welraro.util.general.McUtils;

import java.io.InputStream;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3298;

/**
 * {@link TextureResource} for a pack-bundled texture, decoded synchronously at construction and published via
 * {@link AbstractTextureResource#complete}.
 */
public final class LocalTextureResource extends AbstractTextureResource {

    private final class_2960 id;

    LocalTextureResource(class_2960 id) {
        this.id = id;
        loadSync();
    }

    public class_2960 id() {
        return id;
    }

    @Override
    protected String debugName() {
        return id.toString();
    }

    @Override
    protected int unresolvedFontCodePoint() {
        return Services.font.FAILED;
    }

    /**
     * A failure is final because no code path in this class clears failed once it is set.
     */
    @Override
    public boolean isPermanentlyFailed() {
        return failed.get();
    }

    @Override
    public void ensureLoaded() {
        // Local textures always load synchronously at construction.
    }

    private void loadSync() {
        try {
            Optional<class_3298> packResource = McUtils.getMinecraft().method_1478().method_14486(id);
            if (packResource.isEmpty()) {
                // A missing resource is reported through fail like any other error, so it ends in
                // the same failed state.
                fail(new IllegalStateException("Missing pack texture " + id));
                return;
            }

            byte[] bytes;
            try (InputStream in = packResource.get().method_14482()) {
                bytes = in.readAllBytes();
            }
            complete(ApngDecoder.decode(bytes));
        } catch (Exception e) {
            fail(e);
        }
    }

    @Override
    protected void onFail(Throwable throwable) {
        // A failure counts as one attempt and sets failed, which isPermanentlyFailed returns
        // directly.
        attempts.set(1);
        lastFailAtMs = System.currentTimeMillis();
        failed.set(true);
        loading.set(false);
        ready = false;
        logger.warn("Failed to load local texture {}", id, throwable);
    }
}
