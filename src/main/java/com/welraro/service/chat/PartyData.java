package com.welraro.service.chat;

import java.util.List;

/**
 * The party a raid was started with: whether the player was in one, and the member names.
 */
public record PartyData(Status status, List<String> members) {

    public enum Status {
        NOT_IN_PARTY
    }
}
