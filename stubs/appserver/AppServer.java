package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's company server and its update server (neither can be had): serves the
 * import table read from a plain data file (one SN a line), keeps uploaded scans in memory, answers
 * the connection tests, and serves the newest file of an update folder with its version. Listens
 * on 127.0.0.1 only.
 *
 * Run: AppServer PORT [IMPORT_FILE] [UPDATE_FOLDER]. An update file is named NAME_VERSION.apk.
 */
public class AppServer {

    private final HttpServer server;
    private final File importFile;
    private final File updateFolder;
    private final List<JSONObject> received = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    public AppServer(int port, File importFile, File updateFolder) throws IOException {
        this.importFile = importFile;
        this.updateFolder = updateFolder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        File importFile = new File(args.length > 1 ? args[1] : "stubs/appserver/import.txt");
        File updateFolder = new File(args.length > 2 ? args[2] : "stubs/appserver/updates");
        new AppServer(port, importFile, updateFolder).start();
        System.out.println("App server stand-in on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The scan rows received by uploads so far. */
    public synchronized List<JSONObject> getReceived() {
        return new ArrayList<>(received);
    }

    /** The requests answered so far, as "METHOD path". */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        synchronized (this) {
            requests.add(method + " " + path);
        }
        System.out.println(method + " " + path);
        try {
            if (path.equals("/api/data/getImportAll") && method.equals("GET")) {
                JSONArray rows = new JSONArray();
                for (String line : Files.readAllLines(importFile.toPath(), StandardCharsets.UTF_8)) {
                    if (!line.trim().isEmpty()) {
                        rows.add(new JSONObject().fluentPut("SN", line.trim()));
                    }
                }
                reply(exchange, 0, "获取成功，共" + rows.size() + "条", rows);
            } else if (path.equals("/api/data/InserListAll") && method.equals("POST")) {
                upload(exchange);
            } else if ((path.equals("/api/Test/Test") && method.equals("POST"))
                    || (path.equals("/api/data/Test") && method.equals("GET"))) {
                reply(exchange, 0, "连接成功", null);
            } else if (path.equals("/app/json.txt") && newestUpdate() != null) {
                String name = newestUpdate().getName();
                String version = name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.'));
                send(exchange, 200, new JSONObject().fluentPut("appName", name)
                        .fluentPut("version", version).toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/app/") && new File(updateFolder, path.substring(5)).isFile()) {
                send(exchange, 200, Files.readAllBytes(new File(updateFolder, path.substring(5)).toPath()));
            } else {
                send(exchange, 404, ("No handler for " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONArray rows;
        try {
            rows = JSON.parseObject(body).getJSONArray("barcodeModels");
        } catch (RuntimeException e) {
            reply(exchange, 1, "无法读取上传的数据：" + e.getMessage(), null);
            return;
        }
        if (rows == null) {
            reply(exchange, 1, "无法读取上传的数据：没有barcodeModels", null);
            return;
        }
        synchronized (this) {
            for (int i = 0; i < rows.size(); i++) {
                received.add(rows.getJSONObject(i));
            }
        }
        reply(exchange, 0, "上传成功，共接收" + rows.size() + "条", null);
    }

    private File newestUpdate() {
        File newest = null;
        File[] files = updateFolder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && file.getName().matches(".+_.+\\..+")
                    && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        return newest;
    }

    private static void reply(HttpExchange exchange, int code, String message, Object data) throws IOException {
        JSONObject json = new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("data", data);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
