// Stand-in for Brigadier's IntegerArgumentType: a whole-number argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    public static IntegerArgumentType integer() {
        return new IntegerArgumentType();
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Takes the whole unquoted word, letters included, where Brigadier reads only digits, '-'
        // and '.'.
        String number = reader.readUnquotedString();
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw new CommandSyntaxException(CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerInvalidInt(),
                    new LiteralMessage(number.isEmpty() ? "Expected integer" : "Invalid integer '" + number + "'"), reader.getString(), start);
        }
    }
}
