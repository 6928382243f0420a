// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): records every chat line and command sent, for a runner to print, and holds the tab list's entries.
package net.minecraft;

import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_634 extends class_8673 {
    /** Chat lines as typed; commands with a leading "/". */
    public final List<String> sent = new ArrayList<>();
    /** The tab list's entries, as the server lists them. */
    public final List<class_640> playerList = new ArrayList<>();

    public class_634(class_310 client, class_2535 connection, class_8675 connectionState) {
        super(client, connection, connectionState);
    }

    public Collection<class_640> method_2880() {
        return playerList;
    }

    public void method_45729(String content) {
        sent.add(content);
    }

    /** Fabric API runs client commands first; only the others go to the server. */
    public void method_45730(String command) {
        if (!ClientCommandInternals.executeCommand(command)) sent.add("/" + command);
    }

    public boolean method_45731(String command) {
        if (!ClientCommandInternals.executeCommand(command)) sent.add("/" + command);
        return true;
    }

    public void method_11109(class_2653 packet) {
    }
}
