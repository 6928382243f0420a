/*
 * Static helpers for Minecraft text. They turn ordered text back into styled text and find
 * colon-wrapped emoji names through the emoji service. They also cut, trim or filter a text node
 * by node, keeping each node's style, and parse '&' colour codes. The rest format numbers and
 * titles, wrap strings to a pixel width and draw text that scrolls when it does not fit its box.
 * Every method is static and keeps no state between calls, apart from the fixed colour table that
 * parseCodes reads.
 */
package com.welraro.util.text;

import com.welraro.constant.ColorInteger;
import com.welraro.service.Services;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class TextUtils {

    /**
     * Rebuilds a text from an ordered text by gathering neighbouring code points of the same style
     * into one literal piece carrying that style.
     */
    public static class_2561 orderedTextToText(class_5481 orderedText) {
        class_5250 text = class_2561.method_43473();
        // The visitor lambda cannot reassign locals, so the current style and the buffer sit in
        // AtomicReference holders.
        AtomicReference<class_2583> lastStyle = new AtomicReference<>();
        AtomicReference<StringBuilder> stringBuilder = new AtomicReference<>(new StringBuilder());
        orderedText.accept((index, style, codePoint) -> {
            if (lastStyle.get() != null) {
                // A change of style closes the buffered run under the old style before the new run
                // starts.
                if (!lastStyle.get().equals(style)) {
                    text.method_10852(class_2561.method_43470(stringBuilder.get().toString()).method_10862(lastStyle.get()));
                    stringBuilder.set(new StringBuilder());
                    lastStyle.set(style);
                }
            } else {
                lastStyle.set(style);
            }

            stringBuilder.get().append(Character.toChars(codePoint));

            // Returning true tells the visitor to keep going to the last code point.
            return true;
        });
        // The last run is only added here, after visiting ends; an empty ordered text gives an
        // empty text.
        if (!stringBuilder.get().isEmpty()) {
            text.method_10852(class_2561.method_43470(stringBuilder.get().toString()).method_10862(lastStyle.get()));
        }
        return text;
    }

    /**
     * Splits a string so that each colon-wrapped token becomes its own piece. "a:b:c" gives "a",
     * ":b:", "c", while "a:b", with no closing colon, stays as the single piece "a:b".
     */
    public static List<String> splitColon(String input) {
        List<String> result = new ArrayList<>();

        StringBuilder endStringBuilder = new StringBuilder();
        StringBuilder stringBuilder = new StringBuilder();

        boolean findSecondColon = false;

        for (char c : input.toCharArray()) {
            if (c == ':') {
                // At a closing colon this emits the text that came before the opening colon, just
                // ahead of the token itself.
                if (!endStringBuilder.isEmpty()) {
                    result.add(endStringBuilder.toString());
                }
                if (!findSecondColon) {
                    findSecondColon = true;
                    if (!stringBuilder.isEmpty()) {
                        // The text before an opening colon is held apart so it can be emitted
                        // alone if the token closes, or joined back on if it never does.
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

        // An unclosed token joins back onto the text held before it, so no characters are lost.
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
     * True when any node's string holds a colon-wrapped token whose inner name the emoji service
     * has a texture for. A token split across two styled nodes is not seen here.
     */
    public static boolean containWelraroTexture(class_2561 text) {
        List<class_2561> textList = text.method_44746();

        for (class_2561 component : textList) {
            List<String> results = splitColon(component.getString());

            for (String element : results) {
                // The length check lets a lone ":" pass neither test by mistake as an opening and
                // closing colon at once.
                if (element.startsWith(":") && element.endsWith(":") && element.length() >= 2) {
                    String identifier = element.substring(1, element.length() - 1);

                    if (Services.emoji.textureOf(identifier).isPresent()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Same test on the whole string of one node.
     */
    private static boolean nodeContainWelraroTexture(class_2561 text) {
        // This tests the whole string of the text in one piece, so a token spread over several
        // nodes is still found.
        List<String> results = splitColon(text.getString());

        for (String element : results) {
            if (element.startsWith(":") && element.endsWith(":") && element.length() >= 2) {
                String identifier = element.substring(1, element.length() - 1);

                if (Services.emoji.textureOf(identifier).isPresent()) {
                    return true;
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
     * "FIRE_DAMAGE" gives "Fire Damage"; empty parts from leading, trailing or doubled underscores
     * are skipped.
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
     * Keeps at most maxLength characters counted across nodes. With maxLength 4 and nodes "ab" and
     * "cde", it keeps "ab" whole, then cuts "cde" to "cd" in that node's style and drops any nodes
     * after it.
     */
    public static class_2561 maxLength(class_2561 text, int maxLength) {
        class_5250 result = class_2561.method_43473();
        int count = 0;

        for (class_2561 node : text.method_44746()) {
            String textString = node.getString();
            // A node that exactly fills the remaining room also takes this branch, so the loop
            // stops there.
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

    /**
     * Drops each node whose string contains the argument, using a plain substring test, and keeps
     * the other nodes as they are.
     */
    public static class_2561 removeComponentIfContain(class_2561 text, String regex) {
        class_5250 result = class_2561.method_43473();

        for (class_2561 node : text.method_44746()) {
            if (!node.getString().contains(regex)) {
                result.method_10852(node);
            }
        }

        return result;
    }

    /**
     * Unlike removeComponentIfContain, nodes are kept. Each node that contains the argument is
     * rebuilt as a literal with every occurrence removed and the node's style.
     */
    public static class_2561 removeFromComponents(class_2561 text, String regex) {
        class_5250 result = class_2561.method_43473();

        for (class_2561 node : text.method_44746()) {
            if (!node.getString().contains(regex)) {
                result.method_10852(node);
                continue;
            }

            result.method_10852(class_2561.method_43470(node.getString().replace(regex, "")).method_10862(node.method_10866()));
        }

        return result;
    }

    /**
     * Only the first node is read, and its text up to the first space is returned in that node's
     * style. A text with no nodes gives an empty text.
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
        class_9290 loreComponent = itemStack.method_57824(class_9334.field_49632);

        // Check if LoreComponent exists
        if (loreComponent == null) {
            // A stack without a lore component gives null rather than an empty list, so callers
            // must check.
            return null;
        }

        return loreComponent.comp_2400();
    }

    /**
     * Writes the text and each node's string to standard output. The colour and font lines are
     * printed only when the node's style sets them.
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

    /**
     * Draws the text vertically centred between top and bottom. Text that fits is centred on
     * centerX, kept inside left..right; wider text is clipped there and scrolls back and forth.
     */
    public static void drawScrollableText(class_332 context, class_327 font, class_2561 text, int centerX, int left, int top, int right, int bottom, int color) {
        int width = font.method_27525(text);
        // The half of the spare height centres the font line; the extra pixel moves it down by
        // one.
        int y = (top + bottom - font.field_2000) / 2 + 1;
        int room = right - left;
        if (width <= room) {
            // Clamps the centred start into the box: with centerX 100, width 40, left 90 and right
            // 200, the start of 80 is raised to 90.
            int x = Math.max(left, Math.min(centerX - width / 2, right - width));
            context.method_51439(font, text, x, y, color, true);
            return;
        }
        int overflow = width - room;
        double seconds = System.currentTimeMillis() / 1000.0;
        // The scroll takes half a second per pixel of overflow for each back-and-forth, but never
        // less than 3 seconds; 20 pixels of overflow gives 10 seconds.
        double period = Math.max(overflow * 0.5, 3.0);
        // The cosine sweeps from -1 to 1, and the sine of a quarter turn of it slows the motion
        // near both ends. The result is mapped to 0..1, so the scroll pauses at each edge.
        double progress = Math.sin(Math.PI / 2 * Math.cos(Math.PI * 2 * seconds / period)) / 2 + 0.5;
        // The scissor clips the scrolled text to the box, and it must be closed again after the
        // draw.
        context.method_44379(left, top, right, bottom);
        context.method_51439(font, text, left - (int) Math.round(progress * overflow), y, color, true);
        context.method_44380();
    }

    /** 999 stays "999"; larger numbers get K, M, B or T with up to two decimals: 1234567 gives "1.23M". */
    public static String formatBigNumber(double number) {
        String[] units = {"", "K", "M", "B", "T"};
        double value = Math.abs(number);
        int unit = 0;
        // Dividing stops at T, so values of a thousand trillion or more keep a mantissa of 1000 or
        // above.
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // RoundingMode.DOWN cuts rather than rounds: 1999 gives "1.99K". stripTrailingZeros turns
        // 1000 into "1K", and toPlainString keeps 100 from printing as "1E+2". With no unit the
        // fraction is dropped, so 12.7 gives "12".
        String digits = BigDecimal.valueOf(value).setScale(unit == 0 ? 0 : 2, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
        return (number < 0 ? "-" : "") + digits + units[unit];
    }

    /**
     * Builds styled text from '&' codes: 0-9 and a-f colours (each resets the formats), k-o
     * formats, r reset. "&cRed &lbold" gives "Red " in red and "bold" in bold red.
     */
    public static class_2561 parseCodes(String string) {
        class_5250 result = class_2561.method_43473();
        class_2583 style = class_2583.field_24360;
        StringBuilder piece = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            // Here color is the index of a colour code, or -1 when the character is not '&' or is
            // the last one.
            int color = i + 1 < string.length() && c == '&' ? "0123456789abcdef".indexOf(Character.toLowerCase(string.charAt(i + 1))) : -1;
            char code = i + 1 < string.length() && c == '&' ? Character.toLowerCase(string.charAt(i + 1)) : 0;
            // A '&' followed by something other than a known code, or at the very end, is kept as
            // literal text.
            if (color < 0 && "klmnor".indexOf(code) < 0) {
                piece.append(c);
                continue;
            }
            // Text gathered so far is added under the old style before the code changes it.
            if (!piece.isEmpty()) result.method_10852(class_2561.method_43470(piece.toString()).method_10862(style));
            piece.setLength(0);
            style = switch (code) {
                case 'k' -> style.method_36141(true);
                case 'l' -> style.method_10982(true);
                case 'm' -> style.method_36140(true);
                case 'n' -> style.method_30938(true);
                case 'o' -> style.method_10978(true);
                case 'r' -> class_2583.field_24360;
                // A colour starts from the empty style, which clears any bold or other format set
                // earlier.
                default -> class_2583.field_24360.method_36139(CODE_COLORS[color]);
            };
            // This skips the code character, so the pair adds nothing to the output.
            i++;
        }
        if (!piece.isEmpty()) result.method_10852(class_2561.method_43470(piece.toString()).method_10862(style));
        return result;
    }

    /**
     * Indexed by a code's position in "0123456789abcdef", so the order here must follow that
     * string.
     */
    private static final int[] CODE_COLORS = {
            ColorInteger.BLACK, ColorInteger.DARK_BLUE, ColorInteger.DARK_GREEN, ColorInteger.DARK_AQUA,
            ColorInteger.DARK_RED, ColorInteger.DARK_PURPLE, ColorInteger.GOLD, ColorInteger.GRAY,
            ColorInteger.DARK_GRAY, ColorInteger.BLUE, ColorInteger.GREEN, ColorInteger.AQUA,
            ColorInteger.RED, ColorInteger.LIGHT_PURPLE, ColorInteger.YELLOW, ColorInteger.WHITE
    };

    /**
     * The characters from start (inclusive) to end (exclusive) counted across all nodes, each
     * keeping its node's style. For nodes "ab" and "cde", 1 to 4 gives "b" and "cd".
     */
    public static class_2561 substringText(class_2561 text, int start, int end) {
        class_5250 result = class_2561.method_43473();
        int offset = 0;
        for (class_2561 node : text.method_44746()) {
            String string = node.getString();
            // offset is how many characters the earlier nodes hold, which turns start and end into
            // indices within this node.
            int from = Math.max(start - offset, 0);
            int to = Math.min(end - offset, string.length());
            // Nodes that lie entirely outside the range give from >= to and are skipped. A start
            // at or after end gives an empty text.
            if (from < to) result.method_10852(class_2561.method_43470(string.substring(from, to)).method_10862(node.method_10866()));
            offset += string.length();
        }
        return result;
    }

    /** Each space-separated word capitalized and the rest lower case: "hELLO wORLD" gives "Hello World". */
    public static String toTitleCase(String string) {
        StringBuilder result = new StringBuilder();
        // split keeps empty strings between doubled spaces, so "a  b" gives "A  B". Trailing
        // spaces are dropped by split.
        for (String word : string.split(" ")) {
            if (!result.isEmpty()) result.append(' ');
            if (!word.isEmpty()) result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase());
        }
        return result.toString();
    }

    /**
     * Splits the text into lines no wider than the width in pixels, breaking after spaces where it
     * can and inside a word that is wider than a line on its own.
     */
    public static List<String> wrapByWidth(class_327 font, String text, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        int lastSpace = -1;
        for (char c : text.toCharArray()) {
            line.append(c);
            // The recorded index falls just after the space, so the space ends the earlier line
            // and stripTrailing removes it.
            if (c == ' ') lastSpace = line.length();
            // The length guard keeps a single character on a line even when it is wider than the
            // width, so the loop always makes progress.
            if (line.length() > 1 && font.method_27525(class_2561.method_43470(line.toString())) > width) {
                // With no space on the line, the line breaks before the character just added, and
                // that character starts the next line.
                int cut = lastSpace > 0 ? lastSpace : line.length() - 1;
                lines.add(line.substring(0, cut).stripTrailing());
                line.delete(0, cut);
                lastSpace = -1;
            }
        }
        if (!line.isEmpty()) lines.add(line.toString());
        return lines;
    }
}
