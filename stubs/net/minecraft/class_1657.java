// Stand-in for Minecraft's PlayerEntity (class_1657): profile name/UUID, inventory and the open menu.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import org.jetbrains.annotations.Nullable;

public abstract class class_1657 extends class_1309 {
    private final GameProfile gameProfile;
    private final class_1661 inventory = new class_1661(this);
    @Nullable public class_1703 field_7512;

    /**
     * Takes only a profile, whereas the game's player constructor also takes a world.
     */
    protected class_1657(GameProfile gameProfile) {
        this.gameProfile = gameProfile;
        this.field_6021 = gameProfile.id();
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public class_1799 method_6047() {
        return inventory.method_5438(inventory.field_7545);
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(gameProfile.name());
    }

    @Override
    public String method_5820() {
        return gameProfile.name();
    }

    @Override
    public abstract boolean method_7325();

    public abstract boolean method_68878();
}
