#version 330

#moj_import <minecraft:dynamictransforms.glsl>

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;

in vec2 texCoord0;
in vec2 fillCoord;
in float vertexAlpha;

out vec4 fragColor;

void main() {
    vec4 fill = texture(Sampler1, vec2(fract(fillCoord.x), fillCoord.y));
    float mask = texture(Sampler0, texCoord0).a;
    vec4 color = vec4(fill.rgb, fill.a * mask * vertexAlpha) * ColorModulator;
    if (color.a < 0.1) {
        discard;
    }
    fragColor = color;
}
