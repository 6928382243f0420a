/*
 * Base for screens that remember where to return when closed, run a deferred rebuild, draw an
 * optional scaled title and show a timed error banner over the normal render. If any part of
 * rendering throws, the screen logs the failure and closes. An error is stored as a message plus
 * an absolute expiry time. When method_18854 returns false, showError posts that store through
 * McUtils.execute; otherwise it applies it directly. renderErrorBanner clears the error once the
 * time has passed. The static showScreenError forwards to the current field_1755 only when it is a
 * BaseScreen, and does nothing otherwise.
 */
package com.welraro.screen;

import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.service.Services;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.render.HybridTextLine;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7842;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public abstract class BaseScreen extends class_437 {
    /**
     * Banner geometry: a fixed 150-pixel width and 6-pixel padding, so text wraps at 150 - 12 =
     * 138 pixels; 2250 ms is the fallback duration.
     */
    private static final int ERROR_WIDTH = 150;
	private static final int ERROR_PAD = 6;
	private static final int ERROR_DEFAULT_MS = 2250;

    protected final Logger LOGGER = LogUtils.getLogger();
    protected @Nullable class_437 previousScreen;
    protected HybridTextLine customTitle;
    protected float titleScale = 1f;
    protected int titleOffset = 5;
    private boolean refresh = false;
    private @Nullable ScreenError screenError;

	/**
	 * Replaced as a whole and never mutated, so one read of screenError gives a matching message
	 * and expiry.
	 */
	private record ScreenError(class_2561 message, long expireAtMs) {}

    protected BaseScreen() {
        this(null);
    }

    /**
     * An explicit parent wins; otherwise the screen current at construction becomes the return
     * target, unless it is a class_408, which is dropped and leaves the target null.
     */
    protected BaseScreen(class_437 parent) {
        super(class_2561.method_43473());
        class_437 prevScreen = McUtils.getMinecraft().field_1755;
        if (prevScreen instanceof class_408) prevScreen = null;
        this.previousScreen = parent != null ? parent : prevScreen;
    }

    @Override
    public void method_25419() {
        // Passes previousScreen, which may be null, to method_1507; after exitOnClose it is always
        // null.
        this.field_22787.method_1507(previousScreen);
    }

    /**
     * Only sets a flag; method_41843 runs at the start of the next render, so several calls before
     * a frame cause one rebuild.
     */
    protected void refresh() {
        this.refresh = true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        try {
            if (refresh) {
                // Cleared before the rebuild so each request runs it once, even if it throws.
                refresh = false;
                method_41843();
            }
            super.method_25394(context, mouseX, mouseY, delta);
            if (customTitle != null) {
                // The title is drawn in scaled space, so width and offset are divided by
                // titleScale to keep it centred at titleOffset screen pixels; scale 2 and offset 5
                // give width field_22789/2 and y 2.
                context.method_51448().pushMatrix();
                context.method_51448().scale(titleScale);
                customTitle.renderCenter(context, method_64506(), 0, (int) (field_22789 / titleScale), (int) (titleOffset / titleScale), -1);
                context.method_51448().popMatrix();
            }

            renderErrorBanner(context);
        } catch (Exception e) {
            LOGGER.warn("Caught exception on rendering screen", e);
            method_25419();
        }
    }

    void exitOnClose() {
        // Clearing the return target makes the next close pass null to method_1507.
        previousScreen = null;
    }

    protected void addReturnButton() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> method_25419())
                .method_46434((this.field_22789 - 150) / 2, this.field_22790 - 25, 150, 20).method_46431());
    }

    protected void addVersionMarker() {
        class_7842 versionMarker = new class_7842(class_2561.method_43470("v" + Welraro.versionString()).method_54663(ColorInteger.GRAY), McUtils.getTextRenderer());
        versionMarker.method_48229(0, this.field_22790 - this.method_64506().field_2000);
        method_37063(versionMarker);
    }

	public void showError(String message) {
		showError(message, ERROR_DEFAULT_MS);
	}

	public void showError(String message, int durationMs) {
		class_2561 text = class_2561.method_43473().method_10852(Services.font.constants.WARNING).method_27693(" ").method_10852(class_2561.method_43470(message));
		// Zero or negative durations fall back to 2250 ms, so showError(msg, 0) behaves like
		// showError(msg).
		int ms = durationMs <= 0 ? ERROR_DEFAULT_MS : durationMs;
		// Expiry is computed when the runnable runs, not when showError is called, so a posted
		// store still gets the full duration; a newer error replaces the current one.
		Runnable apply = () -> screenError = new ScreenError(text, System.currentTimeMillis() + ms);
		if (!McUtils.getMinecraft().method_18854()) {
			McUtils.execute(apply);
		} else {
			apply.run();
		}
	}

	public static void showScreenError(String message) {
		showScreenError(message, ERROR_DEFAULT_MS);
	}

	public static void showScreenError(String message, int durationMs) {
		if (McUtils.getMinecraft().field_1755 instanceof BaseScreen screen) {
			screen.showError(message, durationMs);
		}
	}

	protected void renderErrorBanner(class_332 context) {
		ScreenError error = this.screenError;
		if (error == null) {
			return;
		}

		// Expired errors are cleared here, during rendering; nothing else removes them.
		if (System.currentTimeMillis() >= error.expireAtMs()) {
			this.screenError = null;
			return;
		}

		var font = this.method_64506();
		int innerW = Math.max(1, ERROR_WIDTH - ERROR_PAD * 2);
		var lines = font.method_1728(error.message(), innerW);
		// At least one line high even if wrapping yields no lines; with a 9-pixel line height and
		// 2 lines, bodyH is 18 and height 6 + 18 + 6 = 30.
		int bodyH = Math.max(font.field_2000, lines.size() * font.field_2000);
		int height = ERROR_PAD + bodyH + ERROR_PAD;

		// Anchored to the top-right corner, inset by the padding on both edges.
		int x = this.field_22789 - ERROR_WIDTH - ERROR_PAD;
		int y = ERROR_PAD;

		context.method_25294(x, y, x + ERROR_WIDTH, y + height, ColorUtils.fullAlpha(ColorInteger.RED));
		context.method_73198(x, y, ERROR_WIDTH, height, ColorUtils.fullAlpha(ColorInteger.DARK_RED));

		int textY = y + ERROR_PAD;
		for (var line : lines) {
			int lineW = font.method_30880(line);
			// Each wrapped line is centred within the full 150-pixel banner width, not the padded
			// inner width.
			context.method_51430(font, line, x + (ERROR_WIDTH - lineW) / 2, textY, -1, false);
			textY += font.field_2000;
		}
	}
}
