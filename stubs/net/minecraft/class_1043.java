// Stand-in for Minecraft's NativeImageBackedTexture (class_1043): a texture made from a NativeImage (upload is a no-op).
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.TextureFormat;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    private class_1011 image;

    public class_1043(Supplier<String> label, class_1011 image) {
        this.image = image;
        this.field_56974 = RenderSystem.getDevice().createTexture(label, 5, TextureFormat.RGBA8, image.method_4307(), image.method_4323(), 1, 1);
        this.field_60597 = RenderSystem.getDevice().createTextureView(field_56974);
    }

    public class_1011 method_4525() {
        return image;
    }

    /**
     * Upload does nothing here, whereas Minecraft writes the image's pixels into the GPU texture.
     */
    public void method_4524() {
    }

    @Override
    public void close() {
        if (image != null) {
            image.close();
            image = null;
        }
        super.close();
    }
}
