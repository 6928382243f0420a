/*
 * An immutable pair of a spell name and its integer cost, built from a matched item name.
 */
package com.welraro.event.invoker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record SpellData(String spell, int cost) {
}
