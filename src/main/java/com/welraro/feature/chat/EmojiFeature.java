/*
 * Replaces colon-delimited tokens such as :name: with emoji components from the emoji service,
 * both in incoming chat messages and in edit box text. injectEmojis walks each style and text pair
 * of a component and rebuilds a new component, keeping the original styles. It returns empty when
 * no token resolved, so the event handlers and tryInjectEmojis keep the original text unchanged.
 */
package com.welraro.feature.chat;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ChatComponentAddMessageEvent;
import com.welraro.mixin.events.EditBoxApplyFormatEvent;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.service.Services;
import com.welraro.service.emoji.EmojiService;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

public class EmojiFeature extends Feature {
    private static final EmojiService emojis = Services.emoji;

    public EmojiFeature() {
        super("Chat Emojis", "Custom chat emojis, use \"/welraro emoji\" to show list", true, ConfigCategories.CHAT);
        addAuthors("SampleAuthor");
    }

    @EventHandler(phase = Phase.PRE)
    public void onAddChat(ChatComponentAddMessageEvent event) {
        class_2561 message = event.getMessage();
        // The event message is replaced only when at least one emoji was injected.
        injectEmojis(message).ifPresent(event::setMessage);
    }

    @EventHandler(phase = Phase.PRE)
    public void onEditBoxDraw(EditBoxApplyFormatEvent event) {
        // The raw edit box string is wrapped in a component for injectEmojis. The result,
        // converted with method_30937, becomes the return value only when an emoji was found.
        var text = class_2561.method_30163(event.getString());

        injectEmojis(text).map(class_2561::method_30937).ifPresent(event::setReturnValue);
    }

    public static class_2561 tryInjectEmojis(class_2561 message) {
        return injectEmojis(message).orElse(message);
    }

    public static Optional<class_2561> injectEmojis(class_2561 message) {
        class_5250 builder = class_2561.method_43473();
        // AtomicBoolean serves as a mutable flag the callback lambdas can set, because captured
        // locals must be effectively final.
        AtomicBoolean injectedEmoji = new AtomicBoolean(false);

        // The search stops at the second colon and reports true only when at least two are
        // present. For example, "hi :smile:" counts 2 and returns true, while "a:b" counts 1 and
        // returns false.
        Function<String, Boolean> hasPotential = s -> {
            int count = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ':') {
                    if (++count >= 2) break;
                }
            }
            return count == 2;
        };

        message.method_27658((style, text) -> {
            // A segment with fewer than two colons cannot hold a token, so it is copied through
            // as-is with its style.
            if (!hasPotential.apply(text)) {
                builder.method_10852(class_2561.method_43470(text).method_27696(style));
                return Optional.empty();
            }
            AtomicBoolean foundStartColon = new AtomicBoolean(false);
            StringBuilder storageSinceFlush = new StringBuilder();
            StringBuilder storageSinceColon = new StringBuilder();

            // Emits the plain text collected so far as one component carrying this segment's
            // style, then clears the buffer.
            Runnable flushMain = () -> {
                builder.method_10852(class_2561.method_43470(storageSinceFlush.toString()).method_27696(style));
                storageSinceFlush.setLength(0);
            };

            // Moves a failed candidate, from its opening colon onward, back into plain text.
            Runnable joinStorages = () -> {
                storageSinceFlush.append(storageSinceColon);
                storageSinceColon.setLength(0);
            };

            // A small state machine reads the segment. Before an opening colon, characters go to
            // the plain buffer. After one, they collect in the candidate buffer, which starts with
            // that colon.
            for (char c : text.toCharArray()) {
                if (!foundStartColon.get()) { // will only contain chars
                    if (c == ':') {
                        foundStartColon.set(true);
                        storageSinceColon.append(c);
                    } else {
                        storageSinceFlush.append(c);
                    }
                } else { // will only contain chars and ':' in 0 index
                    if (c == ':') {
                        // On a closing colon, the colons are stripped and the token is resolved.
                        // Tracing "a:b:smile:" where only "smile" resolves: "b" fails, so "a:b"
                        // becomes plain text and this colon opens a new candidate. Then "smile"
                        // resolves, so "a:b" is flushed and the emoji follows.
                        resolveToken(storageSinceColon.toString().replaceAll(":", "")).ifPresentOrElse(emoji -> {
                            flushMain.run();
                            builder.method_10852(emoji);
                            foundStartColon.set(false);
                            storageSinceColon.setLength(0);
                            injectedEmoji.set(true);
                        }, () -> {
                            // On failure foundStartColon stays true, because the closing colon is
                            // reused as the opener of the next candidate.
                            joinStorages.run();
                            storageSinceColon.append(c);
                        });
                    } else {
                        storageSinceColon.append(c);
                    }
                }
            }
            // Any unclosed candidate left at the end of the segment is turned back into plain text
            // and flushed, so trailing text like ":abc" is not lost.
            joinStorages.run();
            flushMain.run();
            return Optional.empty();
        }, class_2583.field_24360);

        // Returns the rebuilt component only if some token resolved, sparing callers from swapping
        // in an identical copy.
        return injectedEmoji.get() ? Optional.of(builder) : Optional.empty();
    }

    public static Optional<class_2561> resolveToken(String token) {
        return emojis.emojiOf(token, true);
    }
}
