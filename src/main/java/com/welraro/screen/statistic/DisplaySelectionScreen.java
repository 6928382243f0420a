/*
 * Shows a display area for the current selection of a selection screen, built in the background. A
 * selection drops the current display, bumps a generation counter and runs makeDisplay on another
 * thread. The built widget is passed to the client executor and added only if no later selection
 * or close has bumped the counter since. Until it is added, the draw override centres a
 * "Loading..." label in the display area.
 */
package com.welraro.screen.statistic;

import com.welraro.screen.SimpleSelectionScreen;
import com.welraro.util.text.render.HybridTextLine;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_9017;

import org.jetbrains.annotations.Nullable;

public abstract class DisplaySelectionScreen<T> extends SimpleSelectionScreen<T> {
	@Nullable
	private class_339 display;
	// Bumped whenever the current display is dropped, so builds started earlier are discarded.
	private int displayGeneration;

	public DisplaySelectionScreen(HybridTextLine title) {
		super(title);
	}

	public DisplaySelectionScreen(HybridTextLine title, @Nullable T select) {
		super(title, select);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		if (selected != null && display == null) {
			class_2561 loading = class_2561.method_43470("Loading...");
			int displayX = displayStartX(), displayY = displayStartY(), displayWidth = displayWidth(), displayHeight = displayHeight();
			// Centres the label horizontally. For example, a 200-wide area and a 50-wide label
			// give x = displayX + 75.
			int x = displayX + (displayWidth - field_22787.field_1772.method_27525(loading)) / 2;
			Objects.requireNonNull(field_22787.field_1772);
			// Uses 9 as the label height when centring vertically.
			int y = displayY + (displayHeight - 9) / 2;
			context.method_51439(field_22787.field_1772, loading, x, y, -1, true);
		}
		super.method_25394(context, mouseX, mouseY, delta);
	}

	@Override
	public void method_25432() {
		super.method_25432();
		closeDisplayWidget();
	}

	private void closeDisplayWidget() {
		// Bumped even when no display exists yet, so a build still in flight sees a mismatch and
		// is discarded.
		displayGeneration++;
		if (display != null) {
			closeWidget(display);
			method_37066(display);
			display = null;
		}
	}

	@Override
	protected void onSelect(@Nullable T type) {
		closeDisplayWidget();
		if (type == null) return;
		// Captured before the async task so the callback can tell whether this build is still
		// current.
		int generation = displayGeneration;
		// Build the display off the render thread, then add it on the client thread
		CompletableFuture.runAsync(() -> {
			try {
				// If makeDisplay throws, the error is logged and nothing is added, so the loading
				// label keeps showing while a selection exists.
				class_339 w = makeDisplay(type, displayStartX(), displayStartY(), displayWidth(), displayHeight());
				field_22787.execute(() -> {
					// A stale build has its resources closed and is never added to the screen.
					if (generation != displayGeneration) {
						closeWidget(w);
						return;
					}
					this.display = w;
					method_37063(w);
				});
			} catch (Throwable e) { LOGGER.warn("Failed to build display for {}", type, e); }
		});
	}

	public void rebuildDisplay() {
		// Re-runs selection with the current value. A null selection only clears the display.
		onSelect(selected);
	}

	private static void closeWidget(class_339 w) {
		// Closes the widget itself if it holds resources, otherwise each closeable child of a
		// container. Close failures are ignored so removal still runs.
		if (w instanceof AutoCloseable ac) try { ac.close(); } catch (Exception exception) {}
		else if (w instanceof class_9017 c) {
			for (class_364 child : c.method_25396()) {
				if (child instanceof AutoCloseable ac) try { ac.close(); } catch (Exception exception) {}
			}
		}
	}

	protected abstract class_339 makeDisplay(T type, int x, int y, int width, int height);
}
