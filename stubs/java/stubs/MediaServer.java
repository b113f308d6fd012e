package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the coin media server that CoinImageLoader downloads LARGE images from, which can't
 * be had here. It serves the files of a folder over HTTPS on 127.0.0.1 ("/res/title/large/X.jpg"
 * is the file "large/X.jpg" of the folder), with the self-signed certificate in
 * stubs/media/media-server.p12. The app reads its base URL from the system property
 * "coindetect.media.url"; {@link #baseUrl()} gives the value that points it here.
 */
public final class MediaServer {
    private final HttpsServer server;
    private final SSLContext sslContext;

    public MediaServer(File folder, File keyStoreFile) throws Exception {
        sslContext = StubCertificate.context(keyStoreFile);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/res/title/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/res/title/".length());
            File file = new File(folder, name);
            boolean inside = file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
            if (!inside || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** The base URL to set as "coindetect.media.url". */
    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/res/title";
    }

    /** An SSL context that trusts this server's certificate, for the client side of a run. */
    public SSLContext clientContext() {
        return sslContext;
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves a folder until stopped: MediaServer FOLDER KEYSTORE. */
    public static void main(String[] args) throws Exception {
        MediaServer server = new MediaServer(new File(args[0]), new File(args[1]));
        System.out.println(server.baseUrl());
    }
}
