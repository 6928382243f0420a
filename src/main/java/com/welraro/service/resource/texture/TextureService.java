package com.welraro.service.resource.texture;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.service.Service;
import com.welraro.service.Services;
import com.welraro.util.general.LogUtils;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Registry of {@link TextureResource}s, keyed by trimmed URL for remote textures and by {@code local:<id>} for
 * pack-bundled ones, so each texture is created once.
 */
public final class TextureService extends Service {

    private static final Logger LOGGER = LogUtils.getLogger("Texture");

    public static final class_2960 LOADING = class_2960.method_60655("welraro", "textures/gui/loading_circle.apng");

    public enum LoadMode { LAZY, NOW }

    /**
     * Remote entries are keyed by trimmed URL and local ones by "local:" plus the id, both in one
     * map, so each resource is created once.
     */
    private final Map<String, TextureResource> byKey = new ConcurrentHashMap<>();
    @Nullable private LocalTextureResource loading;
    /**
     * -1 means the loading glyph has not been resolved yet.
     */
    private int loadingCodePoint = -1;

    /** Shared remote {@link TextureResource} for {@code url}. {@code mode} == {@code NOW} starts loading eagerly. */
    public RemoteTextureResource registerRemote(String url, LoadMode mode) {
        if (url == null || url.isBlank()) throw new IllegalArgumentException("url is required");
        String key = url.trim();
        // Creating a remote resource starts no fetch; loading waits for ensureLoaded or
        // LoadMode.NOW.
        TextureResource resource = byKey.computeIfAbsent(key, RemoteTextureResource::new);
        RemoteTextureResource remote = (RemoteTextureResource) resource;
        if (mode == LoadMode.NOW) {
            remote.ensureLoaded();
        }
        return remote;
    }

    /** {@link TextureResource} for a pack-bundled {@code id}, loaded synchronously on first registration. */
    public LocalTextureResource registerLocal(class_2960 id) {
        if (id == null) throw new IllegalArgumentException("id is required");
        String key = resolveKey(id);
        // The local constructor decodes inside computeIfAbsent. The first registration of an id
        // therefore blocks for the whole decode, and other updates to the same map bin wait.
        return (LocalTextureResource) byKey.computeIfAbsent(key, k -> new LocalTextureResource(id));
    }

    /** Cached resource for {@code url}, or empty. */
    public Optional<TextureResource> get(String url) {
        if (url == null || url.isBlank()) return Optional.empty();
        // Trimming matches the registration key, so " url " and "url" find the same entry.
        return Optional.ofNullable(byKey.get(url.trim()));
    }

    /** Cached resource for a registered local {@code id}, or empty. */
    public Optional<TextureResource> get(class_2960 id) {
        return get(resolveKey(id));
    }

    /** The shared loading-circle {@link TextureResource}; null until {@link FinishLoadingResourcesEvent}. */
    @Nullable
    public TextureResource loading() {
        return loading;
    }

    /** Loading-circle code point, or the failed glyph if it is unavailable. */
    public int loadingCodePoint() {
        return loadingCodePoint >= 0 ? loadingCodePoint : Services.font.FAILED;
    }

    @EventHandler(alwaysInvoke = true, phase = Phase.POST)
    public void onMcInit(FinishLoadingResourcesEvent event) {
        // The local resource decodes itself in its constructor.
        loading = registerLocal(LOADING);
        // If the loading circle failed to decode, unresolved remote textures fall back to the
        // failed glyph.
        if (loading.isReady()) {
            loadingCodePoint = loading.fontCodePoint();
            return;
        }
        LOGGER.warn("Loading texture {} unavailable; pending textures will show the failed glyph", LOADING);
        loadingCodePoint = Services.font.FAILED;
    }

    private static String resolveKey(class_2960 id) {
        return "local:" + id;
    }
}
