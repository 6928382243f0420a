package com.welraro.util.player;

import com.welraro.constant.Constants;
import com.welraro.feature.player.PlayerNametagFeature.RankTagStyle;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.WynncraftNametagBadge;
import com.welraro.util.welraro.WelraroUtils;

import java.util.UUID;
import java.util.regex.Matcher;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5251;
import net.minecraft.class_742;

import org.jetbrains.annotations.Nullable;

/**
 * A player known by name or UUID. A name is resolved to a UUID from the players in the world (or
 * the signed-in account), and a UUID to a name the same way.
 */
public class MinecraftPlayer {
    protected @Nullable String name;
    protected @Nullable UUID uuid;

    protected MinecraftPlayer(@Nullable String name, @Nullable UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public static MinecraftPlayer of(String name) {
        return new MinecraftPlayer(name, null);
    }

    /** Null when the text is no UUID. */
    @Nullable
    public static MinecraftPlayer fromUuid(String uuid) {
        try {
            return new MinecraftPlayer(null, UUID.fromString(uuid));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Nullable
    public String getName() {
        if (name == null && uuid != null) {
            if (uuid.equals(WelraroUtils.getClientUuid())) name = WelraroUtils.getClientUsername();
            class_742 player = findInWorld();
            if (player != null) name = player.method_5477().getString();
        }
        return name;
    }

    @Nullable
    public UUID getUuid() {
        if (uuid == null && name != null) {
            if (name.equalsIgnoreCase(WelraroUtils.getClientUsername())) uuid = WelraroUtils.getClientUuid();
            class_742 player = findInWorld();
            if (player != null) uuid = UUID.fromString(player.method_5845());
        }
        return uuid;
    }

    @Nullable
    public String getUuidAsString() {
        UUID id = getUuid();
        return id == null ? null : id.toString();
    }

    /** Whether this is the signed-in account. */
    public boolean isClient() {
        UUID id = getUuid();
        return id != null && id.equals(WelraroUtils.getClientUuid());
    }

    public WynncraftPlayer getWynncraftPlayer() {
        return new WynncraftPlayer(name, uuid);
    }

    /**
     * The name label with its leading "[rank]" tag restyled: RANK_TAG turns the tag into a badge in
     * the tag's colour, COLOR_ONLY drops it and colours the name instead. A null style or a label
     * without a tag gives the label unchanged.
     */
    public class_2561 getBadgeName(class_2561 label, @Nullable RankTagStyle style) {
        if (style == null) return label;
        Matcher matcher = Constants.TAGGED_PLAYER.matcher(GeneralUtils.removeColorPrefix(label.getString()));
        if (!matcher.matches()) return label;
        String tag = matcher.group("tag");
        class_5251 tagColor = label.method_44746().isEmpty() ? null : label.method_44746().getFirst().method_10866().method_10973();
        int color = tagColor == null ? 0xFFFFFF : tagColor.method_27716();
        class_2561 playerName = class_2561.method_43470(matcher.group("name")).method_10862(class_2583.field_24360.method_36139(color));
        if (style == RankTagStyle.COLOR_ONLY) return playerName;
        return class_2561.method_43473()
                .method_10852(WynncraftNametagBadge.makeBadge(tag.substring(1, tag.length() - 1), color, 0xFFFFFF))
                .method_27693(" ")
                .method_10852(class_2561.method_43470(matcher.group("name")));
    }

    @Nullable
    private class_742 findInWorld() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return null;
        for (class_742 player : mc.field_1687.method_18456()) {
            if (name != null && player.method_5477().getString().equalsIgnoreCase(name)) return player;
            if (uuid != null && player.method_5845().equals(uuid.toString())) return player;
        }
        return null;
    }
}
