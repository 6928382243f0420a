/*
 * Drives the added instructions from start, which marks the macro RUNNING and hands run to a new
 * virtual thread. run takes the instructions in order, sleeping and retrying each one as its
 * Result says. It ends either in COMPLETED with a success message or in fail, which marks FAILED,
 * reports the reason and then calls each fail listener, in the order added, on that same thread.
 */
package com.welraro.screen.macro;

import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;

/**
 * Runs its instructions one after another on a thread of its own, against the open container
 * screen. Each instruction waits the delay first (unless told not to) and is retried after the
 * delay until it passes; more retries than the tolerance, a closed container screen or a nuking
 * detection fail the macro.
 */
public class Instructor {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final int delay;
    private final int tolerance;
    private final List<Instruction> instructions = new ArrayList<>();
    private final List<Consumer<Status>> failListeners = new ArrayList<>();
    private String description = "Macro";
    /**
     * Set to RUNNING by start before the thread begins, so each instruction run receives RUNNING.
     */
    private volatile Status status = Status.WAITING;

    public enum Status {
        WAITING, RUNNING, COMPLETED, FAILED
    }

    public Instructor(int delay, int tolerance) {
        this.delay = delay;
        this.tolerance = tolerance;
    }

    public Instructor setDescription(String description) {
        this.description = description;
        return this;
    }

    public Instructor addInstruction(Instruction instruction) {
        instructions.add(instruction);
        return this;
    }

    public Instructor ifFail(Consumer<Status> listener) {
        failListeners.add(listener);
        return this;
    }

    public void start() {
        status = Status.RUNNING;
        Thread.ofVirtual().name("welraro-macro").start(this::run);
    }

    private void run() {
        try {
            for (int index = 0; index < instructions.size(); index++) {
                Instruction instruction = instructions.get(index);
                for (int attempt = 0; ; attempt++) {
                    if (attempt > 0 || instruction.shouldDelay()) Thread.sleep(delay);
                    Instruction.Result result = instruction.run(status);
                    if (result == Instruction.Result.DONE) break;
                    // A FAIL ends the macro at once, even with bypass. Otherwise tolerance t
                    // allows t+1 runs: with tolerance 2, RETRYs from attempts 0 and 1 lead to
                    // another try, and a RETRY from attempt 2 fails the macro. With bypass the
                    // instruction retries with no limit.
                    if (result == Instruction.Result.FAIL || (!instruction.isBypassTolerance() && attempt >= tolerance)) {
                        // The fallback counts steps from 1, so the third instruction reads "step 3
                        // did not complete".
                        String reason = instruction.getFailDescription() != null ? instruction.getFailDescription() : "step " + (index + 1) + " did not complete";
                        fail(reason);
                        return;
                    }
                }
            }
            status = Status.COMPLETED;
            McUtils.sendSuccess(description + " finished");
        } catch (Exception e) {
            LOGGER.warn("{} stopped", description, e);
            fail(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    private void fail(String reason) {
        status = Status.FAILED;
        McUtils.sendError(description + " failed: " + reason);
        failListeners.forEach(listener -> listener.accept(status));
    }
}
