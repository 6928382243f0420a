/*
 * Checks that in the Wartorn Palace's artifact room a player on a red team gets the charge box,
 * and that the charge sound shows a CHARGING overlay. The box is detected by counting
 * vertex-consumer calls during one world render callback; drawCalls is also used by
 * GambitFeatureTest.
 */
package com.welraro.feature.raid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.welraro.Game;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_124;
import net.minecraft.class_268;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_742;
import org.junit.jupiter.api.Test;

class TwpRoom3FeatureTest {
    /** Vertex calls the mod makes while the host's world render callbacks run with a frame of our own. */
    static int drawCalls(Consumer<WorldRenderContext> callbacks) {
        // A one-element array lets the lambda raise the count.
        int[] calls = {0};
        // The proxy counts every call on the vertex consumer and returns itself, so chained vertex
        // calls keep counting.
        class_4588 counter = (class_4588) Proxy.newProxyInstance(class_4588.class.getClassLoader(), new Class<?>[] {class_4588.class},
                (proxy, method, args) -> {
                    calls[0]++;
                    return proxy;
                });
        class_4587 matrices = new class_4587();
        // The context supplies only matrices and consumers; every layer gets the same counting
        // consumer.
        callbacks.accept(new WorldRenderContext() {
            @Override
            public class_4587 matrices() {
                return matrices;
            }

            @Override
            public class_4597 consumers() {
                return layer -> counter;
            }
        });
        return calls[0];
    }

    @Test
    void theBaneHolderGetsTheChargeBoxAndTheChargeSoundWarns() {
        Game.run("join", "wait 1500", "title Your equipment and potions are locked", "title The Wartorn Palace",
                "scoreboard Raid:|Rip out the artifact", "tick");
        class_638 world = class_310.method_1551().field_1687;
        class_742 bane = new class_742(world, new GameProfile(UUID.randomUUID(), "Bane")) {
            @Override
            public boolean method_7325() {
                return false;
            }

            @Override
            public boolean method_68878() {
                return false;
            }
        };
        Consumer<WorldRenderContext> frame = c -> WorldRenderEvents.BEFORE_TRANSLUCENT.invoker().beforeTranslucent(c);
        world.method_18456().add(bane);
        bane.method_5834(true);
        // While the player is on no team, nothing is drawn.
        assertEquals(0, drawCalls(frame));
        // A team coloured with that formatting value, with "Bane" added to it, must make the box
        // appear.
        class_268 team = world.method_8428().method_1171("red");
        team.method_1141(class_124.field_1061);
        world.method_8428().method_1172("Bane", team);
        assertTrue(drawCalls(frame) > 0);
        List<String> shown = Game.run("sound minecraft:field_50101", "render");
        assertTrue(shown.stream().anyMatch(line -> line.startsWith("[hud] CHARGING @")), shown::toString);
    }
}
