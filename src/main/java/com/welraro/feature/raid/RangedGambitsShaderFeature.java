/*
 * Declares the Range Shader feature as a child of the given parent feature; it has no members
 * besides its constructor.
 */
package com.welraro.feature.raid;

import com.welraro.feature.Feature;

public class RangedGambitsShaderFeature extends Feature {
    public RangedGambitsShaderFeature(Feature parent) {
        super("Range Shader", "Renders shader indicators for Range Limit Gambits", false, parent);
    }
}
