package com.zalrizo.www.JingZhouHuanQiuQiCheOCR;

import static com.zalrizo.www.JingZhouHuanQiuQiCheOCR.TestSupport.settings;

import appserver.AppServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

/** Starts the server stand-in of stubs/ for a test, and points the app's settings at it. */
public final class ServerSupport {

    private ServerSupport() {
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The stand-in on the port, serving the SNs as its import table and the update folder. */
    public static AppServer start(int port, File updateFolder, String... importedSns) throws IOException {
        File importFile = File.createTempFile("import", ".txt");
        Files.write(importFile.toPath(), String.join("\n", importedSns).getBytes("UTF-8"));
        AppServer server = new AppServer(port, importFile, updateFolder);
        server.start();
        return server;
    }

    /** A running stand-in, with the settings' server IP and port pointing at it. */
    public static AppServer startForApp(String... importedSns) throws IOException {
        int port = freePort();
        pointAt(port);
        return start(port, Files.createTempDirectory("updates").toFile(), importedSns);
    }

    public static void pointAt(int port) {
        settings().edit().putString("ServerIP", "127.0.0.1").putString("ServerPort", String.valueOf(port)).commit();
    }
}
