/*
 * Lists the known raid gambits, each with the display name shown on its item and a description
 * text. fromName turns an item name into a constant by exact, case-sensitive comparison with those
 * display names. It falls back to UNKNOWN when nothing matches, so callers never get null back.
 * The descriptions are only stored and returned by getDescription.
 */
package com.welraro.wynncraft.raid.gambit;

public enum GambitType {
    ANEMIC("Anemic's Gambit", "You cannot heal more than 10% max health over 1 second."),
    ARCANE_INCONTINENT("Arcane Incontinent's Gambit", "Main Attacks now cost 5 mana to use."),
    BLEEDING_WARRIOR("Bleeding Warrior's Gambit", "For each 1% health you lack, make your attacks 1% weaker."),
    BURDENED_PACIFIST("Burdened Pacifist's Gambit", "For every 2 mobs killed, reduce your received healing by 10% for 10 seconds."),
    CURSED_ALCHEMIST("Cursed Alchemist's Gambit", "Cannot use more than 3 consumables throughout the raid."),
    DULL_BLADE("Dull Blade's Gambit", "Your attacks cannot deal more than 30% of a mob's max health per hit."),
    EMPATH("Empath's Gambit", "When a player within 6 blocks of you takes damage, you also take 25% of that damage."),
    ERODED_SPEEDSTER("Eroded Speedster's Gambit", "Lose 3% of your max health every 25 seconds while in a challenge room."),
    FALLEN_ANGEL("Fallen Angel's Gambit", "After being airborne for 3 seconds, you are unable to gain health in any way. This effect persists for 2.5 seconds after landing."),
    FAMISHED("Famished's Gambit", "You have -1 less Raid Buff choice"),
    FARSIGHTED("Farsighted's Gambit", "You cannot damage mobs that are 3 blocks or less away from you."),
    FATALIST("Fatalist's Gambit", "Taking damage additionally deals 2% more damage for every second since last being hit. (Max 40%)"),
    FORESEEN_SWORDSMAN("Foreseen Swordsman's Gambit", "Hitting a mob 4 times will grant it 90% resistance to your attacks for 0.4s."),
    HEMOPHILIAC("Hemophiliac's Gambit", "Every hit you take will deal at least 5% of your max health as damage."),
    INGENUOUS_MAGE("Ingenuous Mage's Gambit", "Your mana can only regenerate by up to +10 per second."),
    LEADEN_FIGHTER("Leaden Fighter's Gambit", "For every 1% mana you have above 40% of your max, increase your spells' mana costs by 1%."),
    MADDENING_MAGE("Maddening Mage's Gambit", "Your spells will misfire every 15 spells, instead casting another random spell from your class."),
    MYOPIC("Myopic's Gambit", "You cannot damage mobs that are 12 blocks or more away from you."),
    OUTWORN_SOLDIER("Outworn Soldier's Gambit", "Your spells cost at least 20 mana."),
    SADIST("Sadist's Gambit", "You lose 2% of your current HP per second after 6 seconds of not dealing damage."),
    GLUTTON("Glutton's Gambit", "Picking up 3 buffs will remove -6 reward pulls."),
    /**
     * Fallback constant returned by fromName; its own display name is also matched, so an item
     * with that exact name resolves here too.
     */
    UNKNOWN("Unknown's Gambit", "Who knows what this does.");

    /**
     * Must equal the item name text exactly for fromName to find this constant.
     */
    private final String name;
    private final String description;

    GambitType(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /**
     * Scans the constants in declaration order and returns the first whose display name equals the
     * argument. For example, "Sadist's Gambit" gives SADIST, while "sadist's gambit" or a null
     * argument gives UNKNOWN, since equals is case-sensitive and false for null.
     */
    public static GambitType fromName(String name) {
        for (GambitType gambit : GambitType.values()) {
            if (gambit.name.equals(name)) {
                return gambit;
            }
        }
        return UNKNOWN;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }
}
