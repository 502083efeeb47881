package hu.jalmetra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import stub.StubServer;

/** What the tests share: the stand-in server over a copy of the sample data, and waiting. */
public final class TestEnv {

    private static HttpServer server;
    /** The copy of stubs/data the server reads; a test that changes it puts it back. */
    public static File data;

    private TestEnv() {
    }

    /** Starts the server once and points the app's server.url setting at it. */
    public static synchronized File startServer() throws IOException {
        if (server == null) {
            Path copy = Files.createTempDirectory("stubdata");
            Path from = new File("stubs/data").toPath();
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path p : (Iterable<Path>) paths::iterator) {
                    Path to = copy.resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(to);
                    else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            data = copy.toFile();
            server = StubServer.start(0, data);
        }
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return data;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
