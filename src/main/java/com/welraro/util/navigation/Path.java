package com.welraro.util.navigation;

import java.util.List;

/**
 * The cells of a path in walking order.
 */
public record Path(List<Coordinate> cells) {
    public int size() {
        return cells.size();
    }
}
