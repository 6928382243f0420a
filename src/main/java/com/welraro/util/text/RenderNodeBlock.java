package com.welraro.util.text;

import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.render.HybridTextLine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Lines of HybridTextLine drawn as an overlay.
 */
public class RenderNodeBlock implements Overlay {
    private final List<HybridTextLine> lines = new ArrayList<>();

    public RenderNodeBlock addLine(HybridTextLine line) {
        lines.add(line);
        return this;
    }

    public RenderNodeBlock appendBlock(TextBlock block) {
        block.getList().forEach(line -> lines.add(HybridTextLine.newLine().addText(line)));
        return this;
    }

    public List<HybridTextLine> getNodeLines() {
        return lines;
    }

    @Override
    public int getWidth() {
        class_327 font = McUtils.getTextRenderer();
        return lines.stream().mapToInt(line -> line.getWidth(font)).max().orElse(0);
    }

    /** One font line plus one pixel per line. */
    @Override
    public int getHeight() {
        return lines.size() * (McUtils.getTextRenderer().field_2000 + 1);
    }

    @Override
    public boolean isEmpty() {
        return lines.isEmpty();
    }

    /**
     * The block is placed by the X and Y alignments relative to the anchor (START puts its left or
     * top edge there) and each line by the text alignment within the block, all scaled around the
     * anchor.
     */
    @Override
    public void renderOverlay(class_332 context, class_327 textRenderer, double anchorX, double anchorY,
                              OverlayConfig.Alignment alignmentX, OverlayConfig.Alignment alignmentY,
                              OverlayConfig.Alignment alignmentText, double scale, int color) {
        int width = getWidth();
        int lineHeight = textRenderer.field_2000 + 1;
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate((float) anchorX, (float) anchorY);
        matrices.scale((float) scale, (float) scale);
        int x = (int) (-alignmentX.getFactor() * width);
        int y = (int) (-alignmentY.getFactor() * getHeight());
        for (HybridTextLine line : lines) {
            line.render(context, textRenderer, x + (int) (alignmentText.getFactor() * (width - line.getWidth(textRenderer))), y, color);
            y += lineHeight;
        }
        matrices.popMatrix();
    }
}
