// Stand-in for Fabric API's ClientCommandInternals: runs a typed command through the client dispatcher before it goes to the server.
package net.fabricmc.fabric.impl.command.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandExceptionType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

public final class ClientCommandInternals {
    private static CommandDispatcher<FabricClientCommandSource> activeDispatcher;

    private ClientCommandInternals() {
    }

    public static CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() {
        return activeDispatcher;
    }

    public static void setActiveDispatcher(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        activeDispatcher = dispatcher;
    }

    /** On joining a server: a fresh dispatcher, filled by every registration callback. */
    public static CommandDispatcher<FabricClientCommandSource> registerCommands() {
        setActiveDispatcher(new CommandDispatcher<>());
        ClientCommandRegistrationCallback.EVENT.invoker().register(activeDispatcher, null);
        return activeDispatcher;
    }

    /**
     * Runs {@code command} (without the slash) if it is a client command. False means no client command
     * matched, so the host sends it to the server; syntax and runtime errors are shown as red chat lines.
     */
    public static boolean executeCommand(String command) {
        if (activeDispatcher == null) return false;
        FabricClientCommandSource source = new Source();
        try {
            activeDispatcher.execute(command, source);
            return true;
        } catch (CommandSyntaxException e) {
            CommandExceptionType type = e.getType();
            if (type == CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand()
                    || type == CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherParseException()) {
                return false;
            }
            source.sendError(class_2561.method_43470(e.getMessage()));
            return true;
        } catch (Exception e) {
            source.sendError(class_2561.method_30163(e.getMessage()));
            return true;
        }
    }

    private static final class Source implements FabricClientCommandSource {
        @Override
        public void sendFeedback(class_2561 message) {
            getClient().field_1705.method_1743().method_1812(message);
        }

        @Override
        public void sendError(class_2561 message) {
            sendFeedback(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
        }

        @Override
        public class_310 getClient() {
            return class_310.method_1551();
        }

        @Override
        public class_746 getPlayer() {
            return getClient().field_1724;
        }
    }
}
