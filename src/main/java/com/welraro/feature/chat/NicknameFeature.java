/*
 * Rewrites incoming chat so that nicked players show their real name, with the nickname moved into
 * the hover. Each flattened part of a chat message is checked for a text hover of the form
 * "nickname's real name is realName". A matching part gets its nickname swapped for the real name
 * and a new hover reading "realName's nickname is nickname"; every other part is copied unchanged.
 * getFirstRealName reads real names from the same hovers, and also from the reversed form when
 * Welraro.COMPAT.isUsingWynntils() holds.
 */
package com.welraro.feature.chat;

import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.component.ConfigCategories;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

@Environment(EnvType.CLIENT)
public class NicknameFeature extends Feature {
    /**
     * The lazy group ends the nickname at the first "'s real ", so "abc's real name is xyz" gives
     * nickname abc and realName xyz.
     */
    public static final Pattern NICKED_HOVER_PATTERN = Pattern.compile("(?<nickname>.+?)'s real (?:username|name) is (?<realName>.+)");
    /**
     * This is the reversed form, the same shape of hover that reverseNicked writes.
     */
    public static final Pattern NICKED_HOVER_PATTERN_WYNNTILS = Pattern.compile("(?<realName>.+?)'s nickname is (?<nickname>.+)");

    public NicknameFeature() {
        super("Reversed Nickname", """
                Instead of showing player's nickname and a hover to reveal real name, vice versa
                (This will make nicked players show their real name in chat with a hover to reveal their nickname)""",
                false, ConfigCategories.CHAT);
    }

    @EventHandler(phase = Phase.PRE)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        // Running in PRE means the rewritten text is the one that gets shown.
        event.setText(reverseNicked(event.getText()));
    }

    /**
     * Returns the real name from the first flattened part whose text hover matches. The Wynntils
     * form is tried only when Wynntils is in use. Returns null if nothing matches.
     */
    public static String getFirstRealName(class_2561 message) {
        for(class_2561 text : message.method_44746()) {
            class_2568 event = text.method_10866().method_10969();
            if(event == null) {
                continue;
            }
            // Only a show-text hover yields a text, so a part with any other hover action is
            // skipped.
            class_2561 hover = event instanceof class_2568.class_10613(class_2561 shown) ? shown : null;
            if(hover == null) {
                continue;
            }
            Matcher matcher = NICKED_HOVER_PATTERN.matcher(hover.getString());
            if(matcher.matches()) {
                return matcher.group("realName");
            }
            if(Welraro.COMPAT.isUsingWynntils()) {
                Matcher matcherWynntils = NICKED_HOVER_PATTERN_WYNNTILS.matcher(hover.getString());
                if(matcherWynntils.matches()) {
                    return matcherWynntils.group("realName");
                }
            }
        }
        // Also reached for an empty message, since there are no parts to check.
        return null;
    }

    public static class_2561 reverseNicked(class_2561 message) {
        // Every part is appended to this empty text in order, rebuilt or copied, so unmatched
        // parts keep both their text and their style.
        class_5250 result = class_2561.method_43473();
        for(class_2561 text : message.method_44746()) {
            class_2568 event = text.method_10866().method_10969();
            if(event == null) {
                result.method_10852(text);
                continue;
            }
            class_2561 hover = event instanceof class_2568.class_10613(class_2561 shown) ? shown : null;
            if(hover == null) {
                result.method_10852(text);
                continue;
            }
            Matcher matcher = NICKED_HOVER_PATTERN.matcher(hover.getString());
            if(!matcher.matches()) {
                result.method_10852(text);
                continue;
            }
            // Only the first occurrence of the nickname in this part's visible text is replaced. A
            // part that lacks the nickname keeps its text but still gets the new hover.
            String realName = matcher.group("realName");
            String nickname = matcher.group("nickname");
            // The names are drawn white and the joining words gray.
            class_2561 hoverText = class_2561.method_43473()
                    .method_10852(class_2561.method_43470(realName).method_54663(ColorInteger.WHITE))
                    .method_10852(class_2561.method_43470("'s nickname is ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(nickname).method_54663(ColorInteger.WHITE));
            // The new hover uses the "X's nickname is Y" form, so a second pass leaves this part
            // alone. getFirstRealName finds it in that form only when Wynntils is in use.
            result.method_10852(class_2561.method_43470(text.getString().replaceFirst(nickname, realName)) // append text
                    .method_10862(text.method_10866()) // maintain style
                    .method_27694(style -> style.method_10949(new class_2568.class_10613(hoverText)))); // modify hover event
        }
        return result;
    }
}
