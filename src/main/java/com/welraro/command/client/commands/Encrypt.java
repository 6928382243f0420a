/*
 * Registers a client-side "encrypt" command, alias "enc", that takes the rest of the input as
 * text. It checks permission and that a key was loaded, encrypts the text with the client's key,
 * wraps the result in fixed markers, puts it on the clipboard and confirms in chat.
 */
package com.welraro.command.client.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.welraro.WelraroClient;
import com.welraro.command.client.WynnCommand;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.Cipher;
import com.welraro.util.welraro.Whitelist;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class Encrypt {

    /**
     * greedyString keeps all remaining input, spaces included, so "/enc hello world" encrypts
     * "hello world".
     */
    public static final WynnCommand COMMAND = WynnCommand.of("encrypt")
            .description("Encrypt a message and copy it to clipboard, said message is only interpretable by other welraro users")
            .aliases("enc")
            .then(ClientCommandManager.argument("text", StringArgumentType.greedyString()).executes(context -> {
                // The command returns 0 whether or not text was copied; early exits report through
                // chat instead.
                encryptToClipboard(context);
                return 0;
            }));

    private static void encryptToClipboard (CommandContext<FabricClientCommandSource> context) {
        // A null permission result ends the command silently, with nothing copied.
        if (Whitelist.permissionCheck(true) == null) return;
        // The sentinel is matched case-insensitively, so "NOT_FOUND" also stops encryption.
        if (WelraroClient.key.equalsIgnoreCase("not_found")) {
            McUtils.sendError("Failed to obtain decoder key, please restart your client.");
            return;
        }
        String text = StringArgumentType.getString(context, "text");
        String encryptedText = Cipher.encrypt(text, WelraroClient.key);
        // set the format for the encrypted text to get copied
        encryptedText = "wmec2'" + encryptedText + " wmeoe'";
        // copy to clipboard
        class_310.method_1551().field_1774.method_1455(encryptedText);

        // Reached only after the clipboard was set.
        McUtils.sendFeedback("Copied encrypted text to clipboard.");
    }

}
