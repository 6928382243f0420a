/*
 * When built, registers with Fabric's client command callback. Each time that callback fires,
 * every command in a fixed list registers itself on the dispatcher the callback passes in.
 */
package com.welraro.service.command;

import com.welraro.command.WynnCommand;
import com.welraro.command.commands.EmojisCommand;
import com.welraro.command.commands.HelpCommands;
import com.welraro.command.commands.SessionsCommand;
import com.welraro.command.commands.TestCommand;
import com.welraro.command.commands.WelraroCommands;
import com.welraro.command.commands.WelraroConfig;
import com.welraro.service.Service;

import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;

/**
 * Registers every client command whenever the game builds its client command tree.
 */
public class ClientCommandRegistrationService extends Service {
    /**
     * Commands register in the order of this list. A command is registered only if it is added
     * here.
     */
    private static final List<WynnCommand> COMMANDS = List.of(
            WelraroCommands.COMMAND_RAW, WelraroCommands.COMMAND,
            EmojisCommand.COMMAND, TestCommand.COMMAND,
            HelpCommands.HELP, HelpCommands.COMMANDS,
            WelraroConfig.SCREEN_COMMAND, SessionsCommand.COMMAND);

    public ClientCommandRegistrationService() {
        // Registering inside the callback puts the commands on each dispatcher the callback
        // supplies, not on a single one.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                COMMANDS.forEach(command -> command.register(dispatcher)));
    }
}
