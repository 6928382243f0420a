package com.welraro.service.keybind.keybindings;

import com.welraro.service.Services;
import com.welraro.service.keybind.KeybindingService;

import net.minecraft.class_304;
import net.minecraft.class_3675;

/**
 * A welraro key binding, unbound by default, whose presses count at most once per cooldown. It
 * registers itself with KeybindingService when built.
 */
public class CooldownKeyBinding extends class_304 {
    private final long cooldownMs;
    private long lastAcceptedMs = Long.MIN_VALUE;

    public CooldownKeyBinding(long cooldownMs, String name) {
        super(name, class_3675.class_307.field_1668, -1, KeybindingService.CATEGORY);
        this.cooldownMs = cooldownMs;
        Services.keybind.register(this);
    }

    /**
     * True when the cooldown since the last accepted press has passed; the press is then
     * accepted.
     */
    public boolean acceptPress() {
        long now = System.currentTimeMillis();
        if (lastAcceptedMs != Long.MIN_VALUE && now - lastAcceptedMs < cooldownMs) return false;
        lastAcceptedMs = now;
        return true;
    }
}
