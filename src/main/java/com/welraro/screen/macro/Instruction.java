package com.welraro.screen.macro;

import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_465;

import org.apache.commons.lang3.mutable.MutableInt;
import org.jetbrains.annotations.Nullable;

/**
 * One step of a click macro: actions (clicks, custom code, waits) and detections, run in the order
 * added. A detection followed by an action is a guard: when it fails, the actions up to the next
 * detection are skipped. Any other detection is a wait: when it fails, the instruction is tried
 * again from its start. A failing detection of an instruction set to nuke ends the whole macro.
 */
public class Instruction {
    private final List<Object> steps = new ArrayList<>();
    private boolean shouldDelay = true;
    private boolean bypassTolerance = false;
    private boolean nuke = false;
    @Nullable
    private String failDescription;

    private record Action(BiConsumer<class_465<?>, Instructor.Status> action) {
    }

    private record Detection(BiPredicate<class_465<?>, Instructor.Status> detection) {
    }

    private record Delay(int ms) {
    }

    enum Result {
        DONE, RETRY, FAIL
    }

    public Instruction addClickSlotAction(int slot) {
        return addCustomAction((screen, status) -> click(screen, slot, 0));
    }

    /**
     * The slot is read when the click happens, so an earlier step may set it.
     */
    public Instruction addClickSlotAction(MutableInt slot) {
        return addCustomAction((screen, status) -> click(screen, slot.intValue(), 0));
    }

    public Instruction addRightClickSlotAction(int slot) {
        return addCustomAction((screen, status) -> click(screen, slot, 1));
    }

    /**
     * Clicks the first slot whose item name contains the text.
     */
    public Instruction addFindNameAndClickSlot(String name) {
        return addCustomAction((screen, status) -> screen.field_2797.field_7761.stream()
                .filter(slot -> slot.method_7681() && slot.method_7677().method_7964().getString().contains(name))
                .findFirst().ifPresent(slot -> click(screen, slot.field_7874, 0)));
    }

    public Instruction addCustomAction(BiConsumer<class_465<?>, Instructor.Status> action) {
        steps.add(new Action(action));
        return this;
    }

    public Instruction addCustomDetection(BiPredicate<class_465<?>, Instructor.Status> detection) {
        steps.add(new Detection(detection));
        return this;
    }

    /**
     * A negative line counts from the end of the lore, -1 being the last line.
     */
    public Instruction addSlotLineContainDetection(int slot, String text, int line) {
        return addCustomDetection((screen, status) -> {
            List<class_2561> lore = TextUtils.getLore(screen.field_2797.method_7611(slot).method_7677());
            if (lore == null) return false;
            int index = line < 0 ? lore.size() + line : line;
            return index >= 0 && index < lore.size() && lore.get(index).getString().contains(text);
        });
    }

    public Instruction addSlotNameStringContainDetection(int slot, String text) {
        return addCustomDetection((screen, status) -> {
            class_1735 target = screen.field_2797.method_7611(slot);
            return target.method_7681() && target.method_7677().method_7964().getString().contains(text);
        });
    }

    /**
     * Passes when the open screen's title equals the given one, or contains it when contains is
     * set.
     */
    public Instruction addTitleDetection(String title, boolean contains) {
        return addCustomDetection((screen, status) -> {
            String current = screen.method_25440().getString();
            return contains ? current.contains(title) : current.equals(title);
        });
    }

    public Instruction addDelay(int ms) {
        steps.add(new Delay(ms));
        return this;
    }

    /**
     * When unset, the instruction runs right after the previous one instead of waiting the
     * macro's delay first.
     */
    public Instruction setShouldDelay(boolean shouldDelay) {
        this.shouldDelay = shouldDelay;
        return this;
    }

    /**
     * Retries of this instruction do not count against the macro's tolerance.
     */
    public Instruction setBypassTolerance(boolean bypassTolerance) {
        this.bypassTolerance = bypassTolerance;
        return this;
    }

    public Instruction setFailDescription(String failDescription) {
        this.failDescription = failDescription;
        return this;
    }

    public Instruction setNuke(boolean nuke) {
        this.nuke = nuke;
        return this;
    }

    boolean shouldDelay() {
        return shouldDelay;
    }

    boolean isBypassTolerance() {
        return bypassTolerance;
    }

    @Nullable
    String getFailDescription() {
        return failDescription;
    }

    /**
     * Runs on the macro's thread: every action and detection runs on the client thread against
     * the open container screen, waits run here.
     */
    Result run(Instructor.Status status) throws InterruptedException {
        boolean skipping = false;
        for (int i = 0; i < steps.size(); i++) {
            Object step = steps.get(i);
            if (step instanceof Delay(int ms)) {
                if (!skipping) Thread.sleep(ms);
                continue;
            }
            class_465<?> screen = McUtils.execute(() -> McUtils.getMinecraft().field_1755 instanceof class_465<?> s ? s : null);
            if (screen == null) return Result.FAIL;
            if (step instanceof Detection(BiPredicate<class_465<?>, Instructor.Status> detection)) {
                if (McUtils.execute(() -> detection.test(screen, status))) {
                    skipping = false;
                } else if (nuke) {
                    return Result.FAIL;
                } else if (i + 1 < steps.size() && !(steps.get(i + 1) instanceof Detection)) {
                    skipping = true;
                } else {
                    return Result.RETRY;
                }
            } else if (!skipping && step instanceof Action(BiConsumer<class_465<?>, Instructor.Status> action)) {
                McUtils.execute(() -> {
                    action.accept(screen, status);
                    return null;
                });
            }
        }
        return Result.DONE;
    }

    private static void click(class_465<?> screen, int slot, int button) {
        class_310 client = McUtils.getMinecraft();
        client.field_1761.method_2906(screen.field_2797.field_7763, slot, button, class_1713.field_7790, client.field_1724);
    }
}
