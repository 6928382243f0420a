// Stand-in for Brigadier's BuiltInExceptions: the dispatcher's own error kinds.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
    private static final SimpleCommandExceptionType READER_QUOTE = new SimpleCommandExceptionType(new LiteralMessage("Unclosed quoted string"));
    /**
     * Brigadier's invalid-integer type puts the bad text into its message; this one is fixed, so
     * callers pass their own message.
     */
    private static final SimpleCommandExceptionType READER_INT = new SimpleCommandExceptionType(new LiteralMessage("Invalid integer"));
    private static final SimpleCommandExceptionType PARSE_EXCEPTION = new SimpleCommandExceptionType(new LiteralMessage("Could not parse command"));

    public SimpleCommandExceptionType dispatcherUnknownCommand() {
        return UNKNOWN_COMMAND;
    }

    public SimpleCommandExceptionType dispatcherUnknownArgument() {
        return UNKNOWN_ARGUMENT;
    }

    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() {
        return EXPECTED_SEPARATOR;
    }

    public SimpleCommandExceptionType readerExpectedEndOfQuote() {
        return READER_QUOTE;
    }

    public SimpleCommandExceptionType readerInvalidInt() {
        return READER_INT;
    }

    public SimpleCommandExceptionType dispatcherParseException() {
        return PARSE_EXCEPTION;
    }
}
