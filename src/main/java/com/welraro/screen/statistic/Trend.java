package com.welraro.screen.statistic;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of values over time, in the order they were added.
 */
public class Trend {
    private final List<Node> nodes = new ArrayList<>();

    public void add(long time, Number value) {
        nodes.add(new Node(time, value));
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public double sum() {
        return nodes.stream().mapToDouble(node -> node.value().doubleValue()).sum();
    }

    /**
     * 0 for an empty trend.
     */
    public double average() {
        return nodes.isEmpty() ? 0 : sum() / nodes.size();
    }

    /**
     * @param time epoch milliseconds
     */
    public record Node(long time, Number value) {
    }
}
