/*
 * Registers every chat emoji name with its texture under the welraro namespace, in one static
 * call. Static images go through WelraroChatEmoji.register, while animated sheets go through
 * registerAnimation with extra integer arguments. Names that share a folder are built by looping
 * over a list, so the name becomes the file stem.
 */
package com.welraro.util.text.emoji;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public class EmojiRegistry {
    /**
     * Every name registered here is a key that TextUtil passes to WelraroChatEmoji.getTexture when
     * it finds :name: in text.
     */
    public static void register() {
        // Default
        WelraroChatEmoji.register("wynn", class_2960.method_60655("welraro", "textures/wynncraft/wynncraft_icon.png"));
        // Unlike the other static entries, this one passes two extra integers, 23 and 8, to the
        // register overload.
        WelraroChatEmoji.register("wynncraft", class_2960.method_60655("welraro", "textures/wynncraft/wynncraft_logo.png"), 23, 8);
        WelraroChatEmoji.register("cow", class_2960.method_60655("welraro", "textures/minecraft/cow.png"));

        // Normal emoji
        List<String> emojis = List.of("sad_shrug", "skull", "thumbsup", "thumbsdown", "fire", "rage", "exploding_head", "wilted_rose");
        for (String emoji : emojis) {
            // The name doubles as the file stem, so "fire" resolves to textures/emoji/fire.png and
            // a new entry only needs a matching PNG.
            WelraroChatEmoji.register(emoji, class_2960.method_60655("welraro", "textures/emoji/" + emoji + ".png"));
        }

        // Animated emoji
        WelraroChatEmoji.registerAnimation("nerd", class_2960.method_60655("welraro", "textures/emoji/nerd.png"), 23, 2);
        WelraroChatEmoji.registerAnimation("despair", class_2960.method_60655("welraro", "textures/emoji/despair.png"), 48, 1);

        // Wynncraft item
        List<String> wynncraftItems = List.of("emerald", "eb", "le", "stx", "mythic");
        for (String item : wynncraftItems) {
            // These names follow the same stem rule as above, so "eb" loads
            // textures/wynncraft/item/eb.png.
            WelraroChatEmoji.register(item, class_2960.method_60655("welraro", "textures/wynncraft/item/" + item + ".png"));
        }

        // Wynncraft mob
        WelraroChatEmoji.register("greg", class_2960.method_60655("welraro", "textures/wynncraft/entity/greg.png"));
        WelraroChatEmoji.register("saltroll", class_2960.method_60655("welraro", "textures/wynncraft/entity/saltroll.png"));

        // Animated skins
        WelraroChatEmoji.registerAnimation("sampleplayer42", class_2960.method_60655("welraro", "textures/player/sampleplayer42_animation.png"), 8, 8, 8, 5, true);
        // This name reuses the exact sheet and arguments of the entry above, so both names render
        // the same animation.
        WelraroChatEmoji.registerAnimation("welraro", class_2960.method_60655("welraro", "textures/player/sampleplayer42_animation.png"), 8, 8, 8, 5, true);

        // Animated sheep
        WelraroChatEmoji.registerAnimation("rainbow_sheep", class_2960.method_60655("welraro", "textures/minecraft/rainbow_sheep.png"), 30, 1);
    }
}
