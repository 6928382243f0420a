/*
 * Registers only a toggle, off by default, in the chat category; it declares no handlers or
 * settings.
 */
package com.welraro.feature.chat;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;

public class ChatCopyFeature extends Feature {
    public ChatCopyFeature() {
        super("Copy Chat", "When right-clicking a chat line, copy the string to your clipboard", false, ConfigCategories.CHAT);
    }
}
