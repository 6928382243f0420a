// Stand-in for Minecraft's ClientWorld (class_638): the player list and scoreboard a runner fills.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class class_638 {
    private final List<class_742> players = new ArrayList<>();
    private final class_269 scoreboard = new class_269();

    public List<class_742> method_18456() {
        return players;
    }

    public class_269 method_8428() {
        return scoreboard;
    }

    @Nullable
    public class_1297 method_8469(int id) {
        return null;
    }
}
