/*
 * Runs the client's start-up check against the mod's web API and builds the chat text stored in
 * initializedMessage, which reports either success or the reason for failure. It records the
 * player's name, UUID and whether the wynntils mod is loaded, then requests version info. It stops
 * early with a prebuilt failure block when the response is missing, cannot be parsed, or does not
 * list the running version. Only after the success block is built does it set
 * WelraroClient.permitted, then fetch a key, register the player and start the first heartbeat
 * through Scheduler.
 */
package com.welraro.util.welraro;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welraro.WelraroClient;
import com.welraro.constant.ColorInteger;
import com.welraro.util.general.general;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;

import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class Initializer {
    /**
     * Overwritten by init once the version request has run, whether the check passed or failed.
     */
    public static class_2561 initializedMessage = class_2561.method_43473();

    private static final class_2561 failedInit = WynnCharacter.basicWynnChar("welraro initialization failed", ColorInteger.DARK_RED);
    private static final class_2561 successInit = WynnCharacter.basicWynnChar("welraro initialized", ColorInteger.DARK_GREEN);

    private static final class_2561 unknownVersions = new TextBlock()
            .addLine()
            .addTitle(failedInit)
            .addTitle("§4Cannot find allowed versions!")
            .addTitle("§cPlease report if this happens consistently!")
            .centralize().toText();

    private static final class_2561 outdatedVersion = new TextBlock()
            .addLine()
            .addTitle(failedInit)
            .addTitle("§4Outdated version")
            .addTitle("§cThis version is disabled, please update welraro")
            .addTitle("§fFind the latest version on §bModrinth")
            .centralize().toText();

    public static void init(){
        // Cleared first so that any early return leaves the client not permitted; it becomes true
        // only at the end of the success path.
        WelraroClient.permitted = false;

        TextBlock initBlock = new TextBlock();

        PlayerState.player.setPlayerName(class_310.method_1551().method_1548().method_1676());
        PlayerState.player.setPlayerUuid(class_310.method_1551().method_1548().method_44717().toString());
        PlayerState.player.setUsingWynntils(FabricLoader.getInstance().isModLoaded("wynntils"));

        JsonNode res = general.requestAPI("https://welraro-api.example/?fx=version");
        // A null response means the API could not be read, so the client stays unpermitted and
        // shows the unknown-versions block.
        if (res == null) {
            initializedMessage = unknownVersions;

            return;
        }

        List<String> vs;
        try {
            // Expects allowed_version to be a JSON array of strings; a type mismatch throws
            // JsonProcessingException, which is handled like a missing response.
            vs = Arrays.asList(new ObjectMapper().treeToValue(res.at("/allowed_version"), String[].class));
        } catch (JsonProcessingException e) {
            initializedMessage = unknownVersions;

            return;
        }

        // Exact string match: if allowed_version is ["1.2","1.3"] and the client runs 1.1, the
        // outdated block is shown and permitted stays false.
        if (!vs.contains(WelraroClient.version)) {
            initializedMessage = outdatedVersion;

            return;
        }

        String version = res.at("/version").asText();
        // An empty version field, which is also what asText gives for a missing node, counts as up
        // to date, so only a differing non-empty value triggers the update notice with the news
        // text.
        if (version.equals(WelraroClient.version) || version.equals("")) {
            initBlock.addTitle("§2wynnmod §ais §bup-to-date");
        } else {
            initBlock.addTitle("§2wynnmod §chas new updates!");
            initBlock.addLine(res.at("/news").asText());
        }

        // A blank value or the literal "none" means no message of the day is added.
        String motd = res.at("/motd").asText();

        if (motd != null && !motd.isBlank() && !motd.equals("none")) {
            initBlock.addTitle(motd);
        }

        // Same convention as motd: a blank value or "none" leaves WelraroClient.discord unchanged.
        String discord = res.at("/discord").asText();

        if (discord != null && !discord.isBlank() && !discord.equals("none")) {
            WelraroClient.discord = discord;
        }

        initBlock.addLine(class_2561.method_43470("Command List: ").method_54663(ColorInteger.WHITE)
                .method_10852(class_2561.method_43470("/welraro help").method_54663(ColorInteger.AQUA))
                .method_10852(class_2561.method_43470(" · ").method_54663(ColorInteger.DARK_GRAY))
                .method_10852(class_2561.method_43470("Config Menu: ").method_54663(ColorInteger.WHITE)
                .method_10852(class_2561.method_43470("/welraro config").method_54663(ColorInteger.AQUA))));

        // Any version string containing BETA, such as 2.0-BETA, adds a warning title.
        if (WelraroClient.version.contains("BETA")) {
            initBlock.addTitle(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("WARNING: ").method_54663(ColorInteger.PURE_RED))
                    .method_10852(class_2561.method_43470("Beta Version!").method_54663(ColorInteger.RAID)));
        }

        // The lines gathered in initBlock are appended beneath the success title.
        initializedMessage = new TextBlock()
                .addLine()
                .addTitle(successInit)
                .appendBlock(initBlock)
                .addLine()
                .centralizeTitle()
                .toText();

        // Set before the key and registration requests, so their outcome does not affect whether
        // the client is permitted.
        WelraroClient.permitted = true;

        // The key returned here is used by the registration request below and by every Scheduler
        // request that encrypts the password field.
        res = general.requestAPI("https://welraro-api.example/?fx=find_key&password=" + Cipher.encrypt(WelraroClient.password, WelraroClient.password));
        WelraroClient.key = res.at("/key").asText();

        res = general.requestAPI("https://welraro-api.example/?fx=add_player&uuid=" + PlayerState.player.getPlayerUuid() +
                "&name=" + PlayerState.player.getPlayerName() + "&ver=" + WelraroClient.version + "&password=" + Cipher.encrypt("password", WelraroClient.key));

        // The first heartbeat is sent right away with interval 0.
        if (WelraroClient.permitted) {
            Scheduler.heartbeat(0);
        }
    }
}
