/*
 * Turns client ticks into scoreboard events. At the end of each tick it reads the scoreboard from
 * client.field_1687 and fires ScoreboardEvents.Update. A listener registered on that event
 * collects each holder's method_55423 result into a TextBlock and fires
 * ScoreboardEvents.ScoreHolders. So ScoreHolders fires once per tick whenever field_1687 is
 * non-null.
 */
package com.welraro.event.invoker;

import com.welraro.event.events.ScoreboardEvents;
import com.welraro.util.text.TextBlock;

import java.util.Collection;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_269;
import net.minecraft.class_638;
import net.minecraft.class_9015;

@Environment(EnvType.CLIENT)
public class ScoreboardEventInvoker {
    public static void register() {
        updateRegister();
        scoreHoldersRegister();
    }

    public static void updateRegister() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            class_638 world = client.field_1687;
            // With no field_1687 value the tick is skipped and neither event fires.
            if (world == null) return;
            class_269 scoreboard = world.method_8428();
            ScoreboardEvents.Update.EVENT.invoker().invoke(scoreboard);
        });
    }

    public static void scoreHoldersRegister() {
        ScoreboardEvents.Update.EVENT.register(
                scoreboard -> {
                    // Guards against a null scoreboard from any caller of Update, not only the
                    // tick hook.
                    if (scoreboard == null) return;
                    Collection<class_9015> holders = scoreboard.method_1178();

                    TextBlock block = new TextBlock();
                    // Lines follow the collection's iteration order; an empty collection still
                    // fires ScoreHolders with a block that has no lines.
                    holders.forEach(holder -> block.addLine(holder.method_55423()));

                    ScoreboardEvents.ScoreHolders.EVENT.invoker().invoke(block);
                }
        );
    }
}
