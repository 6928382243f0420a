/*
 * Holds one status effect as a value: its display name, time left, source, maximum timer, and
 * whether it has no end or is under a second. Source.fromIcon turns one icon character into a
 * source, falling back to GENERAL for any character not listed.
 */
package com.welraro.wynncraft.statuseffect;

import java.time.Duration;

import net.minecraft.class_2561;

public record StatusEffect(
	class_2561 displayName,
	Duration remaining,
	Source source,
	boolean indeterminate,
	boolean subSecond,
	Integer maxTimer
) {

	public enum Source {
		GENERAL, POTION, FOOD, SCROLL, POWDER_SPECIAL, BUFF, OTHER;

		public static Source fromIcon(char icon) {
			switch (icon) {
				case '\u24B6':
					return FOOD;
				case '\u24BA':
					return SCROLL;
				case '\u24C1':
					return POTION;
				case '\u2698':
					return OTHER;
				case '\u2724':
				case '\u2726':
				case '\u2739':
				case '\u2749':
				case '\u274B':
					return POWDER_SPECIAL;
				case '\u2741':
				case '\u2748':
				case '\u27A1':
				case '\uE01B':
				case '\uE03E':
					return BUFF;
				default:
					return GENERAL;
			}
		}
	}

	public boolean isActive() {
		return indeterminate || this.remaining.toMillis() > 0L;
	}

	public int remainingSeconds() {
		if (indeterminate) {
			return -1;
		}
		if (subSecond) {
			return 0;
		}
		// Rounds up, so 1500 ms gives 2 and 1000 ms gives 1; it is reached only after the no-end
		// case (-1) and the sub-second case (0).
		return (int) Math.ceil(this.remaining.toMillis() / 1000.0);
	}
}
