/*
 * Client entry point for the mod. It holds shared static handles: the logger, the single event
 * bus, a compat helper and the parsed version. When the client starts, onInitializeClient reads
 * the version from the Fabric mod container. It then registers event wrappers, constructs
 * Managers, Services, States and Wynncraft, and registers features. After that it initializes the
 * config, requests all remote resources and initializes persistent data, in that order. The static
 * helpers let other code post to the shared bus and read version and beta flags.
 */
package com.welraro;

import com.welraro.core.compat.ModCompat;
import com.welraro.core.event.Event;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.EventsWrapper;
import com.welraro.core.manager.Managers;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.feature.FeatureRegistry;
import com.welraro.service.Services;
import com.welraro.service.resource.remote.RemoteResourceService;
import com.welraro.state.States;
import com.welraro.util.client.ClientVersion;
import com.welraro.util.general.LogUtils;
import com.welraro.wynncraft.Wynncraft;

import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.slf4j.Logger;

@Environment(EnvType.CLIENT)
public class Welraro implements ClientModInitializer {
    public static final Logger LOGGER = LogUtils.getLogger();
    public static final EventBus EVENT_BUS = EventBus.getInstance();
    public static final ModCompat COMPAT = new ModCompat();
    public static final String PARENT_VERSION = "";
    /**
     * <i>Mod</i> Version
     * @see #versionString()
     */
    private static ClientVersion VERSION = ClientVersion.UNKNOWN;
    /**
     * Fixed at false and only exposed through forBetaWynn().
     */
    private static final boolean FOR_BETA_WYNNCRAFT = false;
    public static final boolean DEV_ENV;

    static {
        // The value is computed into a local first because a static final field must be assigned
        // exactly once. If the loader query throws any Exception, it falls back to false so that
        // class loading still succeeds.
        boolean dev;
        try {
            dev = FabricLoader.getInstance().isDevelopmentEnvironment();
        } catch (Exception e) {
            dev = false;
        }
        DEV_ENV = dev;
    }

    /**
     * Posts an event to the EventBus.
     * @param event Event to post
     */
    public static void postEvent(Event event) {
        // Posts through the same shared bus instance as the phased overload below; this overload
        // simply has no Phase argument.
        EVENT_BUS.post(event);
    }

    /**
     * Posts an event to the EventBus.
     * @param event Event to post
     * @param phase Phase to post the event
     */
    public static void postEvent(Event event, Phase phase) {
        EVENT_BUS.post(event, phase);
    }

    public static ClientVersion version() {
        return VERSION;
    }

    public static String versionString() {
        return VERSION.toString();
    }

    /**
     * Returns exactly the versionString() text and adds no further detail.
     */
    public static String getClientDetail() {
        return versionString();
    }

    /**
     * This is a case-sensitive substring test on the version text, so a version containing
     * lower-case "beta" gives false.
     */
    public static boolean isBeta() {
        return versionString().contains("BETA");
    }

    public static boolean forBetaWynn() {
        return FOR_BETA_WYNNCRAFT;
    }

    @Override
    public void onInitializeClient() {
        Optional<ModContainer> welraro = FabricLoader.getInstance().getModContainer("welraro");
        // If no "welraro" container is found, VERSION stays UNKNOWN. If one is found but its
        // version text does not parse, orElseThrow throws and startup stops here.
        welraro.ifPresent(modContainer -> VERSION = ClientVersion.parse(modContainer.getMetadata().getVersion().getFriendlyString()).orElseThrow());

        // Event wrappers are registered before any manager, service, state or feature object is
        // constructed.
        EventsWrapper.register();

        new Managers();

        new Services();

        new States();

        new Wynncraft();

        FeatureRegistry.register();

        DataManagers.CONFIG.initialize();

        RemoteResourceService.fetchAll();

        // Persistent data is initialized last, after the config and after remote resources have
        // been requested.
        Managers.persistent.initialize();

        // If no "welraro" mod container was found, this logs the text of ClientVersion.UNKNOWN.
        LOGGER.info("welraro initialized, version {}", versionString());
    }
}
