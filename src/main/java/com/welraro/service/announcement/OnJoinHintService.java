/*
 * Sends a one-time chat hint with the discord link when a new session starts, unless the persisted
 * common flag sendHint is off. The session handler queues the message through the announcement
 * service, which shows it on a later tick that has a player. The message's second line opens the
 * link or, through a registered click command, clears the flag for future runs.
 */
package com.welraro.service.announcement;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.service.Service;
import com.welraro.service.Services;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.util.welraro.ClickAction;

import java.net.URI;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

public class OnJoinHintService extends Service {

    private final DataField<Boolean> sendHint;
    /**
     * Kept only in memory, so it stops repeats across sessions in one service instance but resets
     * when the service is rebuilt.
     */
    private boolean sendOnce = true;

    public OnJoinHintService() {
        sendHint = new DataField<>("sendDiscordLinkOnJoin", true, DataManagers.COMMON);
    }

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onNewSession(NewSessionEvent event) {
        // sendOnce is cleared only when the hint is actually queued, so if the flag is off at the
        // first session and later turned on, a later session still sends it.
        if (sendOnce && sendHint.get()) {
            sendOnce = false;
            Services.announcement.addAnnouncement(getMessage(), AnnouncementService.AnnouncementType.NORMAL);
        }
    }

    private TextBlock getMessage() {
        TextBlock block = new TextBlock();
        block.addTitle(class_2561.method_43470("Join welraro discord to report bugs and suggest changes!")
                .method_54663(ColorInteger.LIGHT_BLUE));
        String url = Services.welraro.getDiscordLink();
        URI uri = null;
        // A malformed link makes URI.create throw; uri stays null and the link text is shown with
        // its hover but no click action.
        try {
            uri = URI.create(url);
        } catch (Exception ignored) {}

        URI finalUri = uri;
        block.addTitle(class_2561.method_43473().method_10852(
                        WynncraftFontTexts.makeWynncraftFiveFontGradient(url, ColorInteger.DISCORD_LIGHT, ColorInteger.DISCORD_DARK)
                                .method_27694(s -> s.method_10958((finalUri == null ? null : new class_2558.class_10608(finalUri)))
                                        .method_10949(new class_2568.class_10613(class_2561.method_43470("§7Click to open ").method_27693(url)
                                                .method_54663(ColorInteger.DISCORD_LIGHT)))
                                        .method_30938(true)
                                        .method_36139(ColorInteger.GREEN)))
                .method_27693(" ").method_10852(class_2561.method_43470("[Don't show again]").method_54663(ColorInteger.RED)
                .method_27694(s -> s.method_10958(new class_2558.class_10609(ClickAction.of(() -> {
                            // Re-checking the flag means only the first click of any shown message
                            // turns it off and prints the feedback; later clicks do nothing.
                            if (sendHint.get()) {
                                sendHint.set(false);
                                McUtils.sendFeedback(new TextBlock()
                                        .addLine("§cTurned off discord invitation on join")
                                        .addLine("§fUse §b/welraro discord §ffor welraro discord invite link")
                                );
                            }
                        }).registerAndGetCommand()))
                        .method_10949(new class_2568.class_10613(class_2561.method_30163("§cClick to never show this message again!"))))));
        return block;
    }
}
