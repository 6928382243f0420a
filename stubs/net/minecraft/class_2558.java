// Stand-in for Minecraft's ClickEvent (class_2558): the click actions the mod builds (open URL, run command) as records.
package net.minecraft;

import java.net.URI;

public interface class_2558 {
    record class_10608(URI uri) implements class_2558 {
    }

    record class_10609(String command) implements class_2558 {
    }
}
