package com.welraro.persistent.config;

import com.welraro.core.persistent.field.GenericDataField;

import java.util.function.Consumer;

/**
 * A colour gradient over 0..1: nodes ordered by position, the first at 0 and the last at 1.
 */
public class SpectrumConfig extends ValueConfig<SpectrumConfig.Node[], SpectrumConfig> {
    public record Node(int color, int alpha, double pos) {
    }

    public SpectrumConfig(GenericDataField<Node[]> data) {
        super(data);
    }

    /**
     * Runs after any change to the nodes.
     */
    public SpectrumConfig setUpdateAction(Consumer<SpectrumConfig> action) {
        this.data.onSuccessfulSet((v, p) -> action.accept(this));
        return this;
    }

    /**
     * The RGB colour at the position, interpolated between the nodes around it, at full alpha.
     */
    public int getFullOpacity(double pos) {
        Node[] nodes = this.get();
        Node low = nodes[0];
        for (Node high : nodes) {
            if (high.pos() >= pos) {
                double t = high.pos() == low.pos() ? 0 : (pos - low.pos()) / (high.pos() - low.pos());
                return 0xFF000000 | lerp(low.color(), high.color(), t, 16) | lerp(low.color(), high.color(), t, 8) | lerp(low.color(), high.color(), t, 0);
            }
            low = high;
        }
        return 0xFF000000 | low.color() & 0xFFFFFF;
    }

    private static int lerp(int from, int to, double t, int shift) {
        int a = from >> shift & 0xFF;
        int b = to >> shift & 0xFF;
        return (int) Math.round(a + (b - a) * t) << shift;
    }
}
