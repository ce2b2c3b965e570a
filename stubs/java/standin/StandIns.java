/*
 * Starts and stops the stand-ins for the app's backend server (127.0.0.1:18080) and for the
 * Qiniu cloud storage (127.0.0.1:18081): not part of the app.
 */
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandIns {
    private StandIns() {
    }

    /** Starts both servers on their fixed ports; a running one is left as it is. */
    public static synchronized void start() throws IOException {
        UploadServer.start();
        BackendServer.start();
    }

    /** Stops both; their data is dropped, the next start begins again from the seed. */
    public static synchronized void stop() {
        BackendServer.stop();
        UploadServer.stop();
    }

    /** An HTTP server on host:port, handling path on daemon threads named name, started. */
    static HttpServer listen(String host, int port, String path, HttpHandler handler, String name) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(host, port), 0);
        s.createContext(path, handler);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        }));
        s.start();
        return s;
    }

    /** Stops a server from listen and its threads. */
    static void close(HttpServer s) {
        s.stop(0);
        ((ExecutorService) s.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend stand-in: http://" + BackendServer.HOST + ":" + BackendServer.PORT
                + "/api?_c=..&_a=..  upload stand-in: " + UploadServer.BASE_URL);
        Runtime.getRuntime().addShutdownHook(new Thread(StandIns::stop));
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            stop();
        }
    }
}
