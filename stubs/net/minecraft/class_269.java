// Stand-in for Minecraft's Scoreboard (class_269): teams, team membership and the known score holders (the sidebar lines a runner adds).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class class_269 {
    private final Map<String, class_268> teams = new HashMap<>();
    private final Map<String, class_268> teamsByScoreHolder = new HashMap<>();
    public final List<class_9015> knownScoreHolders = new ArrayList<>();

    public class_268 method_1171(String name) {
        // A name already taken gives its existing team back here; the game's team creation throws
        // on a duplicate name.
        return teams.computeIfAbsent(name, n -> new class_268());
    }

    public boolean method_1172(String scoreHolderName, class_268 team) {
        teamsByScoreHolder.put(scoreHolderName, team);
        return true;
    }

    @Nullable
    public class_268 method_1164(String scoreHolderName) {
        return teamsByScoreHolder.get(scoreHolderName);
    }

    public Collection<class_9015> method_1178() {
        return knownScoreHolders;
    }
}
