package com.welraro.feature.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.feature.chat.ChatFeaturesTest;
import com.welraro.mixin.events.RenderEntityNameTagEvent;
import com.welraro.mixin.events.ShouldShowAvatarNameTagEvent;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.api.player.utils.VisionUserDataCache;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.WynncraftPlayerInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import org.junit.jupiter.api.Test;

class PlayerNametagFeatureTest {
    /** What the world renderer is handed: name labels and text lines, as plain text with private-use glyphs as <U+XXXX>. */
    static final class Collector implements class_11659 {
        final List<String> drawn = new ArrayList<>();

        @Override
        public void method_73482(class_4587 matrices, class_243 pos, int y, class_2561 label, boolean notSneaking, int light, double distance, class_12075 camera) {
            drawn.add(plain(label.method_30937()));
        }

        @Override
        public void method_73478(class_4587 matrices, float x, float y, class_5481 text, boolean shadow, class_327.class_6415 layer, int light, int color, int bg, int outline) {
            drawn.add(plain(text));
        }
    }

    static String plain(class_5481 text) {
        StringBuilder builder = new StringBuilder();
        text.accept((index, style, cp) -> {
            builder.append(Character.getType(cp) == Character.PRIVATE_USE ? String.format("<U+%04X>", cp) : Character.toString(cp));
            return true;
        });
        return builder.toString();
    }

    /** Posts the name tag event as the player renderer's mixin does; returns the label then left on the render state, then what was submitted. */
    static List<String> nameTag(class_1657 player, String label) {
        class_10055 state = new class_10055();
        state.field_53337 = class_2561.method_43470(label);
        state.field_53338 = new class_243(0, 2, 0);
        Collector collector = new Collector();
        Welraro.postEvent(new RenderEntityNameTagEvent.Player(player, state, new class_4587(), collector, new class_12075()), Phase.PRE);
        List<String> result = new ArrayList<>(List.of(plain(state.field_53337.method_30937())));
        result.addAll(collector.drawn);
        return result;
    }

    @Test
    void aModUsersTagGetsStarRankBadgeAndTitleAlsoWhenDisguised() {
        // after the session caches are cleared the user's data is fetched anew on the first render
        Game.run("join", "wait 1000", "/welraro clear-caches");
        class_1657 self = class_310.method_1551().field_1724;
        UUID uuid = UUID.fromString(self.method_5845());
        // while it is being fetched the tag stays as it came, and nothing is kept of it
        assertEquals(List.of("[VIP] Player"), nameTag(self, "[VIP] Player"));
        Game.run("wait 1000");
        assertEquals(List.of("\u2b50 [ VIP ] Player"), nameTag(self, "[VIP] Player"));
        // a title equipped as the cosmetics screen does: into the cached data, then the tag rebuilt
        VisionUserDataCache.getForce(uuid).setTitle(new VisionUserData.Title().setText("Raider").setColor(0xFFAA00));
        Feature.getInstance(PlayerNametagFeature.class).invalidate(uuid.toString());
        assertEquals(List.of("\u2b50 [ VIP ] Player", "Raider"), nameTag(self, "[VIP] Player"));
        // a one-line text display naming a player (the disguise marker is an emptied literal) is drawn as the tag with the disguised badge instead
        assertEquals(List.of("[hud] \u2b50 Player [ disguised ]", "[hud] Raider"), Game.run("textdisplay 0 65 0 Player"));
    }

    @Test
    void anotherPlayersTagWaitsForTheirVisionAndGameDataThenShowsStarAndTitle() {
        // Supporter is listed at the local Vision server (offline there, title "Raider") and at the game API, whose last join lets the cosmetics show
        assertEquals(List.of("[hud] Supporter", "[hud] Supporter", "[hud] Raider", "[hud] \u2b50 Supporter"),
                Game.run("join", "nametag Supporter 3 64 0", "wait 1000", "nametag Supporter 3 64 0", "wait 1000", "nametag Supporter 3 64 0")
                        .stream().filter(line -> line.startsWith("[hud]")).toList());
        // the label the server sets carries the rank tag: a badge, or (Color Only) the coloured name alone; rank off: as it came
        PlayerNametagFeature feature = Feature.getInstance(PlayerNametagFeature.class);
        assertTrue(Game.run("nametag Supporter 3 64 0 [VIP] Supporter").contains("[hud] \u2b50 [ VIP ] Supporter"));
        ChatFeaturesTest.setting(feature, "Rank Display Style").set(PlayerNametagFeature.RankTagStyle.COLOR_ONLY);
        assertTrue(Game.run("nametag Supporter 3 64 0 [VIP] Supporter").contains("[hud] \u2b50 Supporter"));
        feature.nametagRank.set(false);
        assertTrue(Game.run("nametag Supporter 3 64 0 [VIP] Supporter").contains("[hud] \u2b50 [VIP] Supporter"));
        feature.nametagRank.set(true);
        ChatFeaturesTest.setting(feature, "Rank Display Style").set(PlayerNametagFeature.RankTagStyle.RANK_TAG);
        // the game API through the mod's caller (off the client thread it waits): a known player's characters; an unknown player 404s: none
        WynncraftPlayerInfo known = CompletableFuture.supplyAsync(() -> MinecraftPlayer.of("Supporter").getWynncraftPlayer().getInfo()).join();
        assertEquals("Warrior (Lv. 42)", known.getCharacterData(known.getActiveCharacter()).getCharacterDisplayName().getString());
        assertNull(CompletableFuture.supplyAsync(() -> MinecraftPlayer.fromUuid(UUID.randomUUID().toString()).getWynncraftPlayer().getInfo()).join());
    }

    @Test
    void ownTagShowsOnlyWhenEnabledOutsideFirstPersonOrInAPreview() {
        Game.run("join");
        class_1657 self = class_310.method_1551().field_1724;
        ChatFeaturesTest.setting(Feature.getInstance(PlayerNametagFeature.class), "Show Self Nametag").set(true);
        ShouldShowAvatarNameTagEvent firstPerson = new ShouldShowAvatarNameTagEvent(self, false);
        Welraro.postEvent(firstPerson, Phase.PRE);
        assertFalse(firstPerson.isShow());
        ShouldShowAvatarNameTagEvent preview = new ShouldShowAvatarNameTagEvent(self, false);
        PlayerNametagFeature.runWithPreviewNametag(() -> Welraro.postEvent(preview, Phase.PRE));
        assertTrue(preview.isShow());
    }
}
