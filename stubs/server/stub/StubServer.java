/*
 * Stand-in for the content server and the tourism API, which can't be had here: one small JDK-only
 * HTTP server that serves both from the data folder (stubs/data). The formats are written down in
 * README.md, "Server API". Start: java stubs/server/stub/StubServer.java <port> <data folder>
 */
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

public class StubServer {

    /** Starts the server on 127.0.0.1:port (0 picks a free port) over the given data folder. */
    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
