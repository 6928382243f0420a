/*
 * Maps emoji names to text or textures from two sources. The first is built-in images, registered
 * with the texture font once resources finish loading, each bound to a code point. The second is a
 * remote index, fetched once after Vision authentication, whose entries become lazily loaded
 * remote textures with a reserved font slot. Lookups check local code points before remote URLs,
 * and registerRemote also refuses any name already present, so the first registration of a name
 * wins. Each registration adds a hover description, and optionally a usage line in the paged hint
 * block. Both are built by a synchronized method that asserts the render thread.
 */
package com.welraro.service.emoji;

import com.mojang.blaze3d.systems.RenderSystem;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.service.Service;
import com.welraro.service.Services;
import com.welraro.service.resource.font.TextureFontRegistry;
import com.welraro.service.resource.font.TextureFontService;
import com.welraro.service.resource.texture.TextureResource;
import com.welraro.service.resource.texture.TextureService;
import com.welraro.service.vision.event.VisionAuthenticatedEvent;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.request.Request;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.IntSupplier;

import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class EmojiService extends Service {
    private static final Logger LOGGER = LogUtils.getLogger("Emojis");

    /**
     * Usage lines for the :name: list, read by range through getList. Natives go in through
     * addFirst and the other types through addLine.
     */
    public final TextBlock hint = new TextBlock();
    /**
     * Insertion-ordered map from name to URL for remote emojis only. The URL is also the key used
     * to look the texture up again in the texture service.
     */
    private final Map<String, String> emojiUrls = new LinkedHashMap<>();
    private final Map<String, Integer> localCodepoints = new LinkedHashMap<>();
    private final Map<String, class_2561> descriptions = new LinkedHashMap<>();
    /**
     * These flags make local registration and the backend fetch happen once. The fetch flag is
     * cleared on failure, so a later authentication event retries the fetch.
     */
    private final AtomicBoolean localNativesRegistered = new AtomicBoolean();
    private final AtomicBoolean backendIndexRequested = new AtomicBoolean();

    public Optional<TextureResource> textureOf(String emojiName) {
        String url = this.emojiUrls.get(emojiName);
        if (url == null) {
            return Optional.empty();
        }

        // Local emojis have no URL and give empty here. They are resolved by code point in emojiOf
        // and codepointOf instead.
        return Services.texture.get(url);
    }

    public void draw(String emojiName, class_332 graphics, int x, int y, int size) {
        this.textureOf(emojiName).ifPresent(texture -> texture.draw(graphics, x, y, size));
    }

    public Optional<class_2561> emojiOf(String emojiName) {
        return this.emojiOf(emojiName, false);
    }

    // 支持emoji悬浮描述的具体实现
    public Optional<class_2561> emojiOf(String emojiName, boolean hoverDescription) {
        Integer localCodepoint = this.localCodepoints.get(emojiName);
        if (localCodepoint != null) {
            // A local emoji becomes one character in the texture font. Hover text is added only
            // when it is requested and a description exists.
            class_2583 style = class_2583.field_24360.method_27704(TextureFontService.FONT);
            class_2561 description = hoverDescription ? this.descriptions.get(emojiName) : null;
            if (description != null) {
                style = style.method_10949(new class_2568.class_10613(description));
            }

            // Character.toString(int) accepts any code point, and one above U+FFFF becomes a
            // surrogate pair.
            return Optional.of(class_2561.method_43470(Character.toString(localCodepoint)).method_27696(style));
        }

        return this.textureOf(emojiName).map(texture -> {
            class_2561 base = texture.asComponent();
            if (!hoverDescription) {
                return base;
            }

            class_2561 description = this.descriptions.get(emojiName);
            if (description == null) {
                return base;
            }

            return base.method_27661().method_27694(s -> s.method_10949(new class_2568.class_10613(description)));
        });
    }

    public Optional<Integer> codepointOf(String emojiName) {
        Integer localCodepoint = this.localCodepoints.get(emojiName);
        if (localCodepoint != null) {
            return Optional.of(localCodepoint);
        }

        // Remote emojis fall back to the texture's font code point. Unknown names give empty.
        return this.textureOf(emojiName).map(TextureResource::fontCodePoint);
    }

    public int getListSize() {
        // Counts hint lines only, so emojis registered with showHint false, such as sample_player,
        // are not counted.
        return this.hint.size();
    }

    public TextBlock getList(int start, int end) {
        return this.hint.subBlock(start, end);
    }

    @EventHandler(alwaysInvoke = true, phase = Phase.POST)
    public void onFinishLoading(FinishLoadingResourcesEvent event) {
        // RP加载完之前，一些硬编码emoji是不存在的，所以必须等加载完之后再注册
        if (this.localNativesRegistered.compareAndSet(false, true)) {
            this.registerLocalNatives(Services.font.registry);
        }

    }

    @EventHandler
    public void onVisionAuthenticated(VisionAuthenticatedEvent event) {
        // The flag is reset only on failure. After a success, later authentications do nothing,
        // and while a fetch is running, another cannot start.
        if (this.backendIndexRequested.compareAndSet(false, true)) {
            this.fetchBackendEmojis();
        }
    }

    private void fetchBackendEmojis() {
        // The request and JSON parsing run off the calling thread. Applying the results is handed
        // to McUtils.execute, whose thread must pass the render-thread assertion in
        // registerHintAndDescription.
        CompletableFuture.runAsync(() -> {
            try {
                // 从VisionService获取Index
                Request request = Request.welraro(Services.vision.emojisIndex());
                if (!request.isOK()) {
                    LOGGER.warn("Failed to fetch Vision emoji index: {}", request.getResponseStatus());
                    this.backendIndexRequested.set(false);
                    return;
                }

                // 反序列化Index
                EmojiIndex index = Constants.LENIENT_MAPPER.treeToValue(request.getResponseAsJsonNode(), EmojiIndex.class);

                // 应用
                McUtils.execute(() -> this.applyBackendEmojis(index));
            } catch (Exception e) {
                LOGGER.warn("Failed to fetch Vision emoji index", e);
                this.backendIndexRequested.set(false);
            }
        });
    }

    private synchronized void applyBackendEmojis(EmojiIndex index) {
        int natives = 0;
        // Example: folder "emojis" and entry smile → smile.png ask vision.media for
        // "emojis/smile.png". Names that already exist are skipped and not counted.
        for (Map.Entry<String, String> entry : index.files().entrySet()) {
            String url = Services.vision.media(index.folder() + "/" + entry.getValue());
            if (this.registerRemote(entry.getKey(), url, EmojiType.VISION)) {
                ++natives;
            }
        }

        LOGGER.info("Registered {} Vision native emojis (parentPath={})", natives, index.folder());

        TwemojiIndex twemojis = index.twemojis();
        // When the twemoji section is missing, registration ends after the Vision entries.
        if (twemojis == null) {
            return;
        }

        int registered = 0;
        for (Map.Entry<String, String> entry : twemojis.files().entrySet()) {
            // baseUrl always ends in a slash, so a base of cdn/img and a file a.png join as
            // cdn/img/a.png.
            if (this.registerRemote(entry.getKey(), twemojis.baseUrl() + entry.getValue(), EmojiType.TWEMOJI)) {
                ++registered;
            }
        }

        LOGGER.info("Registered {} twemojis", registered);
    }

    private boolean registerRemote(String key, String url, EmojiType type) {
        // Local code points are checked too, so a remote entry never replaces a built-in emoji of
        // the same name.
        if (this.localCodepoints.containsKey(key) || this.emojiUrls.containsKey(key)) {
            return false;
        }

        TextureResource texture = Services.texture.registerRemote(url, TextureService.LoadMode.LAZY);
        // The slot is prepared before the hint is built. The reserved code point is passed as a
        // supplier and read inside registerHintAndDescription.
        texture.prepareFontSlot();
        this.emojiUrls.put(key, url);
        this.registerHintAndDescription(key, texture::reservedFontCodePoint, true, type);
        return true;
    }

    /**
     * Filled by the lenient mapper from the index JSON. Any component may be absent, so folder()
     * and files() supply defaults instead of exposing the raw fields.
     */
    private record EmojiIndex(@Nullable String parentPath, @Nullable LinkedHashMap<String, String> emojis,
                              @Nullable TwemojiIndex twemojis) {
        private static final String DEFAULT_FOLDER = "emojis";

        // parentPath的默认值是emojis，在此方法中处理
        String folder() {
            // Example: " emojis/art// " trims to "emojis/art//", then loses its trailing slashes
            // to become "emojis/art". A value made only of slashes ends up blank and falls back to
            // the default.
            if (this.parentPath == null || this.parentPath.isBlank()) {
                return DEFAULT_FOLDER;
            }

            String path = this.parentPath.trim();
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }

            return path.isBlank() ? DEFAULT_FOLDER : path;
        }

        Map<String, String> files() {
            return EmojiService.validEntries(this.emojis);
        }
    }

    private record TwemojiIndex(@Nullable String url, @Nullable LinkedHashMap<String, String> emojis) {
        String baseUrl() {
            // A null or blank url gives "/" here. That base is never used, because files() returns
            // nothing in that case.
            String value = this.url == null ? "" : this.url.trim();
            return value.endsWith("/") ? value : value + "/";
        }

        Map<String, String> files() {
            return this.url == null || this.url.isBlank() ? Map.of() : EmojiService.validEntries(this.emojis);
        }
    }

    /**
     * Drops entries whose key or filename is null or blank, and keeps the remaining ones in order.
     * A null map gives an empty immutable map.
     */
    private static Map<String, String> validEntries(@Nullable Map<String, String> entries) {
        if (entries == null) {
            return Map.of();
        }

        Map<String, String> valid = new LinkedHashMap<>();
        entries.forEach((key, filename) -> {
            if (key == null || key.isBlank() || filename == null || filename.isBlank()) {
                return;
            }

            valid.put(key, filename);
        });
        return valid;
    }

    private void registerLocal(String name, int codePoint) {
        this.registerLocal(name, codePoint, EmojiType.NATIVE);
    }

    private void registerLocal(String name, int codePoint, EmojiType type) {
        this.registerLocal(name, codePoint, true, type);
    }

    /**
     * 绑定本地emoji，这里不同于远程发送异步请求而是直接注册 UwU
     *
     * @param name      emoji名
     * @param codePoint emoji码点
     * @param showHint  是否在 :emoji: 的小字框里显示
     */
    private void registerLocal(String name, int codePoint, boolean showHint, EmojiType type) {
        // The code point is stored at once, so lookups work immediately. The hint and description
        // only appear after the executed task runs.
        this.localCodepoints.put(name, codePoint);
        McUtils.execute(() -> this.registerHintAndDescription(name, () -> codePoint, showHint, type));
    }

    private synchronized void registerHintAndDescription(String name, IntSupplier codePoint, boolean showHint, EmojiType type) {
        RenderSystem.assertOnRenderThread();

        // For remote emojis this reads the reserved slot. For local ones it returns the registered
        // code point.
        int cpt = codePoint.getAsInt();

        if (showHint) {
            class_2561 line = class_2561.method_43473()
                    .method_10852(class_2561.method_43470(Character.toString(cpt)).method_27694(s1 -> s1.method_27704(TextureFontService.FONT)))
                    .method_10852(class_2561.method_43470(" Usage - ").method_54663(ColorInteger.WHITE))
                    .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(name).method_54663(ColorInteger.AQUA))
                    .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.GRAY))
                    .method_10852(type == EmojiType.TWEMOJI
                            ? class_2561.method_43470(" (Twemoji)").method_54663(ColorInteger.DARK_GRAY)
                            : class_2561.method_43473());
            if (type == EmojiType.NATIVE) this.hint.addFirst(line);
            else this.hint.addLine(line);
        }

        // Every name gets a description, even with showHint false. A repeated name replaces the
        // earlier description.
        this.descriptions.put(name, new TextBlock()
                .addTitle(class_2561.method_43470("Welraro Emoji").method_54663(ColorInteger.GREEN))
                .addLine()
                .addLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470(Character.toString(cpt)).method_27694(s -> s.method_27704(TextureFontService.FONT)))
                        .method_10852(class_2561.method_43470(" " + TextUtils.snakeToTitle(name)).method_54663(ColorInteger.GRAY))
                )
                .addLine(class_2561.method_43470("Use Emoji - ").method_54663(ColorInteger.WHITE)
                        .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.WHITE))
                        .method_10852(class_2561.method_43470(name).method_54663(ColorInteger.AQUA))
                        .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.WHITE))
                )
                .addLine()
                .addLine(class_2561.method_43470(switch (type) {
                    case NATIVE -> "Native welraro emoji";
                    case VISION -> "Welraro emoji";
                    case TWEMOJI -> "Twemoji";
                }).method_54663(ColorInteger.DARK_GRAY))
                .centralize()
                .toText());
    }

    private void registerLocalNatives(TextureFontRegistry registry) {
        // register returns the code point bound to the image. The logo call passes two more
        // numbers than the others do.
        this.registerLocal("wynn", registry.register(class_2960.method_60655("welraro", "textures/wynncraft/wynncraft_icon.png")));
        this.registerLocal("wynncraft", registry.register(class_2960.method_60655("welraro", "textures/wynncraft/wynncraft_logo.png"), 23, 7));

        this.registerLocal("welraro", registry.register(class_2960.method_60655("welraro", "icon.png")));
        List<String> wynncraftItems = List.of("emerald", "eb", "le", "stx", "mythic");
        for (String emoji : wynncraftItems) {
            this.registerLocal(emoji, registry.register(class_2960.method_60655("welraro", "textures/wynncraft/item/" + emoji + ".png")));
        }

        // 动画精灵emoji，不在提示列表中显示
        this.registerLocal("sample_player", registry.registerSprite(class_2960.method_60655("welraro", "textures/player/sample_player_animation.png"), 8, 250), false, EmojiType.NATIVE);
    }

    /**
     * Decides where the hint line goes, whether the Twemoji label is shown, and the description
     * footer.
     */
    enum EmojiType {
        NATIVE, VISION, TWEMOJI
    }
}
