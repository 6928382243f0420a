// Stand-in for Minecraft's TextColor (class_5251): an RGB text colour value (real behaviour).
package net.minecraft;

public final class class_5251 {
    private final int rgb;

    private class_5251(int rgb) {
        this.rgb = rgb & 0xFFFFFF;
    }

    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb);
    }

    public static class_5251 method_27718(class_124 formatting) {
        // Keeps only the RGB, while Minecraft's also keeps the formatting's name, which toString
        // prints.
        return new class_5251(formatting.method_532());
    }

    public int method_27716() {
        return rgb;
    }

    public String method_27723() {
        return String.format("#%06X", rgb);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5251 other && other.rgb == rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }

    @Override
    public String toString() {
        return method_27723();
    }
}
