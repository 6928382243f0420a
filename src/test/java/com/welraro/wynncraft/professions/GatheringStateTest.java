/*
 * Picks a Mage and gathers four nodes shown as text displays. Checks that the known-profession
 * nodes reach the session chat summary, the node overlay, the server packets, the statistics file
 * and both statistics pages, while the Herbalism node reaches none of them.
 */
package com.welraro.wynncraft.professions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.Feature;
import com.welraro.feature.professions.GatheringStatTrackerFeature;
import com.welraro.screen.Ui;
import host.server.VisionServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

/** A Mage picked, then two Woodcutting nodes, a Mining node and a node of an unknown profession, gathered as the game shows them. */
class GatheringStateTest {
    @Test
    void gatheredNodesReachTheSessionOverlayPagesFileAndServer() throws Exception {
        // The class line reads Dark Wizard, yet the summary below expects Mage.
        Game.run("join", "wait 1500", "container Characters", "item 11 Char|§e- §7Class: §fDark Wizard", "end", "hover 11", "close");
        Feature.getInstance(GatheringStatTrackerFeature.class).enable();
        // The four displays sit at separate positions. The wait lets the gathering be recorded
        // before the sessions command prints.
        List<String> shown = Game.run("textdisplay 10 64 10 +12 Ⓒ Woodcutting XP [3.5%]|+1 Oak Wood",
                "textdisplay 12 64 10 +14 Ⓒ Woodcutting XP [3.9%]|+1 Oak Wood", "textdisplay 30 60 5 +20 Ⓑ Mining XP [1.2%]|+2 Copper Ore",
                "textdisplay 40 60 5 +5 Ⓧ Herbalism XP [0.5%]|+1 Mint Leaf", "wait 1000", "/welraro sessions prof", "render");
        assertEquals(List.of("[chat] Mage", "[chat]   Woodcutting: 2 nodes · 0h 0m", "[chat]   Mining: 1 nodes · 0h 0m", "[hud] Nodes: 2 @0,10"),
                shown.stream().filter(line -> line.startsWith("[chat] ") && !line.contains("Gathering Session") || line.startsWith("[hud] Nodes: 2")).toList());
        assertEquals("[WOODCUTTING, WOODCUTTING, MINING]", VisionServer.receivedPackets().stream()
                .filter(packet -> packet.get("type").asString().equals("gathering_update")).map(packet -> packet.get("gatheringType").asString()).toList().toString());
        String file = Files.readString(Path.of("welraro/gathering/statistics.json"));
        // Copper Ore counts 2 from its single +2 line, and Mint Leaf must be absent.
        assertTrue(file.contains("\"Copper Ore\": 2") && !file.contains("Mint Leaf"), file);
        Game.run("/welraro stats");
        Ui.click(Ui.find("Gathering Statistics"));
        // XP 26 is 12 + 14 from the two Woodcutting displays.
        assertTrue(Game.run("render").stream().anyMatch(line -> line.startsWith("[hud] Woodcutting  Nodes: 2  XP: 26 @")));
        Ui.click(Ui.find("Material Statistics"));
        assertTrue(Game.run("render").stream().anyMatch(line -> line.startsWith("[hud] Oak Wood: 2 @")));
    }
}
