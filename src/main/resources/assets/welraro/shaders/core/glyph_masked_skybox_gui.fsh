#version 330

#moj_import <minecraft:dynamictransforms.glsl>

uniform sampler2D Sampler0;
uniform samplerCube Sampler1;

in vec2 texCoord0;
in vec3 fillDir;
in float vertexAlpha;

out vec4 fragColor;

void main() {
    vec4 fill = texture(Sampler1, fillDir);
    float mask = texture(Sampler0, texCoord0).a;
    vec4 color = vec4(fill.rgb, fill.a * mask * vertexAlpha) * ColorModulator;
    if (color.a < 0.1) {
        discard;
    }
    fragColor = color;
}
