package com.miterix.bollyhits;

import com.miterix.bollyhits.stub.media.MediaServer;

import org.junit.After;
import org.junit.Before;

/** A test against the media server stand-in, which runs for each test. */
public abstract class ServerTest {
    protected MediaServer server;

    @Before
    public void startServer() throws Exception {
        server = MediaServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }
}
