/*
 * Named colours stored as packed 0xRRGGBB ints. The groups are the sixteen basic Minecraft
 * formatting colours, a run of text-effect codes, extra tones, and colours for features, realms,
 * the mod, item rarities and rankings. The fields are public static but not final, so any code can
 * reassign one, and every later reader sees the new value.
 */
package com.welraro.constant;

public class ColorInteger {
    public static int BLACK = 0x000000;
    public static int DARK_BLUE = 0x0000AA;
    public static int DARK_GREEN = 0x00AA00;
    public static int DARK_AQUA = 0x00AAAA;
    public static int DARK_RED = 0xAA0000;
    public static int DARK_PURPLE = 0xAA00AA;
    public static int GOLD = 0xFFAA00;
    public static int GRAY = 0xAAAAAA;
    public static int DARK_GRAY = 0x555555;
    public static int BLUE = 0x5555FF;
    public static int GREEN = 0x55FF55;
    public static int AQUA = 0x55FFFF;
    public static int RED = 0xFF5555;
    public static int LIGHT_PURPLE = 0xFF55FF;
    public static int YELLOW = 0xFFFF55;
    public static int WHITE = 0xFFFFFF;

    //Wynn Text Fading Colors
    public static int RAINBOW = 0x00F000;
    /**
     * Each code in this group is 4 above the previous one, running from RAINBOW at 0x00F000 up to
     * GRAY_WAVY at 0x00F024.
     */
    public static int CYAN_ORANGE = 0x00F004;
    public static int MINT_FADE_IN_OUT = 0x00F008;
    public static int RED_FLASH = 0x00F00C;
    public static int RED_BLACK = 0x00F010;
    public static int LIME_WHITE = 0x00F014;
    public static int GRAY_FLASH_TRANSLUCENT = 0x00F018;
    public static int AQUA_SCRAMBLED_ITALIC = 0x00F01C;
    public static int GRAY_SCRAMBLED_ITALIC = 0x00F020;
    public static int GRAY_WAVY = 0x00F024;

    public static int LIGHT_GREEN = 0xC8FFC8;
    public static int LIGHT_BLUE = 0xADD8E6;
    public static int LIGHT_YELLOW = 0xFFFFC8;
    /**
     * Differs from LIGHT_YELLOW only in the blue byte, 0xC5 instead of 0xC8.
     */
    public static int LIGHT_YELLOW_2 = 0xFFFFC5;
    public static int DARK_YELLOW = 0xFFD52B;
    public static int LIGHT_RED = 0xFFC8C8;
    public static int GREEN_2 = 0x33CC33;
    public static int PURE_GREEN = 0x00FF00;
    public static int PURE_RED = 0xFF0000;
    public static int BROWN_WHITE = 0xAC8D68;
    public static int LIGHT_BROWN = 0x6F5535;
    public static int BROWN = 0x553E20;
    public static int DARK_BROWN = 0x322310;
    public static int ORANGE = 0xFFA500;

    // Feature Colors
    public static int PROFESSION = 0xFF8C19;
    public static int DUNGEON = 0xCC6677;
    public static int RAID = 0xD6401E;
    public static int LOOTRUN = 0x3399CC;

    // Realm Colors
    public static int NOG = 0xED8A26;
    public static int NOL = 0xFFF533;
    public static int TCC = 0x2F9A9E;
    /**
     * Has the same value as DARK_BLUE, 0x0000AA.
     */
    public static int TNA = 0x0000AA;
    /**
     * Copies RED_BLACK's value (0x00F010) once, during class initialization. Because these fields
     * are plain ints, a later reassignment of RED_BLACK does not change TWP.
     */
    public static int TWP = RED_BLACK;

    // Welraro Colors
    public static int WELRARO = 0x00FF99;
    public static int DISCORD_LIGHT = 0x7289DA;
    public static int DISCORD_DARK = 0x5865F2;
    public static int MET_SKILL_REQ = 0xACFAC6;
    public static int MISSING_SKILL_REQ = 0xFAACAC;

    //Wynn Item Rarities
    public static int NORMAL_SECONDARY = 0xE0E0E0;
    public static int UNIQUE_SECONDARY = 0xFFF2B3;
    public static int RARE_SECONDARY = 0xF2C2F2;
    public static int LEGENDARY_SECONDARY = 0xCFF9F9;
    public static int FABLED_SECONDARY = 0xF2C2C2;
    public static int MYTHIC_SECONDARY = 0xE0B3E6;

    // Ranking colors
    public static int RANK_GOLD = 0xFFD700;
    public static int RANK_SILVER = 0xC0C0C0;
    public static int RANK_BRONZE = 0xCD7F32;

    /**
     * Has the same value as MET_SKILL_REQ, 0xACFAC6, but is a separate field, so reassigning one
     * does not change the other.
     */
    public static int MOUNT_STAT = 0xACFAC6;
    public static int BOLTSLINGER = 0xDAE069;
}
