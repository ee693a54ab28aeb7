package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the ad config server that YunHttpManager calls: a loopback HTTP server answering
 * POST /config from a config file (the JSON of assets/ServerResponse.json, re-read on each
 * request). A request whose form field pid equals the file's data.pid gets the file with
 * server_time set to now; any other gets {"code":404,"msg":"unknown pid"}.
 * Run: java configserver.ConfigServer PORT CONFIG_FILE (org.json, from android-all, on the class
 * path), then point the system property yun.config.url at http://127.0.0.1:PORT/config.
 */
public class ConfigServer {
    private final HttpServer mServer;
    private final File mConfigFile;

    private ConfigServer(HttpServer server, File configFile) {
        mServer = server;
        mConfigFile = configFile;
    }

    /**
     * Starts serving on 127.0.0.1; port 0 takes any free port.
     */
    public static ConfigServer start(int port, File configFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final ConfigServer configServer = new ConfigServer(server, configFile);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                configServer.answer(exchange);
            }
        });
        server.start();
        return configServer;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String pid = null;
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals("pid")) {
                pid = URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        String reply;
        try {
            JSONObject config = new JSONObject(new String(Files.readAllBytes(mConfigFile.toPath()), StandardCharsets.UTF_8));
            if (config.getJSONObject("data").getString("pid").equals(pid)) {
                reply = config.put("server_time", System.currentTimeMillis()).toString();
            } else {
                reply = "{\"code\":404,\"msg\":\"unknown pid\"}";
            }
        } catch (JSONException e) {
            throw new IOException("bad config file " + mConfigFile, e);
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ConfigServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Config server on http://127.0.0.1:" + server.getPort() + "/config serving " + args[1]);
    }
}
