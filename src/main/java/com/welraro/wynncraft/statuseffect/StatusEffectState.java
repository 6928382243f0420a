/*
 * Tracks status effects by parsing the tab-list footer text each time a footer packet arrives,
 * keeping end times and flags per effect name in concurrent maps. Each footer update records
 * timers found by two patterns, then clears any unexpired effect whose name no longer appears in
 * the text. A character change empties all of this state. getActiveEffects, get and find build
 * StatusEffect snapshots from the stored state against the current clock, reading the source from
 * the character before the name in the last footer.
 */
package com.welraro.wynncraft.statuseffect;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

public class StatusEffectState extends WynncraftState {
	/**
	 * Group 1 is the name after a grey code, groups 2 and 3 are minutes and seconds; "**" in the
	 * minutes slot marks an effect with no end.
	 */
	private static final Pattern STATUS_EFFECT_TIMER = Pattern
		.compile("§7\\s?([^§(]+?)\\s+§[84a]\\((\\d+|\\*\\*):(\\d{2}|\\*\\*)\\)");
	/**
	 * Catches names preceded by one icon character and a space instead of a grey code; the name
	 * must start with an uppercase letter, digit or '+'.
	 */
	private static final Pattern STATUS_EFFECT_TIMER_BARE = Pattern.compile(
		"[\\u2600-\\u2BFF\\uE000-\\uF8FF] ([A-Z0-9+][^§(]+?)\\s+§[84a]\\((\\d+|\\*\\*):(\\d{2}|\\*\\*)\\)");

	// Effects shown with a 0:00 timer are kept active for this long past
	// their last sighting.
	private static final long SUBSECOND_BUFFER_MS = 999L;

	/**
	 * End time in epoch ms per name: Long.MAX_VALUE for no end and 0 once cleared; entries are
	 * removed only on a character change.
	 */
	private final Map<String, Long> endTimes = new ConcurrentHashMap<>();
	private final Map<String, class_2561> displayNames = new ConcurrentHashMap<>();
	/**
	 * Keeps the first timer seen in seconds (-1 for no end) until the effect is cleared, so it
	 * holds the starting length rather than the current one.
	 */
	private final Map<String, Integer> maxTimes = new ConcurrentHashMap<>();
	private final Set<String> indeterminate = ConcurrentHashMap.newKeySet();
	private final Set<String> subSecond = ConcurrentHashMap.newKeySet();
	private volatile class_2561 lastFooter = class_2561.method_43473();

	@EventHandler(phase = Phase.POST)
	public void onTabListFooter(S2CPacketEvents.TabListFooter event) {
		class_2561 footer = event.getFooter();
		this.lastFooter = footer;
		String text = footer.getString();
		long now = System.currentTimeMillis();
		// Names taken by the first pattern in this footer, checked by the second loop.
		Set<String> greyMatched = new HashSet<>();

		Matcher m = STATUS_EFFECT_TIMER.matcher(text);
		while (m.find()) {
			String name = m.group(1).trim();
			greyMatched.add(name);
			boolean isIndeterminate = m.group(2).equals("**");
			if (isIndeterminate) {
				// Long.MAX_VALUE keeps endAt > now true, so the clearing step below still removes
				// a no-end effect once its name disappears from the footer.
				this.endTimes.put(name, Long.MAX_VALUE);
				this.indeterminate.add(name);
				this.subSecond.remove(name);
				this.maxTimes.putIfAbsent(name, -1);
			} else {
				// For example, "(2:05)" gives 125 seconds and an end time 125000 ms from now.
				int totalSeconds = Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3));
				if (totalSeconds == 0) {
					// A 0:00 timer keeps the effect active for under a second after its last
					// sighting, with subSecond set so remainingSeconds reports 0.
					this.endTimes.put(name, now + SUBSECOND_BUFFER_MS);
					this.subSecond.add(name);
				} else {
					this.endTimes.put(name, now + (long) totalSeconds * 1000L);
					this.subSecond.remove(name);
				}
				this.indeterminate.remove(name);
				this.maxTimes.putIfAbsent(name, totalSeconds);
			}
			// The first display name stored for a name is kept across later footers.
			this.displayNames.putIfAbsent(name, class_2561.method_43470(name));
		}

		Matcher bare = STATUS_EFFECT_TIMER_BARE.matcher(text);
		while (bare.find()) {
			String name = bare.group(1).trim();
			// A name the grey-name pattern matched in this footer is skipped, so the grey-name
			// pattern wins when both patterns match it.
			if (greyMatched.contains(name)) {
				continue;
			}
			boolean isIndeterminate = bare.group(2).equals("**");
			if (isIndeterminate) {
				this.endTimes.put(name, Long.MAX_VALUE);
				this.indeterminate.add(name);
				this.subSecond.remove(name);
				this.maxTimes.putIfAbsent(name, -1);
			} else {
				int totalSeconds = Integer.parseInt(bare.group(2)) * 60 + Integer.parseInt(bare.group(3));
				if (totalSeconds == 0) {
					this.endTimes.put(name, now + SUBSECOND_BUFFER_MS);
					this.subSecond.add(name);
				} else {
					this.endTimes.put(name, now + (long) totalSeconds * 1000L);
					this.subSecond.remove(name);
				}
				this.indeterminate.remove(name);
				this.maxTimes.putIfAbsent(name, totalSeconds);
			}
			this.displayNames.putIfAbsent(name, class_2561.method_43470(name));
		}

		// an effect that has not run out but is missing from the footer has
		// ended: mark it cleared
		this.endTimes.forEach((key, endAt) -> {
			// Expired entries are left alone; the check is a plain substring search over the whole
			// footer text. displayNames is not touched, so isObserved stays true afterwards.
			if (endAt > now && !text.contains(key)) {
				this.endTimes.put(key, 0L);
				this.indeterminate.remove(key);
				this.subSecond.remove(key);
				this.maxTimes.remove(key);
			}
		});
	}

	@EventHandler(alwaysInvoke = true)
	public void onNewCharacter(CharacterChangeEvent event) {
		this.endTimes.clear();
		this.displayNames.clear();
		this.indeterminate.clear();
		this.subSecond.clear();
		this.maxTimes.clear();
		this.lastFooter = class_2561.method_43473();
	}

	public List<StatusEffect> getActiveEffects() {
		long now = System.currentTimeMillis();
		List<StatusEffect> result = new ArrayList<>();

		this.endTimes.forEach((name, endAt) -> {
			boolean isIndeterminate = this.indeterminate.contains(name);
			// Effects with no end report Duration.ZERO as their remaining time.
			if (isIndeterminate || endAt > now) {
				Duration remaining = isIndeterminate ? Duration.ZERO : Duration.ofMillis(endAt - now);
				result.add(new StatusEffect(
					this.displayNames.getOrDefault(name, class_2561.method_43470(name)),
					remaining,
					sourceFromFooter(name, this.lastFooter.getString()),
					isIndeterminate,
					this.subSecond.contains(name),
					this.maxTimes.getOrDefault(name, -1)));
			}
		});

		return result;
	}

	/**
	 * Works for names never seen too: endAt defaults to 0, giving an inactive snapshot with zero
	 * remaining time and a maxTimer of -1.
	 */
	public StatusEffect get(String name) {
		long now = System.currentTimeMillis();
		long endAt = this.endTimes.getOrDefault(name, 0L);
		boolean isIndeterminate = this.indeterminate.contains(name);
		boolean active = isIndeterminate || endAt > now;
		Duration remaining = active && !isIndeterminate ? Duration.ofMillis(endAt - now) : Duration.ZERO;
		return new StatusEffect(
			this.displayNames.getOrDefault(name, class_2561.method_43470(name)),
			remaining,
			sourceFromFooter(name, this.lastFooter.getString()),
			isIndeterminate,
			this.subSecond.contains(name),
			this.maxTimes.getOrDefault(name, -1));
	}

	public Optional<StatusEffect> find(String query) {
		long now = System.currentTimeMillis();
		String matched = null;
		// Matches by substring. The first active match wins at once; otherwise the first inactive
		// match is kept. Iteration order of the map is not fixed, so with several matches the pick
		// can vary.
		for (String name : this.displayNames.keySet()) {
			if (!name.contains(query)) {
				continue;
			}
			long endAt = this.endTimes.getOrDefault(name, 0L);
			if (this.indeterminate.contains(name) || endAt > now) {
				matched = name;
				break;
			}
			if (matched == null) {
				matched = name;
			}
		}
		if (matched == null) {
			return Optional.empty();
		}
		return Optional.of(get(matched));
	}

	public boolean isObserved(String name) {
		return this.displayNames.containsKey(name);
	}

	public class_2561 getLastFooter() {
		return this.lastFooter;
	}

	/**
	 * Tries the name after a grey code, then after a grey code and a space, then on its own. It
	 * then walks back over spaces and passes the character found to fromIcon. A name at index 0 or
	 * absent gives GENERAL.
	 */
	private static StatusEffect.Source sourceFromFooter(String name, String footerText) {
		int nameIdx = footerText.indexOf("§7" + name);
		if (nameIdx < 0) {
			nameIdx = footerText.indexOf("§7 " + name);
		}
		if (nameIdx < 0) {
			nameIdx = footerText.indexOf(name);
		}
		if (nameIdx > 0) {
			int iconIdx = nameIdx - 1;
			while (iconIdx >= 0 && footerText.charAt(iconIdx) == ' ') {
				iconIdx--;
			}
			if (iconIdx >= 0) {
				return StatusEffect.Source.fromIcon(footerText.charAt(iconIdx));
			}
		}
		return StatusEffect.Source.GENERAL;
	}
}
