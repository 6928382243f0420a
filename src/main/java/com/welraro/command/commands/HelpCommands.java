/*
 * Defines two hidden commands that each print a text block to the player. One walks each visible
 * command's described literals recursively; the other lists each visible command with its aliases
 * and its direct sub-literals. Both read WynnCommand's registry at run time, so they show whatever
 * was registered before they run. Because both are hidden, neither lists itself.
 */
package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.command.WynnLiteralArgumentBuilder;
import com.welraro.constant.ColorInteger;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;

import java.util.List;

import net.minecraft.class_2561;

/**
 * The help page and the command list, both built from the visible registered commands.
 */
public class HelpCommands {
    public static final WynnCommand HELP = WynnCommand.of("wmhelp").hide()
            .description("Shows help info")
            .executes(c -> {
                TextBlock block = new TextBlock().addTitle("§a§l§nWelraro Help");
                for (WynnCommand command : visible()) {
                    // The path starts with a slash, so a command "foo" with a described literal
                    // "bar" prints as "/foo bar".
                    addDescribed(block, "/" + command.getName(), command.getLiterals());
                }
                McUtils.sendFeedback(block.toText());
                return 1;
            });

    public static final WynnCommand COMMANDS = WynnCommand.of("wmcmd").hide()
            .description("Shows command list")
            .executes(c -> {
                TextBlock block = new TextBlock().addTitle("§a§l§nWelraro Commands");
                for (WynnCommand command : visible()) {
                    StringBuilder names = new StringBuilder("/" + command.getName());
                    command.getAliases().forEach(alias -> names.append(", /").append(alias));
                    block.addLine(class_2561.method_43470(names.toString()).method_54663(ColorInteger.YELLOW));
                    for (WynnLiteralArgumentBuilder literal : command.getLiterals()) {
                        // Only the first level of literals is listed, indented by two spaces,
                        // whether or not they have a description.
                        block.addLine(class_2561.method_43470("  " + literal.getLiteral()).method_54663(ColorInteger.GRAY));
                    }
                }
                McUtils.sendFeedback(block.toText());
                return 1;
            });

    private static List<WynnCommand> visible() {
        return WynnCommand.getRegistered().stream().filter(command -> !command.isHidden()).toList();
    }

    /**
     * One line per described literal, nested literals under their parent's path.
     */
    private static void addDescribed(TextBlock block, String path, List<WynnLiteralArgumentBuilder> literals) {
        for (WynnLiteralArgumentBuilder literal : literals) {
            String literalPath = path + " " + literal.getLiteral();
            // A literal without a description prints nothing itself, but the recursion below still
            // reaches its described children.
            if (!literal.getDescription().isEmpty()) {
                block.addLine(class_2561.method_43470(literalPath).method_54663(ColorInteger.YELLOW)
                        .method_10852(class_2561.method_43470(" - " + literal.getDescription()).method_54663(ColorInteger.GRAY)));
            }
            addDescribed(block, literalPath, literal.getLiterals());
        }
    }
}
