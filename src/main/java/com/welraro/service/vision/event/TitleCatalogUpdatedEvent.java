/*
 * An event with no payload whose alwaysFire override returns true.
 */
package com.welraro.service.vision.event;

import com.welraro.core.event.Event;

public class TitleCatalogUpdatedEvent extends Event {

    @Override
    public boolean alwaysFire() {
        return true;
    }
}
