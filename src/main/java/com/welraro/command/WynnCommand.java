/*
 * Wraps a Brigadier literal builder with aliases, a description and a hidden flag, and keeps a
 * static record of each command once it is registered. Callers chain of(), the setters, executes()
 * and then() before calling register(). register() adds the node to the dispatcher, adds one
 * redirecting literal per alias and then records the command. Help listings read that record
 * through getRegistered().
 */
package com.welraro.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

/**
 * A client command: a root literal with aliases, a description and a hidden flag, so help and
 * command listings can be built from the registered commands.
 */
public class WynnCommand {
    /**
     * Shared pool for work started from commands. Its threads are daemons, so they do not keep the
     * JVM alive at exit, and idle threads are reused rather than recreated.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "welraro-command");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Insertion-ordered, so listings follow registration order. Equality is identity because
     * equals is not overridden, so registering the same command twice keeps a single entry.
     */
    private static final Set<WynnCommand> registered = new LinkedHashSet<>();

    private final LiteralArgumentBuilder<FabricClientCommandSource> root;
    private final List<String> aliases = new ArrayList<>();
    /**
     * Holds only the WynnLiteralArgumentBuilder children given to then(). Other argument types are
     * attached to the tree but not listed here.
     */
    private final List<WynnLiteralArgumentBuilder> literals = new ArrayList<>();
    private boolean hidden;
    private String description = "";

    private WynnCommand(String name) {
        this.root = ClientCommandManager.literal(name);
    }

    public static WynnCommand of(String name) {
        return new WynnCommand(name);
    }

    public WynnCommand hide() {
        this.hidden = true;
        return this;
    }

    public WynnCommand aliases(String... aliases) {
        this.aliases.addAll(List.of(aliases));
        return this;
    }

    public WynnCommand description(String description) {
        this.description = description;
        return this;
    }

    public WynnCommand executes(Command<FabricClientCommandSource> command) {
        root.executes(command);
        return this;
    }

    public WynnCommand then(ArgumentBuilder<FabricClientCommandSource, ?> argument) {
        if (argument instanceof WynnLiteralArgumentBuilder literal) literals.add(literal);
        root.then(argument);
        return this;
    }

    /**
     * Commands of the same name merge into one node. Each alias redirects to that node and also
     * runs its command, so the bare alias works too.
     */
    public void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(root);
        // The node is looked up after registering because the dispatcher merges builders of the
        // same name into one node. That node may carry children from other registrations.
        CommandNode<FabricClientCommandSource> node = dispatcher.getRoot().getChild(getName());
        for (String alias : aliases) {
            LiteralArgumentBuilder<FabricClientCommandSource> aliasNode = ClientCommandManager.literal(alias).redirect(node);
            // The command is read from the node at this moment, so an executes() call made after
            // register() does not reach the aliases.
            if (node.getCommand() != null) aliasNode.executes(node.getCommand());
            dispatcher.register(aliasNode);
        }
        // Recorded only after the dispatcher calls return, so a register that throws leaves no
        // entry in the listing.
        registered.add(this);
    }

    public static List<WynnCommand> getRegistered() {
        // Returns a copy, so callers cannot change the record and later registrations do not
        // affect a list already handed out.
        return List.copyOf(registered);
    }

    public String getName() {
        return root.getLiteral();
    }

    public List<String> getAliases() {
        // Returns the live list, not a copy. Aliases added through it after register() get no
        // dispatcher node.
        return aliases;
    }

    public List<WynnLiteralArgumentBuilder> getLiterals() {
        return literals;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getDescription() {
        return description;
    }
}
