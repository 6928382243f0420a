// Stand-in for Minecraft's PlayerListEntry (class_640): a tab-list entry and the display name the server gives it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import org.jetbrains.annotations.Nullable;

public class class_640 {
    @Nullable
    private class_2561 displayName;

    public class_640(GameProfile profile, boolean secureChatEnforced) {
    }

    public void method_2962(@Nullable class_2561 displayName) {
        this.displayName = displayName;
    }

    @Nullable
    public class_2561 method_2971() {
        return this.displayName;
    }
}
