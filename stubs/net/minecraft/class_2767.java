// Stand-in for Minecraft's PlaySoundS2CPacket (class_2767): a sound played at a position.
package net.minecraft;

public class class_2767 {
    private final class_6880<class_3414> sound;
    private final double x;
    private final double y;
    private final double z;

    public class_2767(class_6880<class_3414> sound, double x, double y, double z) {
        // Coordinates are kept as exact doubles here; the game's packet rounds them to eighths of
        // a block.
        this.sound = sound;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_6880<class_3414> method_11894() {
        return sound;
    }

    public double method_11890() {
        return x;
    }

    public double method_11889() {
        return y;
    }

    public double method_11893() {
        return z;
    }
}
