package com.welraro.screen.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.screen.Ui;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.TextFieldWidget;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

class ConfigScreenTest {
    @Test
    void editsAreSavedWhenTheScreenCloses() {
        assertTrue(Game.run("/welraro config", "render").contains("[screen] ConfigScreen"));
        Ui.click(Ui.find("The Nameless Anomaly"));
        Ui.click(Ui.row("The Nameless Anomaly", TextButtonWidget.class).getFirst());
        Ui.type(Ui.row("Path Color", TextFieldWidget.class).getFirst(), "#123456");
        List<TextFieldWidget> position = Ui.row("Ascendancy Stand Position", TextFieldWidget.class);
        Ui.type(position.get(0), "12.5");
        Ui.type(position.get(1), "up");
        Ui.click(Ui.find("Communication"));
        Game.run("render");
        Ui.click(Ui.find("Party Ping"));
        Ui.click(Ui.row("Duration", TextButtonWidget.class).getLast());
        assertEquals("11", Ui.row("Duration", TextFieldWidget.class).getFirst().method_1882());
        Ui.type(Ui.row("Maximum Ping", TextFieldWidget.class).getFirst(), "60");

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
}
