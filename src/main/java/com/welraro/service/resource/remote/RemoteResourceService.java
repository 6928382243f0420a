package com.welraro.service.resource.remote;

import com.welraro.service.Services;

/**
 * Starts the start-up fetches of remote data, once the config is initialized.
 */
public final class RemoteResourceService {
    private RemoteResourceService() {}

    public static void fetchAll() {
        Services.welraro.fetchLatestInfo();
    }
}
