package org.cocos2dx.plugin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Plays a server that can't be had: on 127.0.0.1, records each request it receives and answers 200. */
public class RecordingServer implements AutoCloseable {
    public static class Request {
        public final String path;
        public final Headers headers;
        public final byte[] body;

        Request(String path, Headers headers, byte[] body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }

    /**
     * Filled on the server's handler thread and drained on the test thread.
     */
    private final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public RecordingServer() throws IOException {
        // Port 0 lets the OS pick a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at "/" catches every path. The body is read fully before answering, and -1
        // sends no response body.
        server.createContext("/", exchange -> {
            requests.add(new Request(exchange.getRequestURI().getPath(), exchange.getRequestHeaders(),
                    exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The next request, waiting for it while the main looper runs. */
    public Request next() throws InterruptedException {
        Request request = null;
        // Up to 500 rounds of idle plus a 20 ms poll, about ten seconds, before failing with the
        // message below.
        for (int i = 0; i < 500 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            request = requests.poll(20, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no request reached the server", request);
        return request;
    }

    /** Whether a request came within a short while. */
    public boolean received() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Takes one request if one arrives within 500 ms, so a true result also consumes that
        // request.
        return requests.poll(500, TimeUnit.MILLISECONDS) != null;
    }

    /** Runs the main looper until the condition holds (answers coming back from background tasks). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The sleep gives background threads time to run; after about ten seconds the method
            // returns false, and the caller's assertTrue fails.
            Thread.sleep(20);
        }
        return false;
    }

    @Override
    public void close() {
        // A delay of 0 stops at once; later connections to this port fail.
        server.stop(0);
    }
}
