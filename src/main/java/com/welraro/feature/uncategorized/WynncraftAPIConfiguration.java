/*
 * Holds a global configuration entry for a Wynncraft API access token, kept in the secrets data
 * store, and a toggle for chat warnings when the token seems invalid. After persistent data loads,
 * a token saved under an older config key is copied into the secrets-backed setting, and the old
 * key is then removed. Static accessors read both values through the registered instance. getToken
 * turns an unset or blank token into an empty Optional.
 */
package com.welraro.feature.uncategorized;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.core.persistent.manager.event.PersistentInitializeEvent;
import com.welraro.feature.Configuration;
import com.welraro.feature.FeatureNotInitializedException;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;

import java.util.Optional;

public class WynncraftAPIConfiguration extends Configuration {
    public WynncraftAPIConfiguration() {
        super(
                "Wynncraft API",
                """
                        Wynncraft API configuration\n
                        Visit the §f§lWynncraft API Privacy Bypass §7forum post in the §f#faq §7channel
                        of our discord (/welraro discord) for help on how to set up your §fAccess Token
                        """,
                ConfigCategories.UNCATEGORIZED
        );
        // The token setting is registered explicitly because it wraps a DataField built in its
        // field initializer rather than one made by createConfig.
        this.addSetting(this.developerToken);
        this.invalidTokenWarn = this.createConfig("invalidWarn", true)
                .setDisplayName("Invalid Token Warn")
                .setDescription("Warns in chat if your access token is suspected to be invalid");
        this.addAuthors("ModAuthor");
    }

    /**
     * This is the legacy config key. It is read only in onPersistInit and kept as a field so that
     * exact field can be passed to DataManagers.CONFIG.remove.
     */
    private final DataField<String> oldField = new DataField<>("wynncraftApi_developerToken", "", DataManagers.CONFIG);
    private final Config<String> developerToken = new Config<>(
            new DataField<>("wapiDeveloperToken", "", DataManagers.SECRETS)
    )
            .setDisplayName("Access Token")
            .setDescription("Access tokens can be used to bypass private access fields\n" +
                    "Visit https://wynncraft.com/account/dashboard?section=dev"
            );
    private final Config<Boolean> invalidTokenWarn;

    @Override
    protected boolean isGlobalFeature() {
        return true;
    }

    @EventHandler(phase = Phase.POST)
    public void onPersistInit(PersistentInitializeEvent event) {
        // This runs in the POST phase, after persistent data has loaded, so oldField holds its
        // stored value. A non-blank old value overwrites the secrets token. The old key is removed
        // in every case, blank or not.
        if (!this.oldField.get().isBlank()) {
            this.developerToken.set(this.oldField.get());
        }
        DataManagers.CONFIG.remove(this.oldField);
    }

    private static WynncraftAPIConfiguration getInstance() {
        return getInstance(WynncraftAPIConfiguration.class);
    }

    /**
     * A blank token, including the default "", gives empty, so callers never receive a blank
     * string. The services' fetches at start ask before the features are registered: no token then.
     */
    public static Optional<String> getToken() {
        String token;
        try {
            token = getInstance().developerToken.get();
        } catch (FeatureNotInitializedException e) {
            return Optional.empty();
        }
        if (token.isBlank()) {
            return Optional.empty();
        }
        return Optional.of(token);
    }

    public static boolean invalidWarn() {
        // Unlike getToken, this does not catch FeatureNotInitializedException, so it must only be
        // called once the feature is registered.
        return getInstance().invalidTokenWarn.get();
    }
}
