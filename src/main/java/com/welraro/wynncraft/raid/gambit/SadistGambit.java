package com.welraro.wynncraft.raid.gambit;

import com.welraro.core.event.EventHandler;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.damage.event.DamageInducedEvent;
import com.welraro.wynncraft.raid.event.RaidEvents;

import java.time.Duration;
import java.time.Instant;

/**
 * Tracks when the player last dealt damage in a challenge room and derives when the Sadist
 * gambit's health loss starts, which is THRESHOLD after that moment. Damage events and entering a
 * challenge room reset the timestamp, and the getters compute from it on each call.
 */
public final class SadistGambit extends WynncraftState {
    private static final Duration THRESHOLD = Duration.ofSeconds(5);

    /**
     * Starts at construction time, so until the first reset the deadline counts from when this
     * tracker was built.
     */
    private Instant lastDamageDealtTime = Instant.now();

    public boolean isEnabled() {
        return Wynncraft.gambit.isEnabled(GambitType.SADIST);
    }

    public boolean isEffectActive() {
        return isEnabled() && Wynncraft.raid.getCurrentRaidRoom()
                .map(room -> room.room().isChallenge()).orElse(false);
    }

    public Instant getNextHpLost() {
        return lastDamageDealtTime.plus(THRESHOLD);
    }

    /**
     * Goes negative once the deadline passes: damage at 10 s gives a deadline of 15 s, so at 17 s
     * this returns -2 s.
     */
    public Duration getLosingHpIn() {
        return Duration.between(Instant.now(), getNextHpLost());
    }

    public boolean isLosingHp() {
        return isEffectActive() && getNextHpLost().isBefore(Instant.now());
    }

    private void setLastDamageNow() {
        this.lastDamageDealtTime = Instant.now();
    }

    @EventHandler
    public void onDamage(DamageInducedEvent event) {
        if (isEffectActive()) {
            setLastDamageNow();
        }
    }

    @EventHandler
    public void onEnterRoom(RaidEvents.EnteredRoom event) {
        // Resets on every challenge room entry, even when the gambit is off, so the timer starts
        // fresh for that room.
        if (event.getRoom().room().isChallenge()) {
            setLastDamageNow();
        }
    }
}
