/*
 * Holds one shared instance of each client service as a public static final field. All of them are
 * created, in declaration order, when this class is first initialized. Only the Wynncraft API
 * service is given other services, namely session, scheduler and multiplayer, so those three must
 * be declared above it. The rest take no constructor arguments. Other code reaches services
 * through these fields. For example, the emoji service reads Services.texture, Services.font and
 * Services.vision while handling lookups and events, not while it is being constructed.
 */
package com.welraro.service;

import com.welraro.service.announcement.AnnouncementService;
import com.welraro.service.announcement.OnJoinHintService;
import com.welraro.service.api.items.nori.NoriMythicService;
import com.welraro.service.api.items.wynnpool.WynnpoolMythicService;
import com.welraro.service.api.wynncraft.AspectDatabaseService;
import com.welraro.service.api.wynncraft.ClassTreeMapService;
import com.welraro.service.api.wynncraft.ClientWynncraftAPIService;
import com.welraro.service.api.wynncraft.FullClassTreeService;
import com.welraro.service.chat.ChatFetchService;
import com.welraro.service.command.ClientCommandRegistrationService;
import com.welraro.service.connection.MultiplayerConnectionService;
import com.welraro.service.emoji.EmojiService;
import com.welraro.service.entity.EntityShaderTintService;
import com.welraro.service.gametick.TickCounterService;
import com.welraro.service.keybind.KeybindingService;
import com.welraro.service.render.PathRenderService;
import com.welraro.service.render.TextEffectService;
import com.welraro.service.resource.font.TextureFontService;
import com.welraro.service.resource.texture.TextureService;
import com.welraro.service.scheduler.SchedulerService;
import com.welraro.service.session.SessionService;
import com.welraro.service.vision.VisionService;
import com.welraro.service.vision.api.lootpool.VisionCurrentLootPoolService;
import com.welraro.service.welraro.CommunicationService;
import com.welraro.service.welraro.WelraroService;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.wynncraft.lootpool.LootPoolService;

/**
 * Has only static fields. Touching any one of them builds every service at once, because nothing
 * here creates them lazily.
 */
public final class Services {

    public static final AnnouncementService announcement = new AnnouncementService();
    public static final ChatFetchService chatFetch = new ChatFetchService();
    public static final EntityShaderTintService entityShader = new EntityShaderTintService();
    public static final PathRenderService pathRender = new PathRenderService();
    public static final TextEffectService textEffect = new TextEffectService();
    public static final ClientCommandRegistrationService commands = new ClientCommandRegistrationService();

    /**
     * Emoji reads font.registry when resources finish loading, and texture whenever it resolves or
     * registers an image. Both are therefore used after construction, and their place in this list
     * does not matter to emoji.
     */
    public static final TextureFontService font = new TextureFontService();
    public static final TextureService texture = new TextureService();
    public static final EmojiService emoji = new EmojiService();
    public static final SessionService session = new SessionService();
    public static final SchedulerService scheduler = new SchedulerService();
    public static final MultiplayerConnectionService multiplayer = new MultiplayerConnectionService();
    /**
     * session, scheduler and multiplayer feed the Wynncraft API service declared just below. They
     * must stay above it, because a static field read before its initializer runs is still unset.
     */
    public static final VisionService vision = new VisionService();

    // 需要其他服务的依赖
    public static final ClientWynncraftAPIService clientWynnAPI =
            new ClientWynncraftAPIService(
                    session, scheduler, multiplayer
            );
    /**
     * From here on, each service is built without arguments, so its position only decides when its
     * constructor runs relative to the others.
     */
    public static final FullClassTreeService fullClassTree = new FullClassTreeService();
    public static final ClassTreeMapService classTreeMap = new ClassTreeMapService();
    public static final AspectDatabaseService aspectDatabase = new AspectDatabaseService();
    public static final WynncraftItemDatabase wynnItem = new WynncraftItemDatabase();
    public static final WelraroService welraro = new WelraroService();
    public static final NoriMythicService noriMythic = new NoriMythicService();
    public static final WynnpoolMythicService wynnpoolMythic = new WynnpoolMythicService();
    public static final CommunicationService communication = new CommunicationService();
    public static final OnJoinHintService onJoinHint = new OnJoinHintService();

    public static final KeybindingService keybind = new KeybindingService();

    public static final TickCounterService tickCounter = new TickCounterService();

    public static final LootPoolService lootPool = new LootPoolService();

    /**
     * Like every other field here, it is created eagerly with the class, not on first use.
     */
    public static final VisionCurrentLootPoolService visionLootPool = new VisionCurrentLootPoolService();
}
