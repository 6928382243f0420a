/*
 * Base for texture resources that decode into one or more frames, which are shown both as a
 * dynamic GPU texture and as font glyphs. complete() stores the frames, then schedules creation of
 * the GPU texture and the binding of one glyph per frame through McUtils.execute. fail() defers to
 * the subclass's onFail. prepareFontSlot reserves a single animated code point; its provider
 * resolves to the current frame's glyph, to the FAILED glyph, or to a subclass placeholder while
 * frames are unbound. Drawing and sampling copy the current frame into the one shared texture on
 * demand, and both pick the frame by wall-clock time from the frame delays.
 */
package com.welraro.service.resource.texture;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.welraro.constant.Constants;
import com.welraro.service.Services;
import com.welraro.service.resource.font.TextureFontRegistry;
import com.welraro.service.resource.font.TextureFontService;
import com.welraro.service.resource.font.glyph.TextureGlyph;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

abstract class AbstractTextureResource implements TextureResource {
    /**
     * Shared by all instances, so each dynamic texture gets a unique name: tex_1, tex_2 and so on.
     */
    private static final AtomicInteger TEXTURE_SEQUENCE = new AtomicInteger();

    protected final Logger logger = LogUtils.getLogger(getClass().getSimpleName());
    protected final AtomicBoolean loading = new AtomicBoolean();
    protected final AtomicBoolean failed = new AtomicBoolean();
    protected final AtomicInteger attempts = new AtomicInteger();

    protected volatile long lastFailAtMs;
    protected volatile boolean ready;
    /**
     * Starts empty and is replaced as a whole in complete(), never changed in place.
     */
    protected volatile List<ApngDecoder.Frame> frames = List.of();

    /**
     * Sum of all frame delays, used as the loop length in currentFrameIndex.
     */
    protected volatile long animationDurationMs;
    @Nullable private class_1043 dynamicTexture;
    @Nullable private class_2960 textureId;
    /**
     * -1 means nothing has been uploaded yet. ensureGpuTexture sets it to 0 because the new
     * texture starts as a copy of the first frame.
     */
    private int uploadedFrame = -1;
    /**
     * Stays -1 until prepareFontSlot registers the animation.
     */
    private volatile int animatedCodePoint = -1;
    private int[] frameCodePoints = new int[0];
    /**
     * Makes sure glyphs are bound once per resource and only one animated code point is reserved
     * per resource.
     */
    private final AtomicBoolean frameGlyphsBound = new AtomicBoolean();
    private final AtomicBoolean fontSlotPrepared = new AtomicBoolean();

    protected abstract String debugName();

    protected abstract int unresolvedFontCodePoint();

    @Override
    public boolean isReady() {
        return this.ready;
    }

    @Override
    public boolean isFailed() {
        return this.failed.get();
    }

    void complete(List<ApngDecoder.Frame> decodedFrames) {
        // A null list is treated as empty and ends in fail(). Copying keeps later changes to the
        // caller's list from reaching this resource.
        this.frames = decodedFrames == null ? List.of() : List.copyOf(decodedFrames);
        // For example, delays of 100, 50 and 150 ms give an animation 300 ms long.
        this.animationDurationMs = this.frames.stream().mapToLong(ApngDecoder.Frame::delayMs).sum();
        if (this.frames.isEmpty()) {
            fail(new IllegalStateException("Decoded texture has no frames for " + debugName()));
            return;
        }
        // ready must be true before the work is scheduled, because ensureGpuTexture and
        // bindFrameGlyphs both return early while it is false.
        this.ready = true;
        this.failed.set(false);
        this.attempts.set(0);
        this.loading.set(false);
        McUtils.execute(() -> {
            ensureGpuTexture();
            bindFrameGlyphs();
        });
    }

    void fail(Throwable error) {
        onFail(error);
    }

    protected abstract void onFail(Throwable error);

    @Override
    public void draw(class_332 graphics, int x, int y, int size) {
        // Draws the decoded texture when it can be sampled, the unknown-texture image after a
        // failure, and otherwise the service's loading texture. The loading texture is skipped
        // when it is this resource, so it never draws itself recursively.
        if (prepareForSampling() && this.textureId != null) {
            graphics.method_25290(class_10799.field_56883, this.textureId, x, y, 0f, 0f, size, size, size, size);
        } else if (this.failed.get()) {
            graphics.method_25290(class_10799.field_56883, Constants.Texture.UNKNOWN_TEXTURE, x, y, 0f, 0f, size, size, size, size);
        } else {
            TextureResource loadingTexture = Services.texture.loading();
            if (loadingTexture != null && loadingTexture != this) {
                loadingTexture.draw(graphics, x, y, size);
            }
        }
    }

    @Override
    public boolean prepareForSampling() {
        ensureLoaded();
        // Off the render thread, nothing is created or uploaded and the method reports false.
        if (!this.ready || !RenderSystem.isOnRenderThread()) return false;

        ensureGpuTexture();
        uploadCurrentFrame();
        return this.textureId != null && this.dynamicTexture != null;
    }

    @Override
    @Nullable public class_2960 gpuTextureId() {
        return this.textureId;
    }

    @Override
    @Nullable public GpuTextureView gpuTextureView() {
        // Returns null while the texture is not ready or when called off the render thread.
        // Otherwise it looks up the texture registered under textureId and returns its view.
        if (!prepareForSampling() || this.textureId == null) return null;

        return McUtils.getMinecraft().method_1531().method_4619(this.textureId).method_71659();
    }

    @Override
    public float aspect() {
        // Returns 1 until frames exist. Width and height are clamped to at least 1 so a zero-sized
        // image cannot divide by zero; for example, 32×16 gives 2.0.
        if (!this.ready || this.frames.isEmpty()) return 1f;

        // The image stays open: later frame uploads and decodedImage still read it.
        class_1011 image = this.frames.getFirst().image();
        int width = Math.max(1, image.method_4307());
        int height = Math.max(1, image.method_4323());
        return (float) width / height;
    }

    @Nullable class_1011 decodedImage() {
        if (!this.ready || this.frames.isEmpty()) return null;

        return this.frames.getFirst().image();
    }

    @Override
    public class_2561 asComponent() {
        // A one-character literal of the code point, styled with TextureFontService.FONT so the
        // character resolves through the texture font.
        return class_2561.method_43470(Character.toString(fontCodePoint())).method_27696(class_2583.field_24360.method_27704(TextureFontService.FONT));
    }

    @Override
    public int fontCodePoint() {
        // Unlike reservedFontCodePoint, this also calls ensureLoaded.
        prepareFontSlot();
        ensureLoaded();
        return this.animatedCodePoint;
    }

    @Override
    public int reservedFontCodePoint() {
        prepareFontSlot();
        return this.animatedCodePoint;
    }

    // Reserves one animated code point that resolves to the current frame's glyph once the frames are bound.
    @Override
    public void prepareFontSlot() {
        // compareAndSet lets only the first caller register the animation. Later calls return at
        // once and share that code point.
        if (!this.fontSlotPrepared.compareAndSet(false, true)) return;

        TextureFontService font = Services.font;
        this.animatedCodePoint = font.registry.registerAnimation(() -> {
            ensureLoaded();
            // Once frames are bound, the time-based frame index picks that frame's glyph. An empty
            // array or an out-of-range index yields FAILED.
            if (this.frameGlyphsBound.get()) {
                int[] codePoints = this.frameCodePoints;
                if (codePoints.length == 0) return font.FAILED;

                int frameIndex = currentFrameIndex();
                return frameIndex >= 0 && frameIndex < codePoints.length ? codePoints[frameIndex] : font.FAILED;
            }

            // If frames are decoded but no glyphs are bound yet, binding is scheduled, and this
            // call still returns FAILED or the placeholder.
            if (this.ready) McUtils.execute(this::bindFrameGlyphs);
            if (this.failed.get()) return font.FAILED;

            return unresolvedFontCodePoint();
        });
    }

    private int currentFrameIndex() {
        // Frame 0 is used when the resource is not ready, has a single frame, or has a total delay
        // of zero.
        if (!this.ready || this.frames.size() <= 1 || this.animationDurationMs <= 0L) return 0;

        // With delays of 100, 50 and 150 ms and t % 300 = 120, elapsed becomes 100 and then 150,
        // and 120 < 150 selects frame 1.
        long millisInCycle = System.currentTimeMillis() % this.animationDurationMs;
        long elapsed = 0L;
        for (int frameIndex = 0; frameIndex < this.frames.size(); frameIndex++) {
            elapsed += this.frames.get(frameIndex).delayMs();
            if (millisInCycle < elapsed) return frameIndex;
        }

        // Falls back to the last frame if the loop ends without a match.
        return this.frames.size() - 1;
    }

    private void bindFrameGlyphs() {
        com.mojang.blaze3d.systems.RenderSystem.assertOnRenderThread();
        if (this.frameGlyphsBound.get()) return;
        if (!this.ready) return;

        prepareFontSlot();
        TextureFontService font = Services.font;
        // Each frame glyph uses the default 7×7 size. Code points come from separate register
        // calls, so another registration can fall between them; that is why they are kept in an
        // array instead of being computed from the first one.
        int codePointDimensions = TextureFontRegistry.DEFAULT_DIMENSIONS;
        int[] boundCodePoints = new int[this.frames.size()];
        for (int frameIndex = 0; frameIndex < this.frames.size(); frameIndex++) {
            boundCodePoints[frameIndex] = font.registry.register(new TextureGlyph(
                    this.frames.get(frameIndex).image(),
                    codePointDimensions,
                    codePointDimensions,
                    0,
                    0,
                    0,
                    0
            ));
        }

        // The array is published before the flag is set, so a provider that sees frameGlyphsBound
        // as true also sees the full array.
        this.frameCodePoints = boundCodePoints;
        this.frameGlyphsBound.set(true);
    }

    private void ensureGpuTexture() {
        // Runs only once: a non-null dynamicTexture means the texture already exists.
        if (!this.ready || this.dynamicTexture != null || !RenderSystem.isOnRenderThread()) return;

        class_1011 first = this.frames.getFirst().image();
        // A separate image holds a copy of the first frame, so later uploads overwrite this copy
        // and never the decoded frames.
        class_1011 image = new class_1011(first.method_4307(), first.method_4323(), true);
        copyPixels(first, image);

        // The name comes from the shared counter, for example tex_3 under the dynamic/ path.
        String name = "tex_" + TEXTURE_SEQUENCE.incrementAndGet();
        this.dynamicTexture = new class_1043(() -> name, image);
        this.textureId = class_2960.method_60655("welraro", "dynamic/" + name);
        // Registered under textureId so draw and gpuTextureView can look the texture up by id.
        McUtils.getMinecraft().method_1531().method_4616(this.textureId, this.dynamicTexture);
        this.uploadedFrame = 0;
    }

    private void uploadCurrentFrame() {
        if (this.dynamicTexture == null || this.frames.size() <= 1) return;
        if (!RenderSystem.isOnRenderThread()) return;

        int frameIndex = currentFrameIndex();
        class_1011 target = this.dynamicTexture.method_4525();
        // Skips the copy when the frame due now is already the uploaded one.
        if (frameIndex == this.uploadedFrame || target == null) return;

        class_1011 source = this.frames.get(frameIndex).image();
        // A frame whose size differs from the first frame's is not uploaded, and the texture keeps
        // showing the previous frame.
        if (target.method_4307() != source.method_4307() || target.method_4323() != source.method_4323()) return;
        copyPixels(source, target);
        this.dynamicTexture.method_4524();
        // uploadedFrame is updated only after the pixels have been copied and pushed.
        this.uploadedFrame = frameIndex;
    }

    /**
     * Copies pixel by pixel over the source's height and width, so the target must be at least as
     * large as the source.
     */
    private static void copyPixels(class_1011 source, class_1011 target) {
        for (int y = 0; y < source.method_4323(); y++) {
            for (int x = 0; x < source.method_4307(); x++) {
                target.method_61941(x, y, source.method_61940(x, y));
            }
        }
    }
}
