// Stand-in for Minecraft's PositionedSoundInstance (class_1109): a non-positional UI sound with pitch and volume.
package net.minecraft;

public record class_1109(class_3414 sound, float pitch, float volume) implements class_1113 {
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, pitch, volume);
    }

    @Override
    public class_2960 method_4775() {
        return sound.comp_3319();
    }
}
