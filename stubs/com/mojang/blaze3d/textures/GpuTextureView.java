// Stand-in for blaze3d's GpuTextureView: a view onto a GpuTexture.
package com.mojang.blaze3d.textures;

public abstract class GpuTextureView implements AutoCloseable {
    private final GpuTexture texture;
    private boolean closed;

    /**
     * Ignores both mip arguments, which blaze3d's view keeps.
     */
    protected GpuTextureView(GpuTexture texture, int baseMipLevel, int mipLevels) {
        this.texture = texture;
    }

    public GpuTexture texture() {
        return texture;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
