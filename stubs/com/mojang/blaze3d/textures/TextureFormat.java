// Stand-in for blaze3d's TextureFormat: pixel format of a GPU texture.
package com.mojang.blaze3d.textures;

public enum TextureFormat {
    RGBA8
}
