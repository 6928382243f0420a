package com.welraro.screen.widget;

import net.minecraft.class_2561;

/**
 * A stage row that expands or collapses its stage, with a tick once completed.
 */
public class StageHeaderWidget extends ChipWidget {
    public StageHeaderWidget(int width, class_2561 name, boolean expanded, boolean completed, int color, Runnable onToggle) {
        super(width, class_2561.method_43470(expanded ? "▼ " : "▶ ").method_10852(name)
                .method_27693(completed ? " ✔" : ""), color, onToggle);
    }
}
