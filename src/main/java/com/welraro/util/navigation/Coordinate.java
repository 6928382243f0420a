package com.welraro.util.navigation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * A grid cell; x grows to the right and y downwards.
 */
public record Coordinate(int x, int y) {

    /**
     * Shortest path from this cell to the target that steps between side-adjacent cells and passes
     * only through the given cells. With excludeEnds the path holds just the cells in between, so two
     * neighbours give an empty path. Empty when the target cannot be reached.
     */
    public Optional<Path> findMiddlePath(Coordinate target, Collection<Coordinate> via, boolean excludeEnds) {
        Set<Coordinate> allowed = new HashSet<>(via);
        Map<Coordinate, Coordinate> previous = new HashMap<>();
        Deque<Coordinate> queue = new ArrayDeque<>(List.of(this));
        previous.put(this, this);
        while (!queue.isEmpty()) {
            Coordinate current = queue.poll();
            for (Direction direction : Direction.values()) {
                Coordinate next = direction.getPathHead(current);
                if (previous.containsKey(next)) continue;
                if (next.equals(target)) {
                    List<Coordinate> cells = new ArrayList<>();
                    if (!excludeEnds) cells.add(target);
                    for (Coordinate c = current; !c.equals(this); c = previous.get(c)) cells.add(c);
                    if (!excludeEnds) cells.add(this);
                    return Optional.of(new Path(cells.reversed()));
                }
                if (!allowed.contains(next)) continue;
                previous.put(next, current);
                queue.add(next);
            }
        }
        return Optional.empty();
    }
}
