/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * An HTTP server on 127.0.0.1 for the launcher and the tests, JDK only (see CloudExchange for
 * why it sits on a plain socket). Requests are routed by endpoint name: the first path segment
 * (without ".action" or ".json") that names an endpoint, so "BASE/velreVo/queryLatestPublicSofts",
 * "BASE/queryLatestPublicSofts" and "BASE/rest/syscode/getAdasKeyBySn.json" all reach their
 * handler; the root "/" reaches the root page's handler. Unknown paths answer 404.
 *
 *   CloudServer server = CloudServer.start(packagesDir);   // any free port
 *   String base = server.baseUrl();                        // "http://127.0.0.1:PORT"
 *   server.stop();
 */
package server;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudServer {
    /** One endpoint: answers a request routed to it. */
    interface Endpoint {
        void handle(CloudRequest request) throws IOException;
    }

    private static final int READ_TIMEOUT_MS = 30000;

    private final ServerSocket serverSocket;
    private final ExecutorService executor;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final File packagesDir;
    private final java.util.List<String> requests = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

    private CloudServer(File packagesDir, int port) throws IOException {
        if (!packagesDir.isDirectory()) {
            throw new IOException("Not a folder of software packages: " + packagesDir);
        }
        this.packagesDir = packagesDir;
        PackageStore store = new PackageStore(packagesDir);
        new SoftListHandler(store).register(endpoints);
        new BmsReportHandler().register(endpoints);
        new DownloadHandler(store).register(endpoints);
        new RefusalHandler().register(endpoints);
        new DocumentHandler(store).register(endpoints);
        new ReportHandler().register(endpoints);
        new HomeHandler(store).register(endpoints);
        new SoftDocumentHandler(store).register(endpoints);
        new HealthHandler(packagesDir).register(endpoints);
        new HirePurchaseHandler(packagesDir).register(endpoints);
        new VdsHandler(store).register(endpoints);
        new WorkshopHandler(store).register(endpoints);
        new OnlineHandler(store).register(endpoints);
        new EuroInfoHandler(packagesDir).register(endpoints);
        new AccountHandler(store).register(endpoints);
        new ResetHandler(store).register(endpoints);
        new VehicleChoiceHandler(store).register(endpoints);
        new DataStoreHandler(packagesDir).register(endpoints);
        new FcaAccountHandler(packagesDir).register(endpoints);
        new DiagnosisKeyHandler().register(endpoints);
        new ProductHandler(packagesDir).register(endpoints);
        new ShopHandler().register(endpoints);
        new RepairDataHandler(store).register(endpoints);
        new NewsHandler(store).register(endpoints);
        new TrainingVideoHandler(store).register(endpoints);
        new FlowInfoHandler(store).register(endpoints);

        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "CloudServer");
            thread.setDaemon(true);
            return thread;
        });
        executor.execute(this::acceptLoop);
    }

    /** Starts on any free port; returns once the server is listening. */
    public static CloudServer start(File packagesDir) throws IOException {
        return new CloudServer(packagesDir, 0);
    }

    /** Starts on the given port (0 for any free port); returns once the server is listening. */
    public static CloudServer start(File packagesDir, int port) throws IOException {
        return new CloudServer(packagesDir, port);
    }

    /** "http://127.0.0.1:PORT", with no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** The folder of software packages served. */
    public File packagesDir() {
        return packagesDir;
    }

    /** The paths (with queries) of the requests received so far, oldest first. */
    public java.util.List<String> requests() {
        synchronized (requests) {
            return new java.util.ArrayList<String>(requests);
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        executor.shutdownNow();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                executor.execute(() -> serve(socket));
            } catch (SocketException closed) {
                return;
            } catch (IOException e) {
                System.err.println("CloudServer: accept failed: " + e);
            } catch (java.util.concurrent.RejectedExecutionException stopped) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        CloudExchange exchange = null;
        try {
            socket.setSoTimeout(READ_TIMEOUT_MS);
            exchange = CloudExchange.read(socket);
            if (exchange == null) {
                return;
            }
            requests.add(exchange.rawQuery == null ? exchange.rawPath : exchange.rawPath + "?" + exchange.rawQuery);
            CloudRequest request = CloudRequest.read(exchange, endpoints.keySet());
            Endpoint endpoint = request.endpoint == null ? null : endpoints.get(request.endpoint);
            if (endpoint == null) {
                Answers.send(exchange, 404, "text/plain; charset=utf-8", "No such endpoint: " + exchange.rawPath);
            } else {
                endpoint.handle(request);
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("CloudServer: " + (exchange == null ? "" : exchange.rawPath + ": ") + e);
            if (exchange != null && !exchange.headersSent()) {
                try {
                    Answers.send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
                } catch (IOException ignored) {
                    // the client has gone
                }
            }
        } finally {
            if (exchange != null) {
                exchange.close();
            } else {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // the client has gone
                }
            }
        }
    }
}
