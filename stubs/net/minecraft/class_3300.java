// Stand-in for Minecraft's ResourceManager (class_3300): finds assets/<namespace>/<path> on the class path.
package net.minecraft;

import java.net.URL;
import java.util.Optional;

public interface class_3300 {
    default Optional<class_3298> method_14486(class_2960 id) {
        URL url = class_3300.class.getResource("/assets/" + id.method_12836() + "/" + id.method_12832());
        return Optional.ofNullable(url).map(class_3298::new);
    }
}
