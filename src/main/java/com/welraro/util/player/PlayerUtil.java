package com.welraro.util.player;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.ProfileResult;
import com.welraro.util.general.McUtils;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.class_124;
import net.minecraft.class_1309;
import net.minecraft.class_268;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.jspecify.annotations.NonNull;

/**
 * A simple collection of player utils.
 */
public final class PlayerUtil {

    // Hard-coded default values
    private static final float MODEL_HEIGHT = 2.125f; // The full height of the player model
    private static final float FIT_SCALE = 0.97f;
    private static final float DEFAULT_ROTATION_X = -5f;
    private static final float DEFAULT_ROTATION_Y = 30f;

    private PlayerUtil() {
    }

    /**
     * Empty when fetchProfile returns null; otherwise only the profile is kept from the result.
     */
    public static Optional<GameProfile> fetchGameProfile(UUID uuid) {
        return Optional.ofNullable(McUtils.getMinecraft().method_73361().comp_837().fetchProfile(uuid, false))
                .map(ProfileResult::profile);
    }

    /**
     * Requires a GameProfile fetched from the same UUID
     * to ensure that the skin gets fetched properly.
     */
    public static Supplier<class_8685> getSkinGetter(GameProfile profile) {
        return McUtils.getMinecraft().method_1582().method_73544(profile, false);
    }

    /**
     * Empty when the profile lookup fails, so no skin getter is built without a profile.
     */
    public static Optional<Supplier<class_8685>> fetchSkinGetter(UUID uuid) {
        return fetchGameProfile(uuid).map(PlayerUtil::getSkinGetter);
    }

    /**
     * Renders the player skin.
     * <p>
     * Example usage on screens:
     * <pre>{@code
     *     @Override
     *     public void render(class_332 context, int mouseX, int mouseY, float delta) {
     *         super.render(context, mouseX, mouseY, delta);
     *
     *         if (skinGetter != null) {
     *             PlayerUtil.renderSkin(skinGetter.get(), playerModel, context, skinX, skinY, 30, 45);
     *         }
     *     }
     * }</pre>
     */
    public static void renderSkin(class_8685 playerSkin, class_591 model, class_332 guiGraphics, int x, int y, int width, int height) {
        // The model is scaled so its full height fills 97% of the box, e.g. height 45 gives 0.97 *
        // 45 / 2.125 ≈ 20.54.
        float scale = FIT_SCALE * height / MODEL_HEIGHT;
        // Centre the model vertically on its pivot
        float pivotY = (MODEL_HEIGHT / 2) - MODEL_HEIGHT;

        // Draws into the box from (x, y) to (x + width, y + height), with the pivot at -1.0625
        // (half the model height, negated).
        guiGraphics.method_70854(
                model, playerSkin.comp_1626().comp_3627(),
                scale,
                DEFAULT_ROTATION_X, DEFAULT_ROTATION_Y, pivotY,
                x, y, x + width, y + height // xStart, yStart, xEnd, yEnd
        );
    }

    /**
     * Renders a living entity in an inventory-like screen.
     * <p>
     * Example usage on screens to render a fake player:
     * <pre>{@code
     *     @Override
     *     public void render(class_332 context, int mouseX, int mouseY, float delta) {
     *         super.render(context, mouseX, mouseY, delta);
     *
     *         if (fakePlayer != null) {
     *             PlayerUtil.renderInventoryEntity(fakePlayer, context, skinX, skinY, 30, 45, mouseX, mouseY);
     *         }
     *     }
     * }</pre>
     */
    public static void renderInventoryEntity(class_1309 entity, class_332 guiGraphics, int x, int y, int width, int height, float mouseX, float mouseY) {
        // Uses the smaller side so the entity fits both ways, but never below 16. For example,
        // 30x45 gives (int) 29.1 = 29, and 10x10 gives 9, which is raised to 16.
        final int size = Math.max(16, (int) (FIT_SCALE * Math.min(width, height)));
        class_490.method_2486(
                guiGraphics,
                x, y, x + width, y + height,
                size, 0.0625f,
                mouseX, mouseY, // lookAtX, lookAtY
                entity
        );
    }

    /**
     * Create a standard fake player
     * <p>
     * NOTE: created every invocation
     */
    public static class_742 createFakePlayer(GameProfile profile, Supplier<class_8685> skinGetter) {
        class_310 mc = class_310.method_1551();

        // Fails fast when mc.field_1687 is null, because the instance below needs it. Call this
        // only while a level is loaded.
        if (mc.field_1687 == null) {
            throw new IllegalStateException("Current level is null");
        }

        // A new instance on every call. Each override returns a fixed false, and method_52814
        // re-reads skinGetter each time it is called.
        return new class_742(mc.field_1687, profile) {
            @Override
            public boolean method_7325() {
                return false;
            }

            @Override
            public boolean method_68878() {
                return false;
            }

            @Override
            public @NonNull class_8685 method_52814() {
                return skinGetter.get();
            }
        };
    }

    /**
     * Whether the player with this UUID is flagged for PvP, which the server shows by a red name:
     * true when that player is in the world and its scoreboard team is coloured red.
     */
    public static boolean isPvp(String uuid) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return false;
        for (class_742 player : mc.field_1687.method_18456()) {
            if (!player.method_5845().equals(uuid)) continue;
            class_268 team = mc.field_1687.method_8428().method_1164(player.method_5820());
            return team != null && team.method_1202() == class_124.field_1061;
        }
        return false;
    }
}
