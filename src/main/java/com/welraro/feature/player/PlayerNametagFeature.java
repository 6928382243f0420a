package com.welraro.feature.player;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.RenderEntityNameTagEvent;
import com.welraro.mixin.events.ShouldShowAvatarNameTagEvent;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.service.Services;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.api.player.utils.VisionStatsVisualizer;
import com.welraro.service.vision.api.player.utils.VisionUserDataCache;
import com.welraro.service.vision.api.title.TextShader;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.PlayerUtil;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.text.WynncraftNametagBadge;
import com.welraro.util.text.effect.FillMode;
import com.welraro.util.text.effect.TextEffectStyle;
import com.welraro.util.text.effect.TitleShaders;
import com.welraro.util.text.effect.WorldNametagPose;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class PlayerNametagFeature extends Feature {
	// Height of one extra line in the player nametag's modded label.
	public static final float TAG_SPACE = 0.25875F;
	// Built tags, keyed by player uuid, original label and feature flags.
	final CacheMap<Key, NameTags> badgeNameCache = CacheMap.<Key, NameTags>of("badgeNameCache", CacheType.EXPIRE)
			.fetchFunction(key -> this.createTag(key.uuid, key.originalTag, key.featureToggled, key.disguiseTag))
			.expire(1000 * 60 * 2)
			.maxSize(300);

	record Key(String uuid, class_2561 originalTag, boolean featureToggled, boolean disguiseTag) {
	}

	private final DataField<Integer> version = new DataField<>("playerNametag_Feature_version", 1, DataManagers.CONFIG);
	// Gate for the Wynncraft rank badge on the name tag.
	public final FeatureBooleanConfig nametagRank;
	private final FixedValueConfig<RankTagStyle> rankTagStyle;
	private final FeatureBooleanConfig betterPvpTag;
	private final Config<String> pvpTagContent;
	private final Config<Boolean> hideClientStar;
	private final Config<Boolean> showSelfNametag;
	// Welraro cosmetic: custom styled Player Titles under the player's NAME tag.
	final FeatureBooleanConfig playerTitles;
	final Config<Double> titleScale;

	public PlayerNametagFeature() {
		super("Player Nametag", "Modifications for player nametag", true, ConfigCategories.PLAYER);
		this.addAuthors("ExampleDev");
		this.alwaysListen();

		this.nametagRank = this.createBoolConfig("nametagRank", true)
				.modify(m -> m.onSuccessfulSet((v, p) -> {
					this.clearCaches();
					// Refresh the settings shown in the config screen
					ConfigScreen.repopulateSettings();
				}))
				.setDisplayName("Wynncraft Rank")
				.setDescription("Shows players' Wynncraft ranks on their name tags");
		this.rankTagStyle = this.createFixedValueConfig("rankTagStyle", RankTagStyle.RANK_TAG)
				.modify(m -> m.onSuccessfulSet((v, p) -> this.clearCaches()))
				.setMenuDisplayRequirement((Function<FixedValueConfig, Boolean>) (v) -> this.nametagRank.get())
				.setDisplayName("Rank Display Style")
				.setDescription("Style of the rank nametag");
		this.betterPvpTag = this.createBoolConfig("betterPvpTag", true)
				.modify(m -> m.onSuccessfulSet((v, p) -> this.clearCaches()))
				.setDisplayName("Stylized PVP Tag")
				.setDescription("Changes the PVP tag style");
		this.pvpTagContent = this.createConfig("pvpTagContent", "")
				.modify(m -> m.setting(s -> s.maxSize(30)).onSuccessfulSet((v, p) -> this.clearCaches()))
				.setDisplayName("PVP Tag content")
				.setDescription("String content of the PVP tag");
		this.showSelfNametag = this.createConfig("showSelfNametag", false)
				.setDisplayName("Show Self Nametag")
				.setDescription("Shows your own nametag while in third-person view");
		this.hideClientStar = this.createConfig("hideClientStar", false)
				.modify(m -> m.onSuccessfulSet((v, p) -> this.clearCaches()))
				.setDisplayName("Hide Self Welraro Star")
				.setDescription("Hides the welraro star on your own nametag for yourself");
		// Toggle here; the title itself is chosen in /welraro cosmetics.
		this.playerTitles = this.createBoolConfig("playerTitles", true)
				.setDisplayName("Player Titles")
				.setDescription("Welraro cosmetic: custom player titles render beneath nametags."
						+ " Equip yours via /welraro cosmetics -> Player Title");
		this.titleScale = this.createConfig("titleScale", 0.8d)
				.modify(m -> m.min(0.5d).max(2.0d))
				.setDisplayName("Title Scale")
				.setDescription("Scale for Player Titles");
	}

	@Override
	protected void onInitialized() {
		if (this.version.get() == 1) {
			this.version.set(2);

			// Migration: a disabled feature turns off its rank and PVP options and enables itself
			if (!this.isSelfEnabled()) {
				this.nametagRank.set(false);
				this.betterPvpTag.set(false);
				this.enable();
			}
		}
		this.clearCaches();
	}

	@Override
	protected void onEnable() {
		super.onEnable();
		this.clearCaches();
	}

	@Override
	protected void onDisable() {
		super.onDisable();
		this.clearCaches();
	}

	void clearCaches() {
		this.badgeNameCache.clear();
		Feature.getInstance(DisguisedTagFeature.class).disguiseCache.clear();
	}

	/**
	 * Removes every cached name tag entry of the given player uuid.
	 * Keys are Key(uuid, originalTag, feature, disguise); match by uuid so every
	 * variant of a player's name tag drops at once.
	 */
	public void invalidate(String playerUuid) {
		java.util.List<Key> stale = new java.util.ArrayList<>();
		for (Key key : this.badgeNameCache.keySet()) {
			if (key.uuid.equals(playerUuid)) {
				stale.add(key);
			}
		}
		for (Key key : stale) {
			this.badgeNameCache.remove(key);
		}
	}

	// Set on the current thread by runWithPreviewNametag while a preview renders:
	// shows the own nametag regardless of settings and bypasses the tag cache.
	private static final ThreadLocal<Boolean> FORCE_PREVIEW_NAMETAG =
			ThreadLocal.withInitial(() -> false);

	public static boolean isPreviewNametagForced() {
		return Boolean.TRUE.equals(FORCE_PREVIEW_NAMETAG.get());
	}

	public static void runWithPreviewNametag(Runnable action) {
		FORCE_PREVIEW_NAMETAG.set(true);
		try {
			action.run();
		}
		finally {
			FORCE_PREVIEW_NAMETAG.remove();
		}
	}


	protected static PlayerNametagFeature getInstance() {
		return Feature.getInstance(PlayerNametagFeature.class);
	}

	@EventHandler(phase = Phase.PRE)
	public void onShouldShowOwnNametag(ShouldShowAvatarNameTagEvent event) {
		if (event.isShow()) return;
		if (!isPreviewNametagForced() && (!this.shouldFunction() || !this.showSelfNametag.get())) return;

		// Only the client player's own nametag
		class_310 minecraft = McUtils.getMinecraft();
		if (minecraft.field_1724 == null || event.getEntity() != minecraft.field_1724) return;
		// Skip in first person, unless a preview is being rendered
		if (!isPreviewNametagForced() && minecraft.field_1690.method_31044().method_31034()) return;

		// Show when the HUD is enabled and the player is not hidden
		if (class_310.method_1498() && !event.getEntity().method_5782() && !event.getEntity().method_5756(minecraft.field_1724)) {
			event.setShow(true);
		}
	}

	public enum RankTagStyle implements FixedValueConfig.FixedValueEnum<RankTagStyle> {
		RANK_TAG("Rank Badge", ""),
		COLOR_ONLY("Color Only", "");

		private final String name;
		private final String description;

		RankTagStyle(String name, String description) {
			this.name = name;
			this.description = description;
		}

		@Override
		public String getName() { return this.name; }

		@Override
		public String getDescription() { return this.description; }
	}

	// Replaces the player's nametag, draws the player titles at the nametag
	// position and raises the nametag above them.
	@EventHandler(phase = Phase.PRE)
	public void onSubmitTags(RenderEntityNameTagEvent.Player event) {
		class_1657 player = event.getEntity();
		if (player.method_5477().getString().equals("")) return; // ignore npcs
		class_10055 state = event.getState();
		class_2561 original = state.field_53337;
		if (original == null) return; // no nametag

		// A forced preview builds a fresh tag; real players go through the cache.
		NameTags tags = isPreviewNametagForced()
				? this.createTag(player.method_5845(), original, this.shouldFunction(), false)
				: this.badgeNameCache.getForce(new Key(player.method_5845(), original, this.shouldFunction(), false));
		if (tags == null) return;
		class_2561 nameTag = tags.nameTag();
		List<TitleLine> titles = tags.titles();

		// Total height taken by the titles below the nametag
		float offset = 0f;
		if (this.playerTitles.get() && !titles.isEmpty()){
			float titleScale = this.titleScale.get().floatValue();
			class_4587 stack = event.getPoseStack();
			class_327 font = McUtils.getTextRenderer();
			boolean firstTag = true;
			for (TitleLine title : titles) {
				// Each title after the first sits one scaled line higher
				if (firstTag) {
					firstTag = false;
				} else {
					offset += TAG_SPACE * titleScale;
				}

				Optional<TextEffectStyle> style = TitleShaders.customStyle(title.shader());

				stack.method_22903();
				// Compensate scaling about the pose origin so the scaled title stays
				// at the nametag height.
				stack.method_22904(0.0, (state.field_53338.field_1351 + 0.5)
						* (1.0f - titleScale), 0.0);
				stack.method_22905(titleScale, titleScale, titleScale);
				float scaledOffset = offset / titleScale;

				if (style.isPresent()) {
					TextEffectStyle effect = style.get();
					// Camera-facing pose at the title's attachment point
					class_243 attachment = new class_243(state.field_53338.field_1352, state.field_53338.field_1351
							+ scaledOffset,
							state.field_53338.field_1350);
					Matrix4f pose = WorldNametagPose.bake(stack, attachment, event.getCameraRenderState());
					Services.textEffect.queueWorldText(pose, font, title.text(), state.field_61820,
							!state.field_53334, state.field_53332, event.getCameraRenderState(), effect,
							effect.fillMode() != FillMode.SOLID);
				} else {
					this.submitTag(event.getSubmitNodeCollector(), stack, state, event.getCameraRenderState(),
							title.text(), scaledOffset);
				}
				stack.method_22909();
			}
			offset += TAG_SPACE; // gap between the titles and the nametag
		}
		class_243 pos = state.field_53338;
		state.field_53338 = new class_243(pos.field_1352, pos.field_1351 + offset, pos.field_1350);
		state.field_53337 = nameTag;
	}

	private void submitTag(class_11659 submitNodeCollector, class_4587 poseStack, class_10055 state, class_12075 cameraRenderState, class_2561 nameTag, float offset){
		class_243 original = state.field_53338;
		class_243 vec = new class_243(original.field_1352, original.field_1351 + offset, original.field_1350);
		submitNodeCollector.method_73482(
				poseStack,
				vec,
				0,
				nameTag,
				!state.field_53334,
				state.field_61820,
				state.field_53332,
				cameraRenderState
		);
	}

	// A player title line. Styled cosmetics carry a TextShader; a null shader
	// draws the plain text.
	public record TitleLine(class_2561 text, @Nullable TextShader shader) {
		@Nullable
		public TextShader shader() {
			return this.shader;
		}
	}

	// The nametag plus its player title lines.
	public record NameTags(class_2561 nameTag, List<TitleLine> titles) {
	}

	protected NameTags createTag(String uuid, class_2561 originalLabel, boolean usingFeature, boolean disguiseTag) {
		// ignore npcs
		if (originalLabel.getString().equals("")) return null;

		// Resolve the player from the uuid
		MinecraftPlayer player = MinecraftPlayer.fromUuid(uuid);
		if (player == null || player.getUuidAsString() == null) return null;

		// PVP if the label carries the PVP tag or PlayerUtil reports it
		boolean pvp = false;
		Matcher matcher = Constants.TAGGED_PLAYER.matcher(GeneralUtils.removeColorPrefix(originalLabel.getString()));
		if (matcher.matches()) {
			String tag = matcher.group("tag");
			// ghost-tagged players get no custom tag
			if (Constants.GHOST_TAG.matcher(tag).matches()) return null;
			if (tag.equals("")) pvp = true;
		}
		if (!pvp) pvp = PlayerUtil.isPvp(uuid);

		// Check if this uuid is mod-roster user with cosmetic visibility allowed
		@Nullable
		VisionUserData data = VisionUserDataCache.get(player.getUuid());
		// While the data is still being fetched no tag is built, so none without the star stays cached
		Long dataRefresh = VisionUserDataCache.getNextRefresh(player.getUuid());
		if (data == null && (dataRefresh == null || dataRefresh == 0)) return null;
		// Wynncraft info is optional here
		WynncraftPlayerInfo wynnInfo;
		try {
			wynnInfo = player.getWynncraftPlayer().getInfo();
		}
		catch (IllegalArgumentException e) {
			wynnInfo = null;
		}
		// Nor while the Wynncraft data that decides whether another user's cosmetics show is being fetched
		if (data != null && !data.isOnline() && !player.isClient() && !player.getWynncraftPlayer().isInfoFetched()) return null;

		boolean visionUser = data != null && (player.isClient() || VisionStatsVisualizer.shouldShowCosmetic(data, wynnInfo));
		// The welraro star shows by default. "Hide Self Welraro Star" hides only the
		// local player's star; titles still render.
		class_2561 star = (visionUser && (!player.isClient() || !hideClientStar.get())) ? class_2561.method_43473()
				.method_10852(VisionStatsVisualizer.makeStar(data))
				.method_27693(" ")
				: class_2561.method_43473();

		// Wynncraft rank badge on the nametag (subject to its feature gate).
		class_2561 rawBadgeName = player.getBadgeName(originalLabel,
				this.nametagRank.shouldFunction() && usingFeature ? this.rankTagStyle.get() : null);

		boolean unchanged = rawBadgeName.equals(originalLabel);
		class_5250 badgeName = class_2561.method_43473()
				.method_10852(star)
				.method_10852(unchanged || !pvp ? class_2561.method_43473() : createPvpTag(usingFeature))
				.method_10852(rawBadgeName);
		if (disguiseTag) {
			badgeName.method_10852(this.createDisguisedTag());
		}

		// Player title lines shown beneath the name.
		List<TitleLine> titles = new ArrayList<>();
		if (visionUser) {
			VisionStatsVisualizer.makeTitleRender(data)
					.ifPresent(t -> titles.add(new TitleLine(t.text(), t.shader())));
		}
		return new NameTags(badgeName, titles);
	}

	private class_2561 createPvpTag(boolean usingFeature) {
		String content;
		if (this.shouldFunction()) {
			// configured content only while the feature functions
			content = this.pvpTagContent.get();
		} else {
			content = "";
		}
		class_2561 normalTag = class_2561.method_30163(
				// plain tag, used when the badge is off or fails to build
				"" + content + "] "
		);

		// Create the badge tag.
		if (!this.betterPvpTag.shouldFunction() || !usingFeature) return normalTag;
		try {
			return McUtils.execute(() -> WynncraftNametagBadge.makeBadge(content, ColorInteger.RED, ColorInteger.WHITE)
					.method_27661()
					.method_27693(" ")
			);
		} catch (Exception e) {
			return normalTag;
		}
	}

	private class_2561 createDisguisedTag() {
		String content = DisguisedTagFeature.getDisguisedTagContent();
		try {
			return McUtils.execute(() -> class_2561.method_43473()
					.method_27693(" ")
					.method_10852(WynncraftNametagBadge.makeBadge(content, ColorInteger.DARK_GRAY, ColorInteger.WHITE))
			);
		} catch (Exception e) {
			return class_2561.method_43473();
		}
	}
}
