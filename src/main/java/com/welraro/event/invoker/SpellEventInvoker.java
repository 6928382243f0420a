/*
 * Detects spell casts by pairing two events. When the selected slot's item name matches
 * SPELL_PATTERN, its name and cost become the pending lastData. The next overlay message that
 * contains one of four click sequences consumes that data and fires SpellEvents.Spells with the
 * matching SpellType. After a cast, casted makes the listener ignore overlay messages until one
 * contains an EMPTY_CLICKS entry. All state is static and shared by the two listeners that
 * register() adds.
 */
package com.welraro.event.invoker;

import com.welraro.event.events.ItemUpdateEvent;
import com.welraro.event.events.OverlayMessageEvent;
import com.welraro.event.events.SpellEvents;
import com.welraro.util.general.general;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class SpellEventInvoker {
    /**
     * RIGHT_CLICKS and LEFT_CLICKS are read by the same index in checkSpellPattern, and the loop
     * runs over LEFT_CLICKS.size(). So RIGHT_CLICKS must be at least as long, or get(i) throws
     * IndexOutOfBoundsException.
     */
    private static final List<String> RIGHT_CLICKS = List.of(
            "\uE101",
            "\uE104"
    );
    private static final List<String> LEFT_CLICKS = List.of(
            "\uE100",
            "\uE103"
    );
    private static final List<String> EMPTY_CLICKS = List.of(
            "\uE102",
            "\uE105"
    );
    private static final String SEPARATORS = "\uE106";
    private static final String SPACE = " ";
    /**
     * Example: "Heal spell cast! [-30 ✺]" gives spell "Heal" and cost "30". The reluctant .+? ends
     * the name at the first " spell cast!", and the anchors require the whole name to match.
     */
    private static final Pattern SPELL_PATTERN = Pattern.compile("^(?<spell>.+?) spell cast!\\s*\\[-(?<cost>\\d+)\\s*✺]$");
    /**
     * True from a fired cast until an overlay message contains an EMPTY_CLICKS entry.
     */
    private static boolean casted = false;
    /**
     * Null means no spell is pending. Each matching item update overwrites it, so only the latest
     * match is kept.
     */
    private static SpellData lastData = null;

    public static void register() {
        ItemUpdateEvent.SELECTED_SLOT.register(itemStack -> {
            // The name is passed through general.removeColorPrefix before matching, so the
            // anchored pattern is applied to that result.
            String name = general.removeColorPrefix(itemStack.method_7964().getString());
            Matcher matcher = SPELL_PATTERN.matcher(name);
            // A non-matching item leaves lastData unchanged, so a pending spell survives switching
            // to another item.
            if (matcher.find()) {
                String spell = matcher.group("spell");
                // parseIntSafe gets the captured digits with 0 as its fallback value.
                int cost = general.parseIntSafe(matcher.group("cost"), 0);
                lastData = new SpellData(spell, cost);
            }
        });

        OverlayMessageEvent.EVENT.register(((message, tinted) -> {
            String messageString = message.getString();
            // After a cast, wait for an empty click sequence before matching again
            if (casted) {
                for (String emptyClick : EMPTY_CLICKS) {
                    if (messageString.contains(emptyClick)) {
                        casted = false;
                        break;
                    }
                }
                // Always returns, so the message that resets casted is never itself checked for a
                // combo.
                return;
            }

            // Without pending data the message is ignored and casted stays false.
            if (lastData == null) return;

            // lastData is cleared before dispatch, so one matching item update yields at most one
            // cast event.
            casted = true;
            SpellData pending = lastData;
            lastData = null;

            // Checked in order FIRST to FOURTH, so if a message contains several combos the
            // earliest type in this chain wins.
            if (containsFirstSpell(messageString)) {
                SpellEvents.Spells.EVENT.invoker().invoke(SpellEvents.SpellType.FIRST, pending);
            } else if (containsSecondSpell(messageString)) {
                SpellEvents.Spells.EVENT.invoker().invoke(SpellEvents.SpellType.SECOND, pending);
            } else if (containsThirdSpell(messageString)) {
                SpellEvents.Spells.EVENT.invoker().invoke(SpellEvents.SpellType.THIRD, pending);
            } else if (containsFourthSpell(messageString)) {
                SpellEvents.Spells.EVENT.invoker().invoke(SpellEvents.SpellType.FOURTH, pending);
            } else {
                // No combo found, so the pending data is put back and casted reset, and the next
                // overlay message is tried again.
                lastData = pending;
                casted = false;
            }
        }));
    }

    private static boolean containsFirstSpell(String message) {
        return checkSpellPattern(message, 0);
    }

    private static boolean containsSecondSpell(String message) {
        return checkSpellPattern(message, 1);
    }

    private static boolean containsThirdSpell(String message) {
        return checkSpellPattern(message, 2);
    }

    private static boolean containsFourthSpell(String message) {
        return checkSpellPattern(message, 3);
    }

    // Each spell matches its click combo in either orientation (right-first or left-first)
    private static boolean checkSpellPattern(String message, int patternType) {
        // Each index pairs RIGHT_CLICKS.get(i) with LEFT_CLICKS.get(i); entries with different
        // indexes are never mixed in one combo.
        for (int i = 0; i < LEFT_CLICKS.size(); i++) {
            String left = LEFT_CLICKS.get(i);
            String right = RIGHT_CLICKS.get(i);
            String rightFirst, leftFirst;

            // Every combo is three clicks joined by SPACE, SEPARATORS, SPACE. Case 0 is
            // right-left-right or left-right-left; case 1 is three of the same; case 2 is
            // right-left-left or left-right-right; case 3 is right-right-left or left-left-right.
            switch (patternType) {
                case 0 -> {
                    rightFirst = right + SPACE + SEPARATORS + SPACE + left + SPACE + SEPARATORS + SPACE + right;
                    leftFirst = left + SPACE + SEPARATORS + SPACE + right + SPACE + SEPARATORS + SPACE + left;
                }
                case 1 -> {
                    rightFirst = right + SPACE + SEPARATORS + SPACE + right + SPACE + SEPARATORS + SPACE + right;
                    leftFirst = left + SPACE + SEPARATORS + SPACE + left + SPACE + SEPARATORS + SPACE + left;
                }
                case 2 -> {
                    rightFirst = right + SPACE + SEPARATORS + SPACE + left + SPACE + SEPARATORS + SPACE + left;
                    leftFirst = left + SPACE + SEPARATORS + SPACE + right + SPACE + SEPARATORS + SPACE + right;
                }
                case 3 -> {
                    rightFirst = right + SPACE + SEPARATORS + SPACE + right + SPACE + SEPARATORS + SPACE + left;
                    leftFirst = left + SPACE + SEPARATORS + SPACE + left + SPACE + SEPARATORS + SPACE + right;
                }
                // Any patternType outside 0 to 3 returns false at once, without checking the
                // message.
                default -> {
                    return false;
                }
            }

            // A substring check, so text before or after the combo does not prevent a match.
            if (message.contains(rightFirst) || message.contains(leftFirst)) {
                return true;
            }
        }
        return false;
    }
}
