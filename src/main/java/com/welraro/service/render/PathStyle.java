package com.welraro.service.render;

import com.welraro.persistent.config.FixedValueConfig;

/**
 * How a registered path is drawn: TUBE is a thick line through the path's points.
 */
public enum PathStyle implements FixedValueConfig.FixedValueEnum<PathStyle> {
    TUBE("Tube", 6f);

    private final String name;
    private final float lineWidth;

    PathStyle(String name, float lineWidth) {
        this.name = name;
        this.lineWidth = lineWidth;
    }

    @Override
    public String getName() {
        return name;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
