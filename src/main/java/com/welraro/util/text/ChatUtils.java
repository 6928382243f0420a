package com.welraro.util.text;

import com.welraro.WelraroClient;
import com.welraro.config.Config;
import com.welraro.constant.ColorInteger;
import com.welraro.feature.communication.functions.WorldPing;
import com.welraro.util.general.general;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.welraro.Cipher;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

@Environment(EnvType.CLIENT)
public class ChatUtils {
    /**
     * The lazy nickname group splits at the first "'s real ", and matches() requires the whole
     * hover string to fit.
     */
    public static final Pattern NICKED_HOVER_PATTERN = Pattern.compile("(?<nickname>.+?)'s real (?:username|name) is (?<realName>.+)");
    public static final Pattern NICKED_HOVER_PATTERN_WYNNTILS = Pattern.compile("(?<realName>.+?)'s nickname is (?<nickname>.+)");

    /**
     * Returns the real name from the first flattened part whose text hover matches. The Wynntils
     * form is tried only when that flag is set. Returns null if nothing matches.
     */
    public static String getFirstRealName(class_2561 message) {
        for(class_2561 text : message.method_44746()) {
            class_2568 event = text.method_10866().method_10969();
            if(event == null) {
                continue;
            }
            class_2561 hover = event.method_10891(class_2568.class_5247.field_24342);
            if(hover == null) {
                continue;
            }
            Matcher matcher = NICKED_HOVER_PATTERN.matcher(hover.getString());
            if(matcher.matches()) {
                return matcher.group("realName");
            }
            if(PlayerState.player.isUsingWynntils()) {
                Matcher matcherWynntils = NICKED_HOVER_PATTERN_WYNNTILS.matcher(hover.getString());
                if(matcherWynntils.matches()) {
                    return matcherWynntils.group("realName");
                }
            }
        }
        return null;
    }

    /**
     * Parts without a matching text hover are appended unchanged. Only the standard pattern is
     * recognised here.
     */
    public static class_2561 reverseNicked(class_2561 message) {
        class_5250 result = class_2561.method_43473();
        for(class_2561 text : message.method_44746()) {
            class_2568 event = text.method_10866().method_10969();
            if(event == null) {
                result.method_10852(text);
                continue;
            }
            class_2561 hover = event.method_10891(class_2568.class_5247.field_24342);
            if(hover == null) {
                result.method_10852(text);
                continue;
            }
            Matcher matcher = NICKED_HOVER_PATTERN.matcher(hover.getString());
            if(!matcher.matches()) {
                result.method_10852(text);
                continue;
            }
            String realName = matcher.group("realName");
            String nickname = matcher.group("nickname");
            class_2561 hoverText = class_2561.method_43473()
                    .method_10852(class_2561.method_43470(realName).method_54663(ColorInteger.WHITE))
                    .method_10852(class_2561.method_43470("'s nickname is ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(nickname).method_54663(ColorInteger.WHITE));
            // The new hover uses the "X's nickname is Y" form, so a second pass leaves this part
            // alone. getFirstRealName finds it in that form only when isUsingWynntils is set.
            result.method_10852(class_2561.method_43470(text.getString().replaceFirst(nickname, realName)) // append text
                    .method_10862(text.method_10866()) // maintain style
                    .method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, hoverText)))); // modify hover event
        }
        return result;
    }

    /**
     * The message is returned unchanged unless both markers are present and the key is not
     * "not_found". The payload is the text between the first "wmcom'" and the next "wmeoc'"; e.g.
     * "a wmcom'AB C wmeoc' b" gives "AB C ", which becomes "ABC" after whitespace and non-ASCII
     * are stripped.
     */
    public static class_2561 welraroChatComms(class_2561 message, String messageContent) {
        if(!messageContent.contains("wmcom'") || !messageContent.contains("wmeoc'") || WelraroClient.key.equalsIgnoreCase("not_found")) {
            return message;
        }
        String[] splitted = messageContent.split("wmcom'");
        String encryptedText = "";
        if (splitted.length > 1) {
            String[] splitted2 = splitted[1].split("wmeoc'");
            encryptedText = splitted2[0];
        }
        if (encryptedText.isBlank()) {
            return message;
        }
        // Failures in decrypting, parsing, casting or reading the vector all fall back to the
        // original message.
        try {
            String decryptedText = Cipher.decrypt(encryptedText.replaceAll("[\\s]|[^\\x00-\\x7F]", ""), WelraroClient.key);
            HashMap<String, Object> map = general.parseStringToHashMap(decryptedText);
            if (!map.containsKey("function") || !map.containsKey("context")) {
                return message;
            }
            String function = (String) map.get("function");
            String context = (String) map.get("context");
            // Only the "ping" function is turned into a chat node; any other function leaves the
            // message as it was.
            if (!function.equalsIgnoreCase("ping")) {
                return message;
            }
            class_243 vec = WorldPing.getVecFromString(context);
            String finalEncryptedText = encryptedText.replaceAll("[\\s]|[^\\x00-\\x7F]", "");
            // Colour comes from Config.pingChatColor. Of the three style flags, one is set to
            // Config.receivePing and two to its negation.
            class_2561 pingNode =
                    class_2561.method_43470("Pinged " + vec.field_1352 + ", " + vec.field_1351 + ", " + vec.field_1350)
                            .method_27694(style -> style.method_10949(new class_2568(
                                    class_2568.class_5247.field_24342, class_2561.method_43470(
                                                "§7Ping Information:" +
                                                        "\n§8Location: §d" + vec.field_1352 + ", " + vec.field_1351 + ", " + vec.field_1350 +
                                                        "\n§8Duration: §3" + Config.pingDuration +
                                                        "\n§8Distance Indicator: " + (Config.pingDistanceIndicator ? "§aRendered" : "§cNot rendered") +
                                                        "\n§8Play Sound: " + (Config.pingPlaySound ? "§aPlayed" : "§cNot played") +
                                                        "\n§7Identified:" +
                                                        "\n§8" + finalEncryptedText +
                                                        "\n" + (Config.receivePing ? "" : "\n§cPing system is §4disabled§c, this ping was not rendered §f/ping") +
                                                        "\n§7Welraro Ping System"))))
                            .method_54663(class_5251.method_27717(general.convertToRGBInt(Config.pingChatColor)).method_27716())
                            .method_27694(style -> style.method_30938(Config.receivePing))
                            .method_27694(style -> style.method_10978(!Config.receivePing))
                            .method_27694(style -> style.method_36140(!Config.receivePing));
            // finalText starts empty with message's style, and only method_10855 siblings are
            // copied into it. Siblings from the one holding "wmcom'" through the one holding
            // "wmeoc'" are replaced by a single pingNode. If the span is never closed, everything
            // after "wmcom'" is dropped.
            class_5250 finalText = class_2561.method_43473().method_27696(message.method_10866());
            boolean encryption = false;
            for(class_2561 sibling : message.method_10855()) {
                String siblingContent = sibling.getString();
                if(siblingContent.contains("wmcom'") && !encryption) {
                    encryption = true;
                }
                if(siblingContent.contains("wmeoc'") && encryption) {
                    finalText.method_10852(pingNode);
                    encryption = false;
                }
                if(!siblingContent.contains("wmcom'") && !siblingContent.contains("wmeoc'") && !encryption) {
                    finalText.method_10852(sibling);
                }
            }
            return finalText;
        }
        catch (Exception e) {
            return message;
        }
    }
}
