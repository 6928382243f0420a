/*
 * Collects the cells of every marked path into one set, so shared cells count once; contains
 * checks membership until clear empties it.
 */
package com.welraro.util.navigation;

import java.util.HashSet;
import java.util.Set;

/**
 * The cells that lie on a marked path.
 */
public class MarkedGrid {
    private final Set<Coordinate> marked = new HashSet<>();

    public void markPath(Path path) {
        marked.addAll(path.cells());
    }

    public boolean contains(Coordinate coordinate) {
        return marked.contains(coordinate);
    }

    public void clear() {
        marked.clear();
    }
}
