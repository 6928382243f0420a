package com.welraro.feature;

/**
 * Thrown when a feature is asked for before it was built.
 */
public class FeatureNotInitializedException extends RuntimeException {
    public FeatureNotInitializedException(String message) {
        super(message);
    }
}
