/*
 * Stores a colour as two config fields, the inherited one for the 24-bit RGB part and a second for
 * alpha, and joins or splits them as packed ARGB ints. setRGB and setColor mask the main field to
 * its low 24 bits, and getRGB masks again on read, so the top byte of getColor comes only from the
 * alpha field.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;

import java.util.function.BiConsumer;

/**
 * A colour: the RGB value is the main field, the alpha (0-255) a second one.
 */
public class ColorConfigImpl extends ValueConfig<Integer, ColorConfigImpl> {
    private final GenericDataField<Integer> alpha;

    public ColorConfigImpl(GenericDataField<Integer> rgb, GenericDataField<Integer> alpha) {
        super(rgb);
        this.alpha = alpha;
    }

    /**
     * Hands both fields to the modifier, RGB first and alpha second, for setup that touches
     * either.
     */
    public ColorConfigImpl modify(BiConsumer<GenericDataField<Integer>, GenericDataField<Integer>> modifier) {
        modifier.accept(this.data, this.alpha);
        return this;
    }

    public int getRGB() {
        return this.get() & 0xFFFFFF;
    }

    public void setRGB(int rgb) {
        this.set(rgb & 0xFFFFFF);
    }

    /**
     * ARGB with the stored alpha.
     */
    public int getColor() {
        // With alpha 0x80 and RGB 0x12AB34 this gives 0x8012AB34; the alpha is expected in 0-255
        // so it fills exactly the top byte.
        return this.alpha.get() << 24 | this.getRGB();
    }

    public void setColor(int argb) {
        this.setRGB(argb);
        // The unsigned shift keeps the alpha in 0-255 for ARGB values with the high bit set, e.g.
        // 0x80FFFFFF gives 128 rather than a negative number.
        this.alpha.set(argb >>> 24);
    }

    public int getWithFullOpacity() {
        return 0xFF000000 | this.getRGB();
    }

    @Override
    public void unregister() {
        super.unregister();
        // Removed here because the superclass removes only the RGB field.
        DataManagers.CONFIG.remove(this.alpha);
    }
}
