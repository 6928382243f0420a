package com.welraro.service;

import com.welraro.core.ListenerComponent;

/**
 * Base of the services in {@link Services}; building one registers its event handlers.
 */
public abstract class Service extends ListenerComponent {
}
