#version 330

#moj_import <minecraft:fog.glsl>
#moj_import <minecraft:dynamictransforms.glsl>

uniform sampler2D Sampler0;
uniform samplerCube Sampler1;

in float sphericalVertexDistance;
in float cylindricalVertexDistance;
in vec4 lightMapColor;
in vec2 texCoord0;
in vec3 fillDir;
in float vertexAlpha;

out vec4 fragColor;

void main() {
    vec4 fill = texture(Sampler1, fillDir);
    float mask = texture(Sampler0, texCoord0).a;
    vec4 color = vec4(fill.rgb, fill.a * mask * vertexAlpha) * lightMapColor * ColorModulator;
    if (color.a < 0.1) {
        discard;
    }
    fragColor = apply_fog(color, sphericalVertexDistance, cylindricalVertexDistance, FogEnvironmentalStart, FogEnvironmentalEnd, FogRenderDistanceStart, FogRenderDistanceEnd, FogColor);
}
