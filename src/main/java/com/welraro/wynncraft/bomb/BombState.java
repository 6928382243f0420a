package com.welraro.wynncraft.bomb;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.service.Services;
import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.WynncraftState;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Active profession bombs per world, keyed by the world's string form. A world with no entry gives
 * an empty set. The game's bomb bell announces each bomb thrown and its world in chat ("Player has
 * thrown a Profession Speed Bomb on WC1"); a bomb counts until its type's duration has passed.
 */
public class BombState extends WynncraftState {
    private static final Pattern BOMB_BELL = Pattern.compile("has thrown an? Profession (\\S+) Bomb on (\\S+)");

    private final ConcurrentHashMap<String, Set<Bomb>> worldBombMap = new ConcurrentHashMap<>() {
        @Override
        public Set<Bomb> get(Object key) {
            Set<Bomb> bombs = super.get(key);
            return bombs != null ? bombs : Set.of();
        }
    };

    @EventHandler(phase = Phase.POST)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        Matcher bell = BOMB_BELL.matcher(GeneralUtils.removeColorPrefix(event.getText().getString()));
        if (!bell.find()) return;
        // The profession bombs are Speed and XP.
        Bomb bomb = new Bomb(bell.group(1).equals("Speed") ? BombType.SPEED : BombType.PROFXP);
        Set<Bomb> bombs = this.worldBombMap.computeIfAbsent(bell.group(2), world -> ConcurrentHashMap.newKeySet());
        bombs.add(bomb);
        Services.scheduler.schedule(() -> bombs.remove(bomb), bomb.getType().getDuration().toMillis(), TimeUnit.MILLISECONDS);
    }

    public Map<String, Set<Bomb>> getWorldBombMap() {
        return this.worldBombMap;
    }
}
