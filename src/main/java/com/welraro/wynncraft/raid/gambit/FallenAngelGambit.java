package com.welraro.wynncraft.raid.gambit;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.TickEvent;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;

import java.time.Duration;
import java.time.Instant;

import net.minecraft.class_746;

/**
 * Tracks continuous airborne time in challenge rooms. After AIRBORNE_THRESHOLD in the air the
 * effect triggers, then persists for PERSIST_DURATION, counting down only while grounded.
 */
public final class FallenAngelGambit extends WynncraftState {
    private static final Duration AIRBORNE_THRESHOLD = Duration.ofSeconds(2);
    private static final Duration PERSIST_DURATION = Duration.ofMillis(2500);
    private static final Duration AIRBORNE_DISPLAY_THRESHOLD = Duration.ofMillis(200);

    private Instant airborneStart = null;
    private boolean triggered = false;
    private Instant groundedAt = null;
    /**
     * Milliseconds left when the countdown was last started or paused; 0 whenever not triggered.
     */
    private long remainingAtGroundedMs = 0;

    public boolean isEnabled() {
        return Wynncraft.gambit.isEnabled(GambitType.FALLEN_ANGEL);
    }

    public boolean isEffectRelevant() {
        return isEnabled() && Wynncraft.raid.getCurrentRaidRoom()
                .map(room -> room.room().isChallenge()).orElse(false);
    }

    // Returns true if the player is currently airborne.
    public boolean isAirborne() {
        return airborneStart != null;
    }

    public Duration getAirborneDuration() {
        return airborneStart == null
                ? Duration.ZERO
                : Duration.between(airborneStart, Instant.now());
    }

    // Show the airborne line so it only appears after the player has been
    // airborne for at least 200 ms.
    public boolean shouldShowAirborneLine() {
        return isAirborne() && getAirborneDuration().compareTo(AIRBORNE_DISPLAY_THRESHOLD) >= 0;
    }

    public boolean isTriggered() {
        return triggered;
    }

    /**
     * While airborne the countdown is paused, so this returns the stored value unchanged.
     */
    public Duration getRemainingPersist() {
        return Duration.ofMillis(computeRemainingWhileGrounded(Instant.now()));
    }

    @EventHandler(phase = Phase.POST)
    public void onTick(TickEvent event) {
        // Outside an enabled challenge room all state is cleared every tick, so leaving the room
        // drops any pending effect.
        if (!isEffectRelevant()) {
            reset();
            return;
        }

        class_746 player = McUtils.getPlayer();
        // Without a player the tick is skipped and all state is kept.
        if (player == null) return;

        Instant now = Instant.now();

        if (!player.method_24828()) {
            // Start timing when the player leaves the ground.
            if (airborneStart == null) {
                airborneStart = now;
            }

            // If we were in a post-land decay window, pause it now (store remaining).
            if (groundedAt != null) {
                // compute remaining up to this moment and store it, pause the decay
                remainingAtGroundedMs = computeRemainingWhileGrounded(now);
                // Example: land at t=0 with 2500 ms left, leave the ground at t=1000, and 1500 ms
                // is stored and held until the next landing.
                groundedAt = null;
            }

            // Trigger if continuous airborne exceeded threshold.
            if (Duration.between(airborneStart, now).compareTo(AIRBORNE_THRESHOLD) >= 0) {
                // Runs on every tick past the threshold, refilling to 2500 ms each time, so the
                // countdown really begins only after landing.
                triggered = true;
                // when triggered, set remaining to persist duration (will decay while grounded)
                remainingAtGroundedMs = PERSIST_DURATION.toMillis();
            }
        } else {
            // On ground: break airborne continuity and start/continue post-land decay if triggered.
            airborneStart = null;

            if (triggered) {
                // start decay if not already running
                if (groundedAt == null) {
                    groundedAt = now;
                }
            }

            // If decay finished, fully reset.
            if (triggered && computeRemainingWhileGrounded(now) <= 0) {
                triggered = false;
                groundedAt = null;
                remainingAtGroundedMs = 0;
            }
        }
    }

    private long computeRemainingWhileGrounded(Instant now) {
        if (groundedAt == null) {
            // If no decay running, return the stored remaining (could be 0)
            return remainingAtGroundedMs;
        }

        long elapsedMs = Duration.between(groundedAt, now).toMillis();
        // Clamped so a late tick never yields a negative remainder.
        return Math.max(0, remainingAtGroundedMs - elapsedMs);
    }

    private void reset() {
        airborneStart = null;
        triggered = false;
        groundedAt = null;
        remainingAtGroundedMs = 0;
    }
}
