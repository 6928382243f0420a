// Stand-in for Minecraft's OtherClientPlayerEntity (class_745): another player seen by the client (for the runner's world).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_745 extends class_742 {
    public class_745(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    @Override
    public boolean method_7325() {
        return false;
    }

    @Override
    public boolean method_68878() {
        return false;
    }
}
