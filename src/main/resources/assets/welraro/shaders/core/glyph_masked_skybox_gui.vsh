#version 330

#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

in vec3 Position;
in vec4 Color;
in vec2 UV0;

out vec2 texCoord0;
out vec3 fillDir;
out float vertexAlpha;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);

    texCoord0 = UV0;
    // Colour holds 12-bit yaw (R, high nibble of G) and pitch (low nibble of G, B), 0..4095 = -pi..pi.
    ivec3 c = ivec3(round(Color.rgb * 255.0));
    float yaw = float(c.r << 4 | c.g >> 4) / 4095.0 * 6.2831853 - 3.1415927;
    float pitch = float((c.g & 15) << 8 | c.b) / 4095.0 * 6.2831853 - 3.1415927;
    // Cube map frame of the game's panorama: front +Z, right +X, up -Y.
    fillDir = vec3(sin(yaw) * cos(pitch), -sin(pitch), cos(yaw) * cos(pitch));
    vertexAlpha = Color.a;
}
