// Stand-in for blaze3d's CursorType: a mouse cursor shape (setting it is a no-op here).
package com.mojang.blaze3d.platform.cursor;

public final class CursorType {
    private final String name;

    public CursorType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
