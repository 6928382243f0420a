// Stand-in for Minecraft's ApiServices (class_7497): only the session service the mod asks for profiles.
package net.minecraft;

import com.mojang.authlib.minecraft.MinecraftSessionService;

public record class_7497(MinecraftSessionService comp_837) {
}
