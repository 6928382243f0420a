package com.welraro.wynncraft.lootrun.reward.items;

import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.ItemUtils;
import com.welraro.wynncraft.item.WynncraftItemUtils;
import com.welraro.wynncraft.item.misc.ward.Ward;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.class_1799;

/**
 * A reward item of a lootrun reward chest or loot pool preview. Two rewards are equal when their
 * class, type, name and count are equal.
 */
public abstract class LootrunReward {
    protected final Type type;
    protected final String name;
    protected final int count;

    protected LootrunReward(Type type, String name, int count) {
        this.type = type;
        this.name = name;
        this.count = count;
    }

    /**
     * Shiny gear, mythic gear (a "Mythic" rarity line in the lore), mythic Corkian augments and
     * wards are major rewards; emeralds and everything else are fillers.
     */
    public static Optional<LootrunReward> parse(class_1799 stack) {
        if (stack == null || stack.method_7960()) return Optional.empty();
        String name = GeneralUtils.removeColorPrefix(stack.method_7964().getString()).trim();
        if (name.isEmpty()) return Optional.empty();
        int count = stack.method_7947();
        if (WynncraftItemUtils.isShiny(stack)) {
            return Optional.of(new ShinyItemReward(name.replaceFirst("^\\S+ Shiny ", ""), count));
        }
        String upper = name.toUpperCase(Locale.ROOT);
        if (upper.startsWith("CORKIAN SIMULATOR") || upper.startsWith("CORKIAN INSULATOR")) {
            return Optional.of(new MajorReward(Type.MYTHIC_CORKIAN, name, count));
        }
        if (Arrays.stream(Ward.values()).anyMatch(ward -> ward.getItemName().equalsIgnoreCase(name))) {
            return Optional.of(new MajorReward(Type.WARD, name, count));
        }
        if (ItemUtils.getLore(stack).stream().anyMatch(line -> GeneralUtils.removeColorPrefix(line.getString()).startsWith("Mythic "))) {
            return Optional.of(new MajorReward(Type.MYTHIC_GEAR, name, count));
        }
        if (upper.contains("EMERALD")) {
            return Optional.of(new EmeraldReward(name, count));
        }
        return Optional.of(new FillerReward(Type.OTHER, name, count));
    }

    public Serialized serialize() {
        return new Serialized(type, name, count);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LootrunReward that = (LootrunReward) o;
        return count == that.count && type == that.type && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), type, name, count);
    }

    public enum Type {
        SHINY_MYTHIC_GEAR,
        MYTHIC_GEAR,
        MYTHIC_CORKIAN,
        WARD,
        EMERALD,
        OTHER
    }

    /**
     * The form sent to the vision server.
     */
    public record Serialized(Type type, String name, int count) {
    }
}
