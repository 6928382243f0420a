// Stand-in for Brigadier's ParseResults: how far a command line was matched against the tree, with the parsed arguments.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    final S source;
    final StringReader reader;
    final Map<String, Object> arguments;
    final List<CommandNode<S>> nodes;
    final List<int[]> ranges;
    /**
     * Holds a single error, where Brigadier keeps a map of errors per node.
     */
    final CommandSyntaxException exception;

    ParseResults(S source, StringReader reader, Map<String, Object> arguments, List<CommandNode<S>> nodes, List<int[]> ranges,
                 CommandSyntaxException exception) {
        this.source = source;
        this.reader = reader;
        this.arguments = arguments;
        this.nodes = nodes;
        this.ranges = ranges;
        this.exception = exception;
    }

    ParseResults<S> with(CommandNode<S> node, int start, int end, Map<String, Object> arguments, StringReader reader) {
        List<CommandNode<S>> nodes = new ArrayList<>(this.nodes);
        List<int[]> ranges = new ArrayList<>(this.ranges);
        nodes.add(node);
        ranges.add(new int[]{start, end});
        return new ParseResults<>(source, reader, new LinkedHashMap<>(arguments), nodes, ranges, null);
    }

    ParseResults<S> at(StringReader reader, CommandSyntaxException exception) {
        return new ParseResults<>(source, reader, arguments, nodes, ranges, exception);
    }

    public StringReader getReader() {
        return reader;
    }

    public S getSource() {
        return source;
    }
}
