/*
 * Changes text measuring and player nametag drawing. The two width hooks measure text containing a
 * Welraro texture with WelraroTextLine. The draw hook acts only on a nametag whose text matches
 * the display name stored in EntityContext. It resolves the Player and marks the context
 * processed, then builds a badge name with a text star or a spacer. It can stack held-item and
 * armor tags, then draws the name and, if needed, a texture star, and cancels the vanilla draw.
 * Whatever happens, the finally block resets the context to verified.
 */
package com.welraro.mixin.client;

import com.welraro.config.Config;
import com.welraro.constant.Constants;
import com.welraro.context.EntityContext;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.general;
import com.welraro.util.player.Player;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.text.TextUtil;
import com.welraro.util.text.render.WelraroTextLine;
import com.welraro.util.wynncraft.item.WynncraftItemUtils;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5250;
import net.minecraft.class_5348;
import net.minecraft.class_5481;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_327.class)
public class TextRendererMixin {

    /**
     * Text holding a Welraro texture is measured by WelraroTextLine so width matches how it is
     * drawn. Other text keeps the vanilla width.
     */
    @Inject(at = @At("HEAD"), method = "getWidth(Lnet/minecraft/text/OrderedText;)I", cancellable = true)
    private void getWidth(class_5481 ordered, CallbackInfoReturnable<Integer> cir) {
        // The ordered text is turned back into a Text so it can be checked for a texture, and the
        // line is built at 0,0 because only its width is used.
        class_2561 text = TextUtil.orderedTextToText(ordered);
        if (TextUtil.containWelraroTexture(text)) {
            WelraroTextLine newLine = WelraroTextLine.fromTextNoTooltip(text, ((class_327) (Object) this), 0, 0);
            cir.setReturnValue(newLine.getTotalWidth());
        }
    }

    @Inject(at = @At("HEAD"), method = "getWidth(Lnet/minecraft/text/StringVisitable;)I", cancellable = true)
    private void getWidth(class_5348 text, CallbackInfoReturnable<Integer> cir) {
        // A StringVisitable that is not a Text always keeps the vanilla width.
        if (text instanceof class_2561 component && TextUtil.containWelraroTexture(component)) {
            WelraroTextLine newLine = WelraroTextLine.fromTextNoTooltip(component, ((class_327) (Object) this), 0, 0);
            cir.setReturnValue(newLine.getTotalWidth());
        }
    }

    @Inject(
            at = @At("HEAD"),
            method = """
                            draw(Lnet/minecraft/text/Text;FFIZLorg/joml/Matrix4f;Lnet/minecraft/client/render/VertexConsumerProvider;Lnet/minecraft/client/font/TextRenderer$TextLayerType;II)I""",
            cancellable = true
    )
    private void draw(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                      class_4597 vertexConsumers, class_327.class_6415 layerType, int backgroundColor, int light, CallbackInfoReturnable<Integer> cir) {

        if (!EntityContext.isPlayerNameTag()) return;

        // Text that method_44745 does not accept against the stored display name, such as other
        // parts of the same label, is left to vanilla.
        if (!text.method_44745(EntityContext.getDisplayName())) return;
        // The cast relies on the label hook storing a display name only after confirming the
        // entity is a player.
        class_1657 playerEntity = (class_1657) EntityContext.getEntity();

        Matcher matcher = Constants.TAGGED_PLAYER.matcher(general.removeColorPrefix(EntityContext.getDisplayName().getString()));
        String prefixTag = "";
        if (matcher.matches()) {
            String tag = matcher.group("tag");
            if (Constants.GHOST_TAG.matcher(tag).matches()) return;
            // Only the PvP tag is carried over, as the red prefix "§c[PvP] ". It is used later
            // only when the badge name differs from the drawn text.
            if (tag.equals("[PvP]")) {
                prefixTag = "§c[PvP] ";
            }
        }

        String playerName = playerEntity.method_5477().getString();
        Player player = Player.of(playerName);
        if (player.getUuidForce() == null) return;
        // Marked processed before drawing starts, and the finally block sets verified again
        // afterwards.
        EntityContext.processed();

        try {
            class_327 textRenderer = (class_327) (Object) this;


            boolean customStar = player.getWelraroPlayer().hasCustomStar(true);
            class_4597.class_4598 immediate = null;
            if (customStar) {
                immediate = general.unwrapImmediate(vertexConsumers);
            }
            // A custom star needs the consumers unwrapped to an Immediate; if unwrapping yields
            // null, the text star is used instead.
            customStar = customStar && (immediate != null);
            class_2561 welraroStar = player.getWelraroPlayer().getWelraroStarForce();
            // A non-blank star gets a trailing space so it does not touch the name.
            if (!welraroStar.getString().isBlank()) welraroStar = class_2561.method_43473().method_10852(welraroStar).method_27693(" ");
            boolean hasAnyStar = customStar || player.getWelraroPlayer().hasStar(true);

            class_2561 rawBadgeName = player.getBadgeName(text);
            boolean unchanged = rawBadgeName.equals(text);

            // With a custom star, three spaces reserve room for the star drawn later; otherwise
            // the text star leads the name.
            class_2561 badgeName = class_2561.method_43473()
                    .method_10852(customStar ? class_2561.method_30163("   ") : welraroStar)
                    .method_10852(unchanged ? class_2561.method_43473() : class_2561.method_30163(prefixTag))
                    .method_10852(player.getBadgeName(text));

            // When any star is shown, the matching glyph nodes and the space nodes after them are
            // removed from the badge name.
            if (hasAnyStar)
                badgeName = strip(badgeName);

            // The width is measured after stripping and centres both the name and the texture
            // star.
            int width = textRenderer.method_27525(badgeName);
            float defaultTagHeight = 10f;
            boolean somethingBelow = false;
            float currentY = y;
            // holdingItemTag
            if (Config.holdingItemTag && (!Config.holdingItemRaidOnly || PlayerState.raid.isInRaid()) &&
                    (!Config.holdingItemHoveredOnly || (PlayerState.player.getTargetPlayer() != null && PlayerState.player.getTargetPlayer().equals(playerEntity)))) {
                class_2561 itemTag = Config.holdingItemDetail ? WynncraftItemUtils.getHandItemTextFromEntity(playerEntity, true) : WynncraftItemUtils.getRawItemTextFromEntity(playerEntity);
                if (itemTag != null) {
                    float scale = Config.holdingItemTagScale;
                    // Each tag draws with its own copy of the matrix, so its translate and scale
                    // leave the caller's matrix and the name untouched.
                    Matrix4f itemMatrix = new Matrix4f(matrix);
                    if (somethingBelow) {
                        currentY += defaultTagHeight * scale;
                    } else {
                        // The first tag shifts up by the height its scaling saves. At y=0 and
                        // scale 0.8, currentY becomes -(10-8) = -2, so the tag moves down by 2.
                        // The name then gets +10, giving 8, so it sits 10 above the tag. A second
                        // tag would instead add 10*0.8 = 8.
                        currentY -= defaultTagHeight - (defaultTagHeight * scale);
                        somethingBelow = true;
                    }
                    itemMatrix.translate(0, -currentY, 0);
                    itemMatrix.scale(scale);
                    int textWidth = textRenderer.method_27525(itemTag);
                    // Centring uses half the unscaled width because the matrix is scaled before
                    // drawing.
                    textRenderer.method_27522(itemTag, -textWidth / 2f, 0, color, shadow, itemMatrix, vertexConsumers, layerType, backgroundColor, light);
                }
            }
            // wearingArmorTag
            if (Config.wearingArmorTag && (!Config.wearingArmorRaidOnly || PlayerState.raid.isInRaid()) &&
                    (!Config.wearingArmorHoveredOnly || (PlayerState.player.getTargetPlayer() != null && PlayerState.player.getTargetPlayer().equals(playerEntity)))) {
                // The list may hold null entries, which are skipped.
                List<class_2561> itemTags = WynncraftItemUtils.getArmorTextFromEntity(playerEntity, true, !Config.wearingArmorDetail);
                for (class_2561 itemTag : itemTags) {
                    if (itemTag != null) {
                        float scale = Config.wearingArmorTagScale;
                        Matrix4f armorMatrix = new Matrix4f(matrix);
                        if (somethingBelow) {
                            currentY += defaultTagHeight * scale;
                        } else {
                            currentY -= defaultTagHeight - (defaultTagHeight * scale);
                            somethingBelow = true;
                        }
                        armorMatrix.translate(0, -currentY, 0);
                        armorMatrix.scale(scale);
                        int textWidth = textRenderer.method_27525(itemTag);
                        textRenderer.method_27522(itemTag, -textWidth / 2f, 0, color, shadow, armorMatrix, vertexConsumers, layerType, backgroundColor, light);
                    }
                }
            }

            // Lifts the name one full tag height above the last drawn tag.
            if (somethingBelow) currentY += defaultTagHeight;
            Matrix4f nameMatrix = new Matrix4f(matrix);
            nameMatrix.translate(0, -currentY, 0);
            textRenderer.method_27522(badgeName, -width / 2f, 0, color, shadow, nameMatrix, vertexConsumers, layerType, backgroundColor, light);

            if (customStar) {
                // build a draw context around the unwrapped consumers through its non-public constructor
                Constructor<class_332> constructor = class_332.class.getDeclaredConstructor(class_310.class, class_4587.class, class_4597.class_4598.class);
                constructor.setAccessible(true);
                class_4587 stack = new class_4587();
                // Multiplies the new stack's top matrix by the name matrix, so the star shares the
                // name's position and scale.
                stack.method_23760().method_23761().mul(nameMatrix);
                class_332 context = constructor.newInstance(McUtils.getMinecraft(), stack, immediate);
                WelraroTextLine line = WelraroTextLine.newLine();
                line.addNode(player.getWelraroPlayer().getWelraroStarAsTextNode(false, true)).addSpace();
                // The star starts at the name's left edge, over the three-space spacer.
                line.moveInitialPos((int) (-width / 2f), 0);
                line.render(context, textRenderer, color);
            }

            // If anything above throws, the cancel is skipped and the vanilla draw still runs.
            cir.cancel();
        } catch (Exception e) {} finally {
            EntityContext.verified();
        }
    }

    @Unique
    private static class_2561 strip(class_2561 text) {
        List<class_2561> texts = text.method_44746();
        class_5250 stripped = class_2561.method_43473();

        // The character class holds two glyphs, and any node containing either one is rewritten.
        String regex = "([\uE100⛨])";
        Pattern pattern = Pattern.compile(regex);
        boolean found = false;

        for (class_2561 node : texts) {

            // The node is rebuilt as literal text without those glyphs but with its own style.
            // Once found is set, every later node that is exactly " " is dropped, so [glyph, " ",
            // "Steve"] becomes ["", "Steve"].
            if (pattern.matcher(node.getString()).find()) {
                stripped.method_10852(class_2561.method_43470(node.getString().replaceAll(regex, "")).method_10862(node.method_10866()));
                found = true;
                continue;
            } else if (found && node.getString().equals(" ")) {
                continue;
            }

            stripped.method_10852(node);
        }
        return stripped;
    }
}
