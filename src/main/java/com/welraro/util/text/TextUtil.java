package com.welraro.util.text;

import com.welraro.util.general.ShortUUID;
import com.welraro.util.text.emoji.WelraroChatEmoji;
import com.welraro.util.text.render.WelraroTextLine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class TextUtil {

    /**
     * Each run of code points sharing one style becomes a single piece with that style, so "ab" in
     * red then "c" in blue gives two pieces, "ab" and "c". Empty input gives a result with no
     * pieces.
     */
    public static class_2561 orderedTextToText(class_5481 orderedText) {
        class_5250 text = class_2561.method_43473();
        // Both holders are AtomicReferences only because the lambda below may capture effectively
        // final locals alone.
        AtomicReference<class_2583> lastStyle = new AtomicReference<>();
        AtomicReference<StringBuilder> stringBuilder = new AtomicReference<>(new StringBuilder());
        orderedText.accept((index, style, codePoint) -> {
            if (lastStyle.get() != null) {
                if (!lastStyle.get().equals(style)) {
                    text.method_10852(class_2561.method_43470(stringBuilder.get().toString()).method_10862(lastStyle.get()));
                    stringBuilder.set(new StringBuilder());
                    lastStyle.set(style);
                }
            } else {
                lastStyle.set(style);
            }

            // Character.toChars keeps supplementary code points intact by writing both halves of
            // the surrogate pair.
            stringBuilder.get().append(Character.toChars(codePoint));

            return true;
        });
        // The last run is never flushed inside the loop, so it must be appended here.
        if (!stringBuilder.get().isEmpty()) {
            text.method_10852(class_2561.method_43470(stringBuilder.get().toString()).method_10862(lastStyle.get()));
        }
        return text;
    }

    /**
     * Splits text so each colon pair becomes its own element and the elements concatenate back to
     * the input. For example, "hi :skull: there" gives ["hi ", ":skull:", " there"]. Pairs match
     * left to right, so "a:b:c:d" gives ["a", ":b:", "c:d"]. An unclosed colon stays joined to the
     * text before it, so "a:b" gives ["a:b"].
     */
    public static List<String> splitColon(String input) {
        List<String> result = new ArrayList<>();

        StringBuilder endStringBuilder = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();

        boolean findSecondColon = false;

        for (char c : input.toCharArray()) {
            if (c == ':') {
                // endStringBuilder is only non-empty here when this colon closes a pair. At that
                // point it holds the text before the opening colon.
                if (!endStringBuilder.isEmpty()) {
                    result.add(endStringBuilder.toString());
                }
                if (!findSecondColon) {
                    findSecondColon = true;
                    if (!stringBuilder.isEmpty()) {
                        endStringBuilder = stringBuilder;
                        stringBuilder = new StringBuilder();
                    }
                    stringBuilder.append(c);
                } else {
                    findSecondColon = false;
                    stringBuilder.append(c);
                    result.add(stringBuilder.toString());
                    endStringBuilder = new StringBuilder();
                    stringBuilder = new StringBuilder();
                }
            } else {
                stringBuilder.append(c);
            }
        }

        // A dangling opening colon and its tail are rejoined to the text before it.
        StringBuilder finalStringBuilder = endStringBuilder.append(stringBuilder);
        if (!finalStringBuilder.isEmpty()) {
            result.add(finalStringBuilder.toString());
        }

        return result;
    }

    public static boolean containWelraroTexture(class_5481 text) {
        return containWelraroTexture(orderedTextToText(text));
    }

    /**
     * Each entry of the list is split on its own, so a :name: spread across two entries is not
     * found.
     */
    public static boolean containWelraroTexture(class_2561 text) {
        List<class_2561> textList = text.method_44746();

        for (class_2561 component : textList) {
            List<String> results = splitColon(component.getString());

            for (String element : results) {
                // The length check keeps a lone ":" out, which passes both prefix and suffix
                // tests. splitColon returns exactly that for the input ":".
                if (element.startsWith(":") && element.endsWith(":") && element.length() >= 2) {
                    String identifier = element.substring(1, element.length() - 1);

                    // A failed short-UUID lookup is swallowed so the emoji lookup below still
                    // runs.
                    try {
                        if (ShortUUID.isShortUuid(identifier)) {
                            WelraroTextLine welraroTextLine = WelraroTextLine.fromShortUuid(identifier);
                            if (welraroTextLine != null) {
                                return true;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    WelraroChatEmoji texture = WelraroChatEmoji.getTexture(identifier);
                    if (texture != null) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Same test on the whole string of one node, but emoji names are tried before short UUIDs.
     */
    private static boolean nodeContainWelraroTexture(class_2561 text) {
        List<String> results = splitColon(text.getString());

        for (String element : results) {
            if (element.startsWith(":") && element.endsWith(":") && element.length() >= 2) {
                String identifier = element.substring(1, element.length() - 1);

                if (WelraroChatEmoji.getTexture(identifier) != null) {
                    return true;
                }

                try {
                    if (!ShortUUID.isShortUuid(identifier)) {
                        continue;
                    }

                    WelraroTextLine welraroTextLine = WelraroTextLine.fromShortUuid(identifier);
                    if (welraroTextLine == null) {
                        continue;
                    }

                    return true;
                } catch (Exception ignored) {
                }
            }
        }

        return false;
    }

    public static boolean isUUID(String string) {
        // Define a regular expression pattern for a UUID
        String uuidRegex = "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$";

        // Check if the string matches the UUID pattern
        return string != null && string.matches(uuidRegex);
    }

    /**
     * Empty parts from leading, trailing or doubled underscores are skipped. For example,
     * "_HELLO__world_" gives "Hello World".
     */
    public static String snakeToTitle(String input) {
        // Split the input string by underscores
        String[] parts = input.split("_");

        // Capitalize the first letter of each part and join them
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                result.append(Character.toUpperCase(part.charAt(0)))
                        .append(part.substring(1).toLowerCase())
                        .append(" ");
            }
        }

        // Trim any leading/trailing spaces and return the result
        return result.toString().trim();
    }

    /**
     * Keeps at most maxLength characters counted across all nodes. For nodes "abc" and "defg" with
     * maxLength 5, the result is "abc" then "de". The node that reaches the limit is rebuilt as a
     * literal with its own style. A negative maxLength makes substring throw.
     */
    public static class_2561 maxLength(class_2561 text, int maxLength) {
        class_5250 result = class_2561.method_43473();
        int count = 0;

        for (class_2561 node : text.method_44746()) {
            String textString = node.getString();
            if (textString.length() >= maxLength - count) {
                result.method_10852(class_2561.method_43470(textString.substring(0, maxLength - count)).method_10862(node.method_10866()));
                break;
            } else {
                result.method_10852(node);
                count += textString.length();
            }
        }

        return result;
    }

    public static class_2561 removeComponentIfContain(class_2561 text, String regex) {
        class_5250 result = class_2561.method_43473();

        for (class_2561 node : text.method_44746()) {
            // The argument is matched as plain text by contains, not as a regular expression. Any
            // node containing it is dropped whole.
            if (!node.getString().contains(regex)) {
                result.method_10852(node);
            }
        }

        return result;
    }

    public static class_2561 removeFromComponents(class_2561 text, String regex) {
        class_5250 result = class_2561.method_43473();

        for (class_2561 node : text.method_44746()) {
            if (!node.getString().contains(regex)) {
                result.method_10852(node);
                continue;
            }

            // Every occurrence is removed and the node's style kept. A node left empty is still
            // appended.
            result.method_10852(class_2561.method_43470(node.getString().replace(regex, "")).method_10862(node.method_10866()));
        }

        return result;
    }

    /**
     * Only the first node is read. An empty node list gives an empty text.
     */
    public static class_2561 getFirstWord(class_2561 text) {
        for (class_2561 node : text.method_44746()) {
            return class_2561.method_43470(node.getString().split(" ")[0]).method_10862(node.method_10866());
        }

        return class_2561.method_43473();
    }

    /**
     * Retrieves the lore components from the given ItemStack, if any exist.
     *
     * @param itemStack The ItemStack from which to extract the lore components.
     * @return The list of lore components if present, or null if not.
     */
    @Nullable
    public static List<class_2561> getLore(class_1799 itemStack) {
        // Get the LoreComponent
        class_9290 loreComponent = (class_9290) itemStack.method_57824(class_9334.field_49632);

        // Check if LoreComponent exists
        if (loreComponent == null) {
            return null;
        }

        return loreComponent.comp_2400();
    }

    /**
     * Debug dump to standard output. Color and font lines appear only when the style sets them.
     */
    public static void printText(class_2561 text) {
        System.out.println();
        System.out.println("**********");
        System.out.println("Text: " + text.getString());
        System.out.println("*****");
        System.out.println("Nodes:");
        for (class_2561 node : text.method_44746()) {
            System.out.println("    Text: " + node.getString());
            if (node.method_10866().method_10973() != null) {
                System.out.println("    Color: " + node.method_10866().method_10973().method_27723());
            }
            if (node.method_10866().method_27708() != null) {
                System.out.println("    Font: " + node.method_10866().method_27708().toString());
            }
            System.out.println("----------");
        }
        System.out.println("**********");
    }
}
