/*
 * Sets up a JUnit rule in which before() first clears the app's static state, then starts the
 * server, records its port and sets the two system properties. after() stops the server and clears
 * those properties. The port is kept in a field that outlives stop(), so restart() and
 * getBaseUrl() keep working while no server runs.
 */
package com.jalnevan;

import org.junit.rules.ExternalResource;

import app.action.SavedArticleStore;
import app.action.SavedArticles;
import app.action.UserActionDatabase;
import app.login.UserProfileHolder;
import app.media.BusHelper;
import app.util.AppPrefs;
import app.util.EditionManager;
import standin.NewsServer;

/**
 * Starts the stand-in news server (stubs/server, data in stubs/data) on a free port for one test
 * and points the app at it: System properties jalnevan.server.url (read by
 * ArticleRepository.getServerUrl()) and jalnevan.config.url (its app_config.json). Stops it after.
 * Robolectric gives each test a new app but keeps static fields, so it also forgets the data
 * layer's in-memory state of an earlier test (see {@link #forgetAppState()}) and gives the test a
 * new event bus (BusHelper.bus), so screens an earlier test left open get no events of this one.
 *
 * Usage:
 * <pre>
 *   {@literal @}Rule public ServerRule server = new ServerRule();
 *   ... server.getBaseUrl(), server.stop() / server.restart() to test the server being down ...
 * </pre>
 */
public class ServerRule extends ExternalResource {

    /**
     * Null while the server is down, between stop() and restart(), or after after().
     */
    private NewsServer server;
    /**
     * The real port chosen at start; restart() reuses it because the system properties already
     * name it.
     */
    private int port;

    @Override
    protected void before() throws Throwable {
        // Runs before the server starts, so nothing in this test's app can reach prefs, a database
        // or a bus an earlier test filled.
        forgetAppState();
        // Port 0 lets the server pick any free port; the one it got is read on the next line.
        server = NewsServer.start(0);
        port = server.getPort();
        System.setProperty("jalnevan.server.url", server.getBaseUrl());
        System.setProperty("jalnevan.config.url", server.getBaseUrl() + "/app_config.json");
    }

    @Override
    protected void after() {
        // stop() does nothing when a test already stopped the server itself.
        stop();
        System.clearProperty("jalnevan.server.url");
        System.clearProperty("jalnevan.config.url");
    }

    /** Forgets the app's static holders an earlier test (on an earlier Robolectric app) filled. */
    public static void forgetAppState() {
        AppPrefs.prefs = null;
        EditionManager.currentEdition = null;
        BusHelper.bus = null;
        // The old database is closed before its reference is dropped, since nothing else will
        // reach it afterwards.
        if (UserActionDatabase.instance != null) {
            UserActionDatabase.instance.close();
        }
        UserActionDatabase.instance = null;
        UserProfileHolder.profile = null;
        // The saved-article store gets a new SavedArticleStore rather than null, unlike the other
        // holders.
        SavedArticles.store = new SavedArticleStore();
    }

    public NewsServer getServer() {
        return server;
    }

    public String getBaseUrl() {
        // Built from the kept port rather than from the server, so it still answers after stop().
        return "http://localhost:" + port;
    }

    /** The server goes down; the app keeps the same address. */
    public void stop() {
        if (server != null) {
            server.stop();
            // Nulling the field makes a second stop(), including the one after() makes, a no-op.
            server = null;
        }
    }

    /** The server comes back on the same port. */
    public void restart() throws Exception {
        stop();
        // Same port, so the URLs already in the system properties reach the new server unchanged.
        server = NewsServer.start(port);
    }
}
