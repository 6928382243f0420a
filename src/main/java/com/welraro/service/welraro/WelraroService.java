package com.welraro.service.welraro;

import com.welraro.service.Service;
import com.welraro.service.Services;
import com.welraro.util.general.LogUtils;
import com.welraro.util.request.Request;

import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

/**
 * Facts about welraro itself that the Vision server publishes with its latest-version info.
 */
public class WelraroService extends Service {
    private static final Logger LOGGER = LogUtils.getLogger("Welraro");

    /**
     * Empty until the latest-version info has been read.
     */
    private volatile String discordLink = "";

    public String getDiscordLink() {
        return discordLink;
    }

    /**
     * Reads the latest-version info in the background and keeps its "discord" invite link.
     */
    public void fetchLatestInfo() {
        CompletableFuture.runAsync(() -> {
            Request request = Request.of(Services.vision.latestInfo());
            if (!request.isOK()) {
                LOGGER.warn("Cannot fetch latest welraro info: {}", request.getResponseStatus());
                return;
            }
            JsonNode info = request.getResponseAsJsonNode();
            if (info.hasNonNull("discord")) discordLink = info.get("discord").asString();
        });
    }
}
