#version 330

#moj_import <minecraft:fog.glsl>
#moj_import <minecraft:dynamictransforms.glsl>
#moj_import <minecraft:projection.glsl>

in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV2;

uniform sampler2D Sampler2;

out float sphericalVertexDistance;
out float cylindricalVertexDistance;
out vec4 lightMapColor;
out vec2 texCoord0;
out vec2 fillCoord;
out float vertexAlpha;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);

    sphericalVertexDistance = fog_spherical_distance(Position);
    cylindricalVertexDistance = fog_cylindrical_distance(Position);
    lightMapColor = texelFetch(Sampler2, UV2 / 16, 0);
    texCoord0 = UV0;
    // Colour holds the fill coordinates: u in [0, 2) as 16 bits in R, G; v as 8 bits in B.
    ivec3 c = ivec3(round(Color.rgb * 255.0));
    fillCoord = vec2(float(c.r << 8 | c.g) / 32768.0, float(c.b) / 255.0);
    vertexAlpha = Color.a;
}
