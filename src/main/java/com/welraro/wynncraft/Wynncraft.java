/*
 * Gathers the mod's game-state objects as public static final fields, one for each tracked area:
 * raids and the gambit, status effects, lootrun rewards, screens, the character with its ability
 * tree and aspects, the class combat states, bombs and gathering. Each field holds a single
 * instance, so every reference to a field such as Wynncraft.raid reaches the same object and the
 * state it keeps.
 */
package com.welraro.wynncraft;

import com.welraro.wynncraft.bomb.BombState;
import com.welraro.wynncraft.character.AbilityTreeState;
import com.welraro.wynncraft.character.AspectState;
import com.welraro.wynncraft.character.CharacterState;
import com.welraro.wynncraft.combat.acolyte.AcolyteState;
import com.welraro.wynncraft.combat.guardianangels.GuardianAngelsState;
import com.welraro.wynncraft.combat.lightbender.LightBenderState;
import com.welraro.wynncraft.combat.shadestepper.ShadestepperState;
import com.welraro.wynncraft.combat.summoner.SummonerState;
import com.welraro.wynncraft.combat.trickster.TricksterState;
import com.welraro.wynncraft.lootrun.reward.LootrunRewardState;
import com.welraro.wynncraft.professions.GatheringState;
import com.welraro.wynncraft.raid.RaidState;
import com.welraro.wynncraft.raid.gambit.GambitState;
import com.welraro.wynncraft.screen.ScreenState;
import com.welraro.wynncraft.statuseffect.StatusEffectState;

/**
 * Holds one shared instance of each game state. The fields are built when this class is first
 * used (by {@code new Wynncraft()} at start-up); states with event handlers register themselves
 * as they are built.
 */
public final class Wynncraft {

    /**
     * Static fields are set from top to bottom when the class initializes, so raid is constructed
     * first and gathering last. A state constructor that reads a field of this class declared
     * below its own would see null at that point.
     */
    public static final RaidState raid = new RaidState();
    public static final GambitState gambit = new GambitState();
    public static final StatusEffectState statusEffects = new StatusEffectState();
    public static final LootrunRewardState lootrunRewards = new LootrunRewardState();
    public static final ScreenState screen = new ScreenState();
    public static final CharacterState character = new CharacterState();
    public static final AbilityTreeState abilityTree = new AbilityTreeState();
    public static final AspectState aspect = new AspectState();
    public static final AcolyteState acolyte = new AcolyteState();
    public static final TricksterState trickster = new TricksterState();
    public static final LightBenderState lightBender = new LightBenderState();
    public static final GuardianAngelsState guardianAngels = new GuardianAngelsState();
    public static final SummonerState summoner = new SummonerState();
    public static final ShadestepperState shadestepper = new ShadestepperState();
    public static final BombState bomb = new BombState();
    public static final GatheringState gathering = new GatheringState();
}
