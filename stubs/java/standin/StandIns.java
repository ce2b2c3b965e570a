/*
 * Starts and stops the stand-ins for the app's backend server (127.0.0.1:18080) and for the
 * Qiniu cloud storage (127.0.0.1:18081): not part of the app.
 */
package standin;

import java.io.IOException;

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
