/*
 * Opens the config screen through Game.run, then works its widgets either with Ui's click, row and
 * type, or with raw runner click lines built by clickAt. It then reads config.json with Jackson to
 * check what was stored. The first test edits settings of two features and expects the file
 * written on close. The second checks that a text setting appends typed text. The third checks
 * that the overlay font setting changes how the raid progress line is drawn. Render lines run
 * between category clicks and before that category's widgets are looked up by label.
 */
package com.welraro.screen.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.Feature;
import com.welraro.feature.raid.RaidStatTrackerFeature;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.screen.Ui;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.TextFieldWidget;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_339;
import org.junit.jupiter.api.Test;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

class ConfigScreenTest {
    @Test
    void editsAreSavedWhenTheScreenCloses() {
        assertTrue(Game.run("/welraro config", "render").contains("[screen] ConfigScreen"));
        Ui.click(Ui.find("The Nameless Anomaly"));
        // The first text button in the feature's row is clicked; tna_Feature being saved as true
        // shows it enables the feature.
        Ui.click(Ui.row("The Nameless Anomaly", TextButtonWidget.class).getFirst());
        // "#123456" is expected to be stored as colour 0x123456 with a separate alpha of 255, so a
        // hex colour without alpha is fully opaque.
        Ui.type(Ui.row("Path Color", TextFieldWidget.class).getFirst(), "#123456");
        List<TextFieldWidget> position = Ui.row("Ascendancy Stand Position", TextFieldWidget.class);
        Ui.type(position.get(0), "12.5");
        // "up" is not a number: X is saved as the typed 12.5, while Y is expected to keep 31.0
        // rather than take the invalid text.
        Ui.type(position.get(1), "up");
        Ui.click(Ui.find("Communication"));
        Game.run("render");
        Ui.click(Ui.find("Party Ping"));
        // The last button in the Duration row is expected to leave the value at 11. The field
        // shows it at once and the file keeps it.
        Ui.click(Ui.row("Duration", TextButtonWidget.class).getLast());
        assertEquals("11", Ui.row("Duration", TextFieldWidget.class).getFirst().method_1882());
        Ui.type(Ui.row("Maximum Ping", TextFieldWidget.class).getFirst(), "60");

        // The close line's output is expected to report writing welraro/config.json before the
        // file is read back.
        assertTrue(Game.run("close").contains("[file] welraro/config.json"));
        JsonNode saved = new ObjectMapper().readTree(Path.of("welraro/config.json").toFile());
        assertTrue(saved.get("tna_Feature").asBoolean());
        assertEquals(0x123456, saved.get("tna_pathColor").asInt());
        assertEquals(255, saved.get("tna_pathColorAlpha").asInt());
        assertEquals(12.5, saved.get("tna_ascendancyStandPosX").asDouble());
        assertEquals(31.0, saved.get("tna_ascendancyStandPosY").asDouble());
        assertEquals(60, saved.get("partyPing_maxPing").asInt());
        assertEquals(11, saved.get("partyPing_pingDuration").asInt());
    }

    /**
     * Builds a "click x y" line at the widget's centre using integer halves; for example, x 100
     * with width 25 gives 112. The given lines are appended so they run in the same Game.run call
     * right after the click.
     */
    private static List<String> clickAt(class_339 widget, String... then) {
        List<String> lines = new ArrayList<>(List.of("click " + (widget.method_46426() + widget.method_25368() / 2) + " " + (widget.method_46427() + widget.method_25364() / 2)));
        lines.addAll(List.of(then));
        return Game.run(lines.toArray(String[]::new));
    }

    @Test
    void aTextSettingTakesTheTypedTextAndIsSaved() {
        Game.run("/welraro config", "render");
        Ui.click(Ui.find("The Canyon Colossus"));
        // The line holds two spaces, so " GO" is written into the clicked field. Escape then
        // saves, and the stored "KILL CORES GO" shows the typed text is added to what the field
        // held.
        clickAt(Ui.row("Warning Text", TextFieldWidget.class).getFirst(), "write  GO", "press escape");
        assertEquals("KILL CORES GO", new ObjectMapper().readTree(Path.of("welraro/config.json").toFile()).get("tcc_warningText").asString());
    }

    @Test
    void theOverlayFontChangesHowTheRaidProgressOverlayIsDrawn() {
        Game.run("join");
        // The overlay setting is found among the feature's settings by its display name and cast
        // to OverlayConfig to switch it on.
        Feature.getInstance(RaidStatTrackerFeature.class).getSettings().stream().filter(entry -> entry.getDisplayName().equals("Raid Progress Overlay"))
                .forEach(entry -> ((OverlayConfig) entry).getEnabledConfig().set(true));
        // Pattern for the room line: the running time's milliseconds vary, so \d{3} accepts any
        // value.
        String room = "\\[hud] Slimey Platform: 0:00\\.\\d{3}";
        // With the default font, the time is followed by a plain space before "[--] (0)".
        assertTrue(Game.run("title Your equipment and potions are locked", "title Nest of The Grootslangs", "scoreboard Raid:|Hold the platform", "tick", "render")
                .stream().anyMatch(line -> line.matches(room + " \\[--] \\(0\\) @.*")));
        Game.run("/welraro config", "render");
        Ui.click(Ui.find("Uncategorized"));
        Game.run("render");
        Ui.click(Ui.find("Overlays"));
        // The first Font Style button changes the font, and escape closes the screen.
        clickAt(Ui.row("Font Style", TextButtonWidget.class).getFirst(), "press escape");
        // the five font's digits differ in width: the running time is padded to its widest digits, the gap is an offset
        List<String> five = Game.run("render");
        // The same room line is expected with three characters in place of the single space before
        // "[--]".
        assertTrue(five.stream().anyMatch(line -> line.matches(room + "\uF803\uF802\uF801\\[--] \\(0\\) @.*")), five::toString);
    }
}
