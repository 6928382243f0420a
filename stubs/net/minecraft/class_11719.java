// Stand-in for Minecraft's StyleSpriteSource (class_11719): the font source a Style names; class_11721 = Font(Identifier).
package net.minecraft;

public interface class_11719 {
    record class_11721(class_2960 id) implements class_11719 {
    }
}
