package com.welraro.service.vision.api.player.utils;

import com.welraro.constant.ColorInteger;
import com.welraro.service.Services;
import com.welraro.service.resource.texture.TextureService;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.api.title.TextShader;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.WynncraftFontTexts;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_2568;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converte {@link VisionUserData} em {@link net.minecraft.class_2561}.
 */
public final class VisionStatsVisualizer {
    private VisionStatsVisualizer() {}

    /**
     * Decide se o cosmético do usuário deve ser exibido.
     *
     * @param data   dados do usuário
     * @param server informações do jogador no Wynncraft, ou {@code null}
     * @return verdadeiro se o usuário estiver online, ou se a última entrada no Wynncraft for anterior a um dia
     * após o último acesso registrado; falso sem informações do Wynncraft ou sem última entrada conhecida.
     */
    public static boolean shouldShowCosmetic(@NotNull VisionUserData data, @Nullable WynncraftPlayerInfo server) {
        if (data.isOnline()) {
            return true;
        }

        // Unlike shouldConsiderUser, missing Wynncraft info hides the cosmetic instead of allowing
        // it.
        if (server == null) return false;

        ZonedDateTime lastWynncraftJoin = getLastJoinFromInfo(server);
        if (lastWynncraftJoin == null) return false; //sem última entrada conhecida

        // Strict comparison with a one-day margin: last online at 10:00 and a Wynncraft join at
        // 09:00 the next day gives true, while a join at exactly 10:00 the next day gives false.
        return lastWynncraftJoin.isBefore(data.getLastOnline().plusDays(1));
    }

    /**
     * Decide se o usuário deve ser considerado, com base nas informações de {@link WynncraftPlayerInfo}.
     *
     * @param data   dados do usuário
     * @param server informações do jogador no Wynncraft, ou {@code null}
     * @return verdadeiro se o usuário estiver online, sem informações do Wynncraft, sem última entrada conhecida,
     * ou se a última entrada no Wynncraft for anterior a um dia após o último acesso registrado
     * @see #shouldShowCosmetic(VisionUserData, WynncraftPlayerInfo)
     */
    public static boolean shouldConsiderUser(@NotNull VisionUserData data, @Nullable WynncraftPlayerInfo server) {
        // Missing Wynncraft info or an unknown last join means the user is still considered, which
        // is the opposite of shouldShowCosmetic.
        if (data.isOnline() || server == null) return true;

        ZonedDateTime lastWynncraftJoin = getLastJoinFromInfo(server);
        if (lastWynncraftJoin == null) return true; //sem última entrada conhecida

        return lastWynncraftJoin.isBefore(data.getLastOnline().plusDays(1));
    }

    @Nullable
    private static ZonedDateTime getLastJoinFromInfo(WynncraftPlayerInfo server) {
        String lastJoin = server.getLastJoin();
        // A non-null value must be a zoned ISO date-time; a malformed string throws
        // DateTimeParseException to the caller instead of being treated as unknown.
        return lastJoin == null ? null : ZonedDateTime.parse(lastJoin);
    }

    /**
     * Monta a estrela do usuário. Uma estrela customizada pode ser uma imagem remota (.png/.apng) ou um emoji;
     * caso contrário é usado ⭐ com a cor do rank.
     */
    public static @NotNull class_2561 makeStar(@NotNull VisionUserData data) {
        VisionUserData.Star star = data.getStar();
        if (star.isCustom()) {
            String raw = star.getText();
            if (raw != null && !raw.isBlank()) {
                // The extension check runs before the emoji lookup, so a key ending in .png or
                // .apng is never looked up as an emoji.
                if (isMediaAssetKey(raw)) {
                    class_2561 media = Services.texture.registerRemote(
                            Services.vision.media(raw),
                            TextureService.LoadMode.LAZY
                    ).asComponent();
                    return class_2561.method_43473()
                            .method_10852(media)
                            .method_54663(star.getColor());
                }
                Optional<class_2561> emoji = Services.emoji.emojiOf(raw);
                if (emoji.isPresent()) {
                    return class_2561.method_43473()
                            .method_10852(emoji.get())
                            .method_54663(star.getColor());
                }
            }
        }

        // Reached by a non-custom star, or by a custom star whose text is null, blank, not a media
        // key and not a known emoji; that last case falls back to ⭐ in the rank color.
        String text = star.isCustom() ? "\u2b50" : star.getText(); //emoji
        int color = star.isCustom() ? data.getRank().getColor() : star.getColor();
        return class_2561.method_43470(text)
                .method_54663(color);
    }

    private static boolean isMediaAssetKey(String raw) {
        // Locale.ROOT keeps the lowercase step locale-independent, so ".PNG" and ".Apng" match on
        // every system default locale.
        String lower = raw.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") || lower.endsWith(".apng");
    }

    /**
     * Use um hover effect para {@link #makeStar(VisionUserData)} levando ao {@link #makeCompressedInfoBlock(VisionUserData)}.
     */
    public static @NotNull class_2561 makeStarHoverInfo(@NotNull VisionUserData data) {
        return class_2561.method_43473()
                .method_10852(makeStar(data))
                .method_27694(s -> s.method_10949(new class_2568.class_10613(makeCompressedInfoBlock(data).toText())));
    }

    /**
     * Converte o título de {@link VisionUserData#getTitle()} em {@link class_2561}. Caso haja shader, será usada a cor do mesmo.
     *
     * @return o texto e a cor definida ou
     * {@link Optional#empty()} se o título for nulo
     */
    public static Optional<class_2561> makeTitle(@NotNull VisionUserData data) {
        return makeTitle(data.getTitle());
    }

    public static Optional<class_2561> makeTitle(@Nullable VisionUserData.Title title) {
        if (title == null) return Optional.empty();
        int drawColor = title.getColor();
        // A shader's color replaces the title's own color.
        if (title.getShader() != null) {
            drawColor = title.getShader().getColor();
        }
        return Optional.of(class_2561.method_43470(title.getText())
                .method_27694(s -> s.method_10982(true))
                .method_54663(drawColor));
    }

    public static Optional<TitleRender> makeTitleRender(@NotNull VisionUserData data) {
        return makeTitleRender(data.getTitle());
    }

    public static Optional<TitleRender> makeTitleRender(
            @Nullable VisionUserData.Title title) {
        if (title == null) return Optional.empty();
        // makeTitle is empty only for a null title, so a non-null title always yields a
        // TitleRender.
        return makeTitle(title).map(comp -> new TitleRender(comp, title.getShader()));
    }

    /** Título pronto para desenho: texto + shader opcional. */
    public record TitleRender(class_2561 text, @Nullable TextShader shader) {
        /**
         * Null means the title is drawn without a shader.
         */
        public @Nullable TextShader shader() {
            return shader;
        }
    }

    private static TextBlock makeCompressedInfoBlock(@NotNull VisionUserData data) {
        //Linha "rótulo: valor" do bloco de informações
        class Stat {
            private final String label;
            private final class_2561 value;

            Stat(String label, class_2561 value) {
                this.label = label;
                this.value = value;
            }

            Stat(String label, String value) {
                this(label, class_2561.method_43470(value));
            }

            Stat(String label, String value, int color) {
                this(label, class_2561.method_43470(value).method_54663(color));
            }

            void line(TextBlock block) {
                block.addLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470(label + ": ").method_54663(ColorInteger.GRAY))
                        .method_10852(value));
            }
        }

        TextBlock user = new TextBlock();

        VisionUserData.Rank rank = data.getRank();
        user.addTitle(WynncraftFontTexts.makeWynncraftBanner("Welraro User Info", ColorInteger.DARK_GREEN));

        user.addTitle(class_2561.method_43473()
                .method_10852(makeStar(data))
                .method_27693(" ")
                .method_10852(class_2561.method_43470(data.getUsername())
                        .method_54663(ColorInteger.YELLOW)));

        //Group: Rank
        new Stat("Rank", TextUtils.toTitleCase(rank.getName()), rank.getColor())
                .line(user);
        String rankDesc = rank.getDescription();
        // The description must be non-null, and a blank one adds no description block.
        if (!rankDesc.isBlank())
            user.appendBlock(new TextBlock().addLine(class_2561.method_43470(rankDesc)
                    .method_54663(ColorInteger.DARK_GRAY)).wrapLine(160));

        // The Title line appears only when the user has a title.
        makeTitle(data).ifPresent(comp -> new Stat("Title", comp).line(user));

        //Group: Version
        new Stat("Version", data.getVersion()).line(user);
        new Stat("Playtime", TimeUtils.formatSeconds(data.getPlaytime())).line(user);

        //Group: Time
        user.addLine().addLine(class_2561.method_43473()
                .method_10852(class_2561.method_43470("Using welraro since ")
                        .method_54663(ColorInteger.GRAY))
                .method_10852(class_2561.method_43470(TimeUtils.formatZonedDateTimeOnlyDate(data.getFirstJoin()
                                .withZoneSameInstant(ZoneId.systemDefault())))
                        .method_54663(ColorInteger.AQUA))
        ).addLine().addLine(data.isOnline() ? WynncraftFontTexts.translateToFiveFont("ONLINE", ColorInteger.GREEN)
                : WynncraftFontTexts.translateToFiveFont("OFFLINE", ColorInteger.RED));

        return user.centralizeTitle();
    }
}
