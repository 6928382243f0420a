// Stand-in for Brigadier's CommandDispatcher: registers literal trees, parses input, executes and suggests.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.reader;
        if (reader.canRead()) {
            if (parse.exception != null) throw parse.exception;
            throw new CommandSyntaxException(parse.nodes.isEmpty() ? CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand()
                    : CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument(),
                    new LiteralMessage(parse.nodes.isEmpty() ? "Unknown command" : "Incorrect argument for command"), reader.getString(), reader.getCursor());
        }
        Command<S> command = parse.nodes.isEmpty() ? null : parse.nodes.getLast().getCommand();
        if (command == null) {
            throw new CommandSyntaxException(CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand(),
                    new LiteralMessage("Unknown command"), reader.getString(), reader.getCursor());
        }
        // Only the last matched node's command runs, once, with the original source; redirect
        // modifiers and forks are never applied, unlike Brigadier, which maps the source through
        // them.
        return command.run(new CommandContext<>(parse.source, reader.getString(), parse.arguments, command));
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        return parseNodes(root, reader, new ParseResults<>(source, reader, new LinkedHashMap<>(), List.of(), List.of(), null));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, ParseResults<S> sofar) {
        ParseResults<S> best = null;
        int start = original.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(sofar.source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> arguments = new LinkedHashMap<>(sofar.arguments);
            ParseResults<S> result;
            try {
                child.parse(reader, arguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException(CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator(),
                            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"), reader.getString(), reader.getCursor());
                }
                result = sofar.with(child, start, reader.getCursor(), arguments, reader);
                if (reader.canRead(child.getRedirect() == null ? 2 : 1)) {
                    reader.skip();
                    result = parseNodes(child.getRedirect() == null ? child : child.getRedirect(), reader, result);
                }
            } catch (CommandSyntaxException e) {
                result = sofar.at(new StringReader(original), e);
            }
            if (best == null || rank(result) < rank(best)) best = result;
        }
        return best != null ? best : sofar.at(original, sofar.exception);
    }

    private static int rank(ParseResults<?> results) {
        return (results.reader.canRead() ? 2 : 0) + (results.exception != null ? 1 : 0);
    }

    /** Completions for the last, possibly partial, word of the input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.reader.getString();
        CommandNode<S> parent = root;
        int start = 0;
        for (int i = 0; i < parse.nodes.size() && parse.ranges.get(i)[1] < input.length(); i++) {
            CommandNode<S> node = parse.nodes.get(i);
            parent = node.getRedirect() != null ? node.getRedirect() : node;
            start = parse.ranges.get(i)[1] + 1;
        }
        CommandContext<S> context = new CommandContext<>(parse.source, input, parse.arguments, null);
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.source)) continue;
            try {
                all.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join());
            } catch (CommandSyntaxException ignored) {
                // A provider that fails to suggest simply adds nothing.
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(input, all));
    }
}
