// Stand-in for Minecraft's ClientWorld (class_638): the player list, other entities and scoreboard a runner fills.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

public class class_638 {
    private final List<class_742> players = new ArrayList<>();
    private final class_269 scoreboard = new class_269();
    /** The entities other than players that the server has put in the world (the runner adds them). */
    public final List<class_1297> entities = new ArrayList<>();

    public List<class_742> method_18456() {
        return players;
    }

    public Iterable<class_1297> method_18112() {
        return Stream.<class_1297>concat(players.stream(), entities.stream()).toList();
    }

    public class_269 method_8428() {
        return scoreboard;
    }

    @Nullable
    public class_1297 method_8469(int id) {
        return null;
    }
}
