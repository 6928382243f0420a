package com.welraro.service.vision;

/**
 * The Vision server refused the websocket because the sign-in token was not valid.
 */
public class InvalidTokenException extends Exception {
    public InvalidTokenException() {
        super("Vision refused the auth token");
    }
}
