// Stand-in for the SDK's debug-config server: a small server on this machine (127.0.0.1); the start
// host points DebugHelper's requests at it (the system property debug.configUrl). GET answers with
// the file named by the system property debug.configFile (404 when it is unset or missing); POST is
// answered {}.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class DebugConfigServer {
    private static HttpServer server;

    public static synchronized String url() {
        try {
            if (server == null) {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/api/rootObject", exchange -> {
                    byte[] body = new byte[0];
                    int status = 200;
                    if ("POST".equals(exchange.getRequestMethod())) {
                        exchange.getRequestBody().readAllBytes(); // the posted config is not kept
                        body = "{}".getBytes("UTF-8");
                    } else {
                        String file = System.getProperty("debug.configFile");
                        Path path = file == null ? null : Paths.get(file);
                        if (path != null && Files.isRegularFile(path)) body = Files.readAllBytes(path);
                        else status = 404;
                    }
                    exchange.getResponseHeaders().add("Content-Type", "application/json");
                    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                    try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
                });
                server.start();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/rootObject";
    }
}
