package com.welraro.util.navigation;

public enum Direction {
    UP(0, -1),
    DOWN(0, 1),
    LEFT(-1, 0),
    RIGHT(1, 0);

    private final int dx;
    private final int dy;

    Direction(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    /** The neighbouring cell in this direction, the first step of a path going this way. */
    public Coordinate getPathHead(Coordinate from) {
        return new Coordinate(from.x() + dx, from.y() + dy);
    }
}
