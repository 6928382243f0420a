/*
 * Draws each added trend as a polyline of small squares on one shared scale: time runs from the
 * earliest to the latest time of all trends, and value from 0 up to the largest value. The points
 * are recomputed on every render from the trends and the cumulative flag, which clicks toggle and
 * setCumulativeAllowed can force off.
 */
package com.welraro.screen.statistic;

import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_6382;

import org.jetbrains.annotations.Nullable;

/**
 * Line graph of trends over time, titled with the widget message and with a legend below. Where
 * allowed, a click switches between the values and their running totals.
 */
public class TrendGraphWidget extends class_339 {
    public static final Function<Number, String> DEFAULT_FORMATTER = n -> GeneralUtils.formatDouble(n.doubleValue(), 2);
    private static final int PAD = 4;

    private final List<Line> lines = new ArrayList<>();
    private Function<Number, String> formatter = DEFAULT_FORMATTER;
    private boolean cumulativeAllowed;
    private boolean cumulative;

    /**
     * The screen and client are not kept; only position, size and message reach the base widget.
     */
    public TrendGraphWidget(class_437 screen, class_310 client, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void clearTrends() {
        lines.clear();
    }

    /**
     * Null restores the default formatter.
     */
    public void setNumberFormatter(@Nullable Function<Number, String> formatter) {
        this.formatter = formatter != null ? formatter : DEFAULT_FORMATTER;
    }

    public void setCumulativeAllowed(boolean cumulativeAllowed) {
        this.cumulativeAllowed = cumulativeAllowed;
        // Disallowing also leaves the cumulative view, so the graph never stays summed once
        // summing is turned off.
        if (!cumulativeAllowed) cumulative = false;
    }

    public void addTrend(Trend trend, class_2561 name, int argb) {
        lines.add(new Line(trend, name, argb));
    }

    @Override
    public void method_25348(class_11909 event, boolean doubleClick) {
        if (cumulativeAllowed) cumulative = !cumulative;
    }

    /**
     * Points as {time, value}, the value summed up to that point while cumulative.
     */
    private List<double[]> points(Trend trend) {
        List<double[]> points = new ArrayList<>();
        double total = 0;
        for (Trend.Node node : trend.getNodes()) {
            // While cumulative, values 2, 3, 5 become 2, 5, 10; otherwise each point keeps its own
            // value.
            total = cumulative ? total + node.value().doubleValue() : node.value().doubleValue();
            points.add(new double[]{node.time(), total});
        }
        return points;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_327 font = McUtils.getTextRenderer();
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        context.method_25294(x, y, x + w, y + h, 0x40000000);
        context.method_73198(x, y, w, h, 0x80BBBBBB);
        // The message is copied before appending, so the widget's own message stays unchanged.
        class_2561 title = cumulative ? method_25369().method_27661().method_27693(" (Cumulative)") : method_25369();
        context.method_51439(font, title, x + (w - font.method_27525(title)) / 2, y + PAD, -1, true);

        List<List<double[]>> series = lines.stream().map(line -> points(line.trend)).toList();
        // maxV starts at 0, so the value axis always starts at 0 and its top label is at least 0.
        double minT = Double.MAX_VALUE, maxT = -Double.MAX_VALUE, maxV = 0;
        for (List<double[]> points : series) {
            for (double[] p : points) {
                minT = Math.min(minT, p[0]);
                maxT = Math.max(maxT, p[0]);
                maxV = Math.max(maxV, p[1]);
            }
        }
        String top = formatter.apply(maxV);
        // The left edge sits past the top label's width, and plotTop and bottom each leave a font
        // line plus 4 pixels, for the title above and the legend below.
        int left = x + PAD + font.method_27525(class_2561.method_43470(top)) + 2;
        int plotTop = y + PAD + font.field_2000 + 4;
        int right = x + w - PAD;
        int bottom = y + h - PAD - font.field_2000 - 4;
        context.method_25303(font, top, x + PAD, plotTop, 0xFFAAAAAA);
        context.method_25303(font, formatter.apply(0), x + PAD, bottom - font.field_2000, 0xFFAAAAAA);
        context.method_25294(left, plotTop, left + 1, bottom, 0xFF777777);
        context.method_25294(left, bottom, right, bottom + 1, 0xFF777777);

        int legendX = left;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            int[] previous = null;
            for (double[] p : series.get(i)) {
                // Time maps linearly onto the width: with minT 1000, maxT 3000, left 50 and right
                // 250, time 2000 lands at 150. When all points share one time, they sit at the
                // centre.
                int px = maxT > minT ? left + (int) ((p[0] - minT) / (maxT - minT) * (right - left)) : (left + right) / 2;
                // Value 5 with maxV 10, plotTop 20 and bottom 120 lands at 70; with maxV 0 every
                // point stays on the bottom axis.
                int py = maxV > 0 ? bottom - (int) (p[1] / maxV * (bottom - plotTop)) : bottom;
                // Points join in node order, not sorted by time.
                if (previous != null) drawLine(context, previous[0], previous[1], px, py, line.argb);
                context.method_25294(px - 1, py - 1, px + 2, py + 2, line.argb);
                previous = new int[]{px, py};
            }
            context.method_51439(font, line.name, legendX, bottom + 4, line.argb, true);
            // Legend entries run left to right from the plot edge, 8 pixels apart, without
            // wrapping.
            legendX += font.method_27525(line.name) + 8;
        }
    }

    private static void drawLine(class_332 context, int x0, int y0, int x1, int y1, int argb) {
        // Steps along the longer axis so that consecutive pixels touch: (0,0) to (4,2) takes 4
        // steps and plots (0,0), (1,0), (2,1), (3,1), (4,2). Math.max(1, steps) avoids dividing by
        // zero when both ends coincide, and then one pixel is drawn.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            int px = x0 + (x1 - x0) * i / Math.max(1, steps);
            int py = y0 + (y1 - y0) * i / Math.max(1, steps);
            context.method_25294(px, py, px + 1, py + 1, argb);
        }
    }

    @Override
    protected void method_47399(class_6382 output) {
    }

    private record Line(Trend trend, class_2561 name, int argb) {
    }
}
