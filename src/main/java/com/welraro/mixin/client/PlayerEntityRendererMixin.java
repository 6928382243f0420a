/*
 * Reads, and never changes, the arguments of the player label render call to decide whether the
 * entity held in EntityContext is a known player. It bails out for non-players, blank or excluded
 * names, labels without a display name, ghost-tagged labels and players with no UUID. Only when
 * every check passes does it store the render state's display name in EntityContext and mark it
 * verified. The text draw hook later compares drawn text against that stored name.
 */
package com.welraro.mixin.client;

import com.welraro.constant.Constants;
import com.welraro.context.EntityContext;
import com.welraro.util.general.general;
import com.welraro.util.player.Player;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin<T extends class_1297, S extends class_10017> {
    /**
     * The tag group takes the shortest bracketed run at the start, and the name group takes
     * whatever follows the whitespace, so "[PvP] Steve" gives tag "[PvP]" and name "Steve".
     */
    @Unique
    private static final Pattern TAGGED_PLAYER = Pattern.compile("^(?<tag>\\[.*?])\\s+(?<name>.*)$");

    @ModifyArgs(
            method = "renderLabelIfPresent(Lnet/minecraft/client/render/entity/state/EntityRenderState;Lnet/minecraft/text/Text;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/entity/PlayerEntityRenderer;renderLabelIfPresent(Lnet/minecraft/client/render/entity/state/PlayerEntityRenderState;Lnet/minecraft/text/Text;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V"))
    private void renderLabel(Args args) {
        // Argument indexes follow the target call's parameter order, and index 0 is the player
        // render state.
        class_10055 playerEntityRenderState = (class_10055) args.get(0);
        class_2561 text = (class_2561) args.get(1);
        class_4587 matrixStack = (class_4587) args.get(2);
        class_4597 vertexConsumerProvider = (class_4597) args.get(3);
        int light = (int) args.get(4);

        // The pattern match also rejects a null context entity.
        if (!(EntityContext.getEntity() instanceof class_1657 playerEntity)) return;

        String playerName = playerEntity.method_5477().getString();
        // Names equal, ignoring case, to the single character with code 57344 are skipped like
        // blank ones.
        if (playerName.isBlank() || playerName.equalsIgnoreCase(String.valueOf((char) 57344))) return;

        if (playerEntityRenderState.field_53337 == null) return;

        // Color prefixes are removed first so the anchored bracket at the start of the pattern can
        // match.
        Matcher matcher = TAGGED_PLAYER.matcher(general.removeColorPrefix(playerEntityRenderState.field_53337.getString()));
        if (matcher.matches()) {
            String tag = matcher.group("tag");
            if (Constants.GHOST_TAG.matcher(tag).matches()) return;
        }

        Player player = Player.of(playerName);
        // A null forced UUID means the player is unknown, so the context is left unverified.
        if (player.getUuidForce() == null) return;

        // The same Text object is stored so the draw hook can test drawn text against it.
        EntityContext.setDisplayName(playerEntityRenderState.field_53337);
        EntityContext.verified();
    }
}
