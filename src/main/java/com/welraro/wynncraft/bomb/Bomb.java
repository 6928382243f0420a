package com.welraro.wynncraft.bomb;

import java.util.Objects;

/**
 * An active bomb on a world. Two bombs are equal when their types are.
 */
public class Bomb {

    private final BombType type;

    public Bomb(BombType type) {
        this.type = type;
    }

    public BombType getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Bomb other && this.type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.type);
    }
}
