/*
 * JUnit rule that starts a MediaServer before each test and overwrites the first entry of
 * BuildConfig.FEATURES with the given feature. After the test it puts the saved entry back and
 * stops the server.
 */
package com.miterix.bollyhits;

import com.miterix.bollyhits.stub.media.MediaServer;

import org.junit.rules.ExternalResource;

/** Starts the media server stand-in and switches a feature of BuildConfig.FEATURES on for the test. */
public class FeatureOn extends ExternalResource {
    private final String feature;
    private String saved;
    public MediaServer server;

    public FeatureOn(String feature) {
        this.feature = feature;
    }

    @Override
    protected void before() throws Exception {
        server = MediaServer.start();
        // Only slot 0 is swapped; its old value is kept so that after can restore it and later
        // tests see the entry unchanged.
        saved = BuildConfig.FEATURES[0];
        BuildConfig.FEATURES[0] = feature;
    }

    @Override
    protected void after() {
        BuildConfig.FEATURES[0] = saved;
        try {
            server.stop();
        } catch (Exception e) {
            // Wrapped in an error because after cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }
}
