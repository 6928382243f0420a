package com.welraro.util.welraro;

import com.mojang.brigadier.CommandDispatcher;

import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

/**
 * Runs code from a chat click: each action becomes a client command "/wmclick &lt;id&gt;" whose run
 * calls it. The command lives in the active command dispatcher, so it lasts until the next
 * connection.
 */
public final class ClickAction {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Runnable action;

    private ClickAction(Runnable action) {
        this.action = action;
    }

    public static ClickAction of(Runnable action) {
        return new ClickAction(action);
    }

    /** Registers the command and returns it for a run-command click, e.g. "/wmclick 3". */
    public String registerAndGetCommand() {
        String id = String.valueOf(NEXT_ID.getAndIncrement());
        CommandDispatcher<FabricClientCommandSource> dispatcher = ClientCommandManager.getActiveDispatcher();
        if (dispatcher != null) {
            dispatcher.register(ClientCommandManager.literal("wmclick")
                    .then(ClientCommandManager.literal(id).executes(context -> {
                        action.run();
                        return 1;
                    })));
        }
        return "/wmclick " + id;
    }
}
