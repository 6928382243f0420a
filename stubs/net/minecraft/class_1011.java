// Stand-in for Minecraft's NativeImage (class_1011): an ARGB pixel buffer with PNG reading (javax.imageio), fills and copies.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * The useStb flag is ignored, pixels sit in a Java int array instead of native memory, and reading
 * decodes through ImageIO, which also accepts formats Minecraft's PNG-only reader refuses.
 */
public final class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage decoded = ImageIO.read(stream);
        if (decoded == null) throw new IOException("Could not load image: unsupported or broken data");
        class_1011 image = new class_1011(decoded.getWidth(), decoded.getHeight(), true);
        decoded.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
        return image;
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    private int index(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }

    public int method_61940(int x, int y) {
        return pixels[index(x, y)];
    }

    public void method_61941(int x, int y, int argb) {
        pixels[index(x, y)] = argb;
    }

    public void method_4326(int x, int y, int width, int height, int argb) {
        for (int row = y; row < y + height; row++) {
            for (int column = x; column < x + width; column++) method_61941(column, row, argb);
        }
    }

    /** Copies a width×height block at (x, y) to (x + translateX, y + translateY) of target, optionally mirrored. */
    public void method_47594(class_1011 target, int x, int y, int translateX, int translateY, int width, int height, boolean flipX, boolean flipY) {
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int toX = flipX ? width - 1 - column : column;
                int toY = flipY ? height - 1 - row : row;
                target.method_61941(x + translateX + toX, y + translateY + toY, method_61940(x + column, y + row));
            }
        }
    }

    @Override
    public void close() {
        pixels = null;
    }
}
