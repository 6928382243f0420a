// Stand-in for Minecraft's CustomModelDataComponent (class_9280): only the float list the mod reads.
package net.minecraft;

import java.util.List;

public record class_9280(List<Float> comp_3354) {
}
