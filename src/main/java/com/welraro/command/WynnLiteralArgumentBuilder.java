/*
 * Extends Brigadier's literal builder with a help description and a list of the children that are
 * themselves of this type. This gives HelpCommands a tree to walk alongside the real command tree.
 */
package com.welraro.command;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

/**
 * A literal that also carries the description shown on the help page, and remembers its described
 * sub-literals.
 */
public class WynnLiteralArgumentBuilder extends LiteralArgumentBuilder<FabricClientCommandSource> {
    private final List<WynnLiteralArgumentBuilder> literals = new ArrayList<>();
    private String description = "";

    protected WynnLiteralArgumentBuilder(String literal) {
        super(literal);
    }

    public static WynnLiteralArgumentBuilder literal(String name) {
        return new WynnLiteralArgumentBuilder(name);
    }

    public WynnLiteralArgumentBuilder description(String description) {
        this.description = description;
        return this;
    }

    @Override
    public WynnLiteralArgumentBuilder then(ArgumentBuilder<FabricClientCommandSource, ?> argument) {
        // Children of other builder types are still attached by super.then but left out of the
        // list, so they never show in help output.
        if (argument instanceof WynnLiteralArgumentBuilder literal) literals.add(literal);
        super.then(argument);
        return this;
    }

    public List<WynnLiteralArgumentBuilder> getLiterals() {
        return literals;
    }

    public String getDescription() {
        return description;
    }
}
