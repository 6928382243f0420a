package com.welraro.state;

/**
 * Holder of the client-side UI states, built when this class is first used.
 */
public class States {
    public static final WorldRenderState worldRender = new WorldRenderState();
}
