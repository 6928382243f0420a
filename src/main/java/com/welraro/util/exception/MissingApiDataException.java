package com.welraro.util.exception;

/**
 * Data an API should have served is missing. Unchecked, so it can leave methods that do not
 * declare it.
 */
public class MissingApiDataException extends RuntimeException {
    public MissingApiDataException(String message) {
        super(message);
    }
}
