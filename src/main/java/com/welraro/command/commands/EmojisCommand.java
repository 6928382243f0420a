/*
 * Registers a hidden client command, wmemoji, with aliases emojis and wmemojis, that prints one
 * page of the emoji list. Run without arguments, it re-issues itself as "wmemoji 1", so both forms
 * end in the same page handler. That handler gives TextEnumerator the emoji service's list size,
 * the command name and its page getter, then prints the requested page under a title.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.service.Services;
import com.welraro.service.emoji.EmojiService;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextEnumerator;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

public class EmojisCommand {
    public static final WynnCommand COMMAND = WynnCommand.of("wmemoji").hide()
            .aliases("emojis", "wmemojis")
            .executes(c -> {
                // Sends the command text instead of calling emojiList(1) directly, so the bare
                // form goes through the same argument parsing as an explicit page.
                McUtils.sendCommand("wmemoji 1");
                return 1;
            })
            .then(ClientCommandManager.argument("page", IntegerArgumentType.integer())
                    .executes(c -> {
                        // The page is parsed as an integer by the argument type. Text that is not
                        // an integer is rejected with a usage error.
                        int page = IntegerArgumentType.getInteger(c, "page");
                        emojiList(page);
                        return 1;
                    })
            );

    /**
     * IntegerArgumentType.integer() sets no bounds, so zero or negative pages reach this method
     * unchanged.
     */
    private static void emojiList(int page) {
        EmojiService emojis = Services.emoji;
        TextEnumerator.of(emojis.getListSize(), "wmemoji", emojis::getList)
                .title(new TextBlock().addTitle("§a§l§nWelraro Emojis"))
                .print(page);
    }
}
