// Stand-in for the ad-config server. For each app id in its config file it answers
// GET /active?appid=ID with {"csj_app_id": ...} and GET /queryAd?appid=ID with
// {"code": "csj", "AdLoadType": ..., "CodeId": ...}; an unknown app id gets an empty reply.
// Run alone: java adserver.AdConfigServer PORT CONFIG_FILE
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AdConfigServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
    }

    public static HttpServer start(int port, String configFile) throws IOException {
        final Properties apps = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(configFile),
                StandardCharsets.UTF_8)) {
            apps.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String query = ex.getRequestURI().getQuery();
                String appId = query != null && query.startsWith("appid=") ? query.substring(6) : "";
                String[] app = apps.getProperty(appId, "").split(",", -1);
                String body = "";
                if (app.length == 3 && ex.getRequestURI().getPath().endsWith("/active")) {
                    body = "{\"csj_app_id\": \"" + app[0] + "\"}";
                } else if (app.length == 3 && ex.getRequestURI().getPath().endsWith("/queryAd")) {
                    body = "{\"code\": \"csj\", \"AdLoadType\": " + app[1] + ", \"CodeId\": \""
                            + app[2] + "\"}";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        return server;
    }
}
