// Stand-in for Minecraft's AbstractClientPlayerEntity (class_742): a player on the client, with skin textures.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    public class_742(class_638 world, GameProfile profile) {
        super(profile);
    }

    public class_8685 method_52814() {
        return new class_8685(new SkinTextureAsset(class_2960.method_60656("textures/entity/player/wide/steve.png")));
    }
}
