// Stand-in for Minecraft's PlayerSkinProvider (class_1071): every profile gets the default skin here.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.function.Supplier;

public class class_1071 {
    public Supplier<class_8685> method_73544(GameProfile profile, boolean requireSecure) {
        return () -> new class_8685(new SkinTextureAsset(class_2960.method_60656("textures/entity/player/wide/steve.png")));
    }
}
