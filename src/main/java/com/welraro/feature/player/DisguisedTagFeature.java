/*
 * Replaces a disguised player's nametag text display with a tag built by PlayerNametagFeature and
 * draws that player's title lines beneath it. The render handler reads a CacheMap keyed by the
 * display text. On a miss, the fetch function resolves the player from that text, builds a
 * PlayerNametagFeature.Key and moves the resulting NameTags out of that feature's badgeNameCache.
 * Setting changes, enable, disable and initialization clear the cache so tags rebuild with current
 * settings.
 */
package com.welraro.feature.player;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.TextDisplaySubmitTextEvent;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.service.Services;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.text.effect.TextEffectStyle;
import com.welraro.util.text.effect.TitleShaders;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_11785;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_8113;

import org.joml.Matrix4f;

public class DisguisedTagFeature extends Feature {
	private static final String DISGUISED_TAG = "";
	private static final float TAG_SPACE = 10f;
	/**
	 * The cache key is only the display text, so toggling this setting would otherwise keep
	 * reusing tags built with the old badge choice.
	 */
	public final FeatureBooleanConfig hideDisguisedTag = this.createBoolConfig("hideDisguisedTag", false)
			.modify(m -> m.onSuccessfulSet((v, p) -> this.clearCache()))
			.setDisplayName("Hide Disguised Tag")
			.setDescription("Hide the suffix tag of disguised players' nametag");
	/**
	 * Built tags embed this content, so a change clears the cache; content is capped at 30
	 * characters.
	 */
	private final Config<String> disguisedTagContent = this.createConfig("disguisedTagContent", "disguised")
			.modify(m -> m.setting(s -> s.maxSize(30)).onSuccessfulSet((v, p) -> this.clearCache()))
			.setDisplayName("Disguised Tag Content")
			.setDescription("Customize the content of disguised tag");

	public DisguisedTagFeature(Feature parent) {
		super("Disguised Tag", "Modifications for disguised player nametag, inherits features from Player Nametag", true, parent);
		this.addAuthors("ExampleDev");
		this.alwaysListen();
	}

	public static String getDisguisedTagContent() {
		DisguisedTagFeature feature = Feature.getInstance(DisguisedTagFeature.class);
		// Falls back to the default content while the feature does not function;
		// PlayerNametagFeature.createDisguisedTag calls this when it builds the badge.
		if (!feature.shouldFunction()) return "disguised";
		return Feature.getInstance(DisguisedTagFeature.class).disguisedTagContent.get();
	}

	/**
	 * Entries expire after 1000 * 60 * 2 = 120000 ms and the cache holds at most 300 of them.
	 */
	final CacheMap<class_2561, PlayerNametagFeature.NameTags> disguiseCache = CacheMap.<class_2561, PlayerNametagFeature.NameTags>of("disguisedCache", CacheType.EXPIRE)
			.fetchFunction(text -> {
				// The player name is the first space-separated word without its color prefix, so
				// "Steve disguised" gives "Steve".
				String playerName = GeneralUtils.removeColorPrefix(text.getString().split(" ")[0]);
				MinecraftPlayer player = MinecraftPlayer.of(playerName);
				String uuid = player.getUuidAsString();
				if (uuid == null) {
					// Returning null leaves no tag, and the render handler then draws nothing
					// custom.
					return null;
				}
				// The disguise flag is true unless hiding is in effect, so the built tag carries
				// the disguised badge only then.
				PlayerNametagFeature.Key key = new PlayerNametagFeature.Key(uuid, class_2561.method_30163(playerName), this.shouldFunction(), !this.hideDisguisedTag.shouldFunction());
				PlayerNametagFeature.NameTags tags = PlayerNametagFeature.getInstance().badgeNameCache.get(key);
				// Dropping the entry from badgeNameCache leaves this cache as its only holder.
				PlayerNametagFeature.getInstance().badgeNameCache.remove(key);
				return tags;
			})
			.expire(1000 * 60 * 2)
			.maxSize(300);

	private void clearCache() {
		this.disguiseCache.clear();
	}

	@Override
	protected void onEnable() {
		super.onEnable();
		this.clearCache();
	}

	@Override
	protected void onDisable() {
		super.onDisable();
		this.clearCache();
	}

	@Override
	protected void onInitialized() {
		this.clearCache();
	}

	// Draws the disguised tag above a stack of player titles. Offsets are in the
	// text display's pose frame; each title line sits 10 * scale below the previous.
	@EventHandler(phase = Phase.PRE)
	public void onRenderTextDisplay(TextDisplaySubmitTextEvent event) {
		class_8113.class_8123 entity = event.getEntity();
		class_2561 text = entity.method_48915();
		class_8113.class_8123.class_8230 renderState = entity.method_49784();

		// Only displays whose cached info list has exactly one entry are redrawn.
		if (renderState != null && text.getString().contains(DISGUISED_TAG) && event.getCachedInfo().comp_1247().size() == 1) {
			PlayerNametagFeature.NameTags tags = this.disguiseCache.getForce(text);
			if (tags == null) return;

			class_11785 orderedCollector = event.getCollector();
			class_4587 stack = event.getPose();
			class_327 font = McUtils.getTextRenderer();
			int cachedWidth = event.getCachedInfo().comp_1248();

			class_2561 tag = tags.nameTag();
			List<PlayerNametagFeature.TitleLine> titles = tags.titles();
			PlayerNametagFeature feat = PlayerNametagFeature.getInstance();
			// Titles need this feature enabled, PlayerNametagFeature's playerTitles option and at
			// least one title; otherwise the scale is 1, the stack height is 0 and the tag is
			// drawn at y = 0.
			boolean showTitles = this.isEnabled() && feat.playerTitles.get() && !titles.isEmpty();
			float titleScale = showTitles ? feat.titleScale.get().floatValue() : 1f;
			// Example: with one title at scale 0.8, the stack is 1 * 10 * 0.8 = 8, so the tag is
			// drawn at y = -8.
			float titleStack = showTitles ? titles.size() * TAG_SPACE * titleScale : 0f;

			// main disguised tag: sits just above the title stack
			float y = -titleStack;
			// Centered in the cached width: x = (cachedWidth - tag width) / 2.
			orderedCollector.method_73478(stack,
					(cachedWidth - font.method_27525(tag)) / 2f,
					y,
					tag.method_30937(),
					event.isShadow(),
					event.getDisplayMode(),
					event.getLight(),
					event.getColor(),
					event.getBackground(),
					event.getOutline());
			// y now marks the first title line in the unscaled frame; in the example it is -8 + 10
			// = 2.
			y += TAG_SPACE;

			if (showTitles) {
				// see-through display mode is passed on to the text effect renderer
				boolean seeThrough = event.getDisplayMode() == class_327.class_6415.field_33994;
				stack.method_22903();
				stack.method_22905(titleScale, titleScale, titleScale);
				for (PlayerNametagFeature.TitleLine title : titles) {
					float textW = font.method_27525(title.text());
					// each title item centers in the same width as the disguised tag
					float drawX = ((cachedWidth / titleScale) - textW) / 2f;
					// convert the line position into the scaled frame
					float drawY = y / titleScale;
					// A title whose shader maps to a custom style goes to the text effect
					// renderer; any other title is drawn as plain text.
					Optional<TextEffectStyle> style = TitleShaders.customStyle(title.shader());
					if (style.isPresent()) {
						TextEffectStyle effect = style.get();
						// anchor the effect text at its horizontal center
						stack.method_22903();
						stack.method_46416(drawX + textW / 2f, drawY, 0f);
						// Copying the matrix keeps the centering translation after the pop on the
						// next line.
						Matrix4f pose = new Matrix4f(stack.method_23760().method_23761());
						stack.method_22909();
						Services.textEffect.queueWorldText(pose, font, title.text(), event.getLight(),
								seeThrough, event.getState().field_53332, null, effect, false);
					} else {
						orderedCollector.method_73478(stack, drawX, drawY, title.text().method_30937(),
								event.isShadow(),
								event.getDisplayMode(),
								event.getLight(),
								event.getColor(),
								event.getBackground(),
								event.getOutline());
					}
					// Advances in unscaled units, so the next drawY divides back by the scale; in
					// the example, 2 / 0.8 = 2.5.
					y += TAG_SPACE * titleScale;
				}
				// Pops the scale pushed before the loop.
				stack.method_22909();
			}
			// Cancelling stops the original text from being drawn, and happens only after a cached
			// tag was found.
			event.cancel();
		}
	}
}
