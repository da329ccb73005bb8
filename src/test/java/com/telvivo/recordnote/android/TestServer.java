package com.telvivo.recordnote.android;

import server.RecordNoteServer;

/**
 * The replacement server for a test run: started once per JVM on a free loopback port unless
 * -Dbase.url names one, and pointed at by the settings base.url and update.url.
 */
final class TestServer {
    private TestServer() {
    }

    static synchronized String url() {
        if (System.getProperty("base.url") == null) {
            int port = RecordNoteServer.start(0).getPort();
            System.setProperty("base.url", "http://127.0.0.1:" + port);
        }
        if (System.getProperty("update.url") == null) {
            System.setProperty("update.url", System.getProperty("base.url") + "/version/version.do");
        }
        return System.getProperty("base.url");
    }
}
