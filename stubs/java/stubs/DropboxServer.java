package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the Dropbox API server, which can't be had here. It serves, over HTTPS on
 * 127.0.0.1 port 443 (the SDK always speaks HTTPS on the default port), the calls the sync makes:
 * users/get_current_account, files/list_folder, files/get_metadata, files/download and
 * files/upload (add or overwrite), keeping the files in a folder. Paths are matched without regard
 * to case, as Dropbox does. Requests must carry the server's access token. The certificate is
 * stubs/media/media-server.p12; the app is pointed here by the system property
 * "coindetect.dropbox.host" set to {@link #HOST}.
 */
public final class DropboxServer {
    public static final String HOST = "127.0.0.1";
    private final HttpsServer server;
    private final SSLContext sslContext;
    private final File root;
    private final String accessToken;
    private final String email;

    public DropboxServer(File root, String accessToken, String email, File keyStoreFile) throws Exception {
        this.root = root;
        this.accessToken = accessToken;
        this.email = email;
        sslContext = StubCertificate.context(keyStoreFile);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/2/", this::handle);
        server.start();
    }

    /** An SSL context that trusts this server's certificate, for the client side of a run. */
    public SSLContext clientContext() {
        return sslContext;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!("Bearer " + accessToken).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, error("invalid_access_token/", new JSONObject().put(".tag", "invalid_access_token")), null);
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            String call = exchange.getRequestURI().getPath().substring(3);
            String apiArg = exchange.getRequestHeaders().getFirst("Dropbox-API-Arg");
            JSONObject arg = apiArg != null ? new JSONObject(apiArg)
                    : new JSONObject(body.length == 0 || "null".equals(new String(body, StandardCharsets.UTF_8)) ? "{}" : new String(body, StandardCharsets.UTF_8));
            switch (call) {
                case "users/get_current_account":
                    send(exchange, 200, account(), null);
                    break;
                case "files/list_folder":
                    listFolder(exchange, arg.getString("path"));
                    break;
                case "files/get_metadata":
                    File found = resolve(arg.getString("path"));
                    if (found == null) notFound(exchange); else send(exchange, 200, metadata(found), null);
                    break;
                case "files/download":
                    File file = resolve(arg.getString("path"));
                    // A path that names a folder gets path/not_found here, where Dropbox answers a
                    // download of a folder with path/not_file.
                    if (file == null || !file.isFile()) {
                        notFound(exchange);
                    } else {
                        exchange.getResponseHeaders().set("Dropbox-API-Result", metadata(file).toString());
                        send(exchange, 200, null, Files.readAllBytes(file.toPath()));
                    }
                    break;
                case "files/upload":
                    upload(exchange, arg, body);
                    break;
                default:
                    send(exchange, 404, null, "Unknown API function".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, null, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject account() throws Exception {
        String name = email.substring(0, email.indexOf('@'));
        return new JSONObject()
                .put("account_id", "dbid:" + String.format(Locale.ROOT, "%35s", Integer.toHexString(email.hashCode())).replace(' ', '0'))
                .put("name", new JSONObject().put("given_name", name).put("surname", "").put("familiar_name", name)
                        .put("display_name", name).put("abbreviated_name", name.substring(0, 1).toUpperCase(Locale.ROOT)))
                .put("email", email).put("email_verified", true).put("disabled", false).put("locale", "en")
                .put("referral_link", "https://www.dropbox.com/referrals/" + name).put("is_paired", false)
                .put("account_type", new JSONObject().put(".tag", "basic"))
                .put("root_info", new JSONObject().put(".tag", "user").put("root_namespace_id", "1").put("home_namespace_id", "1"));
    }

    /**
     * Unlike Dropbox, this listing ignores the recursive and limit arguments. It gives only the
     * folder's direct children, all in one page with has_more false, and its cursor is accepted by
     * no call here.
     */
    private void listFolder(HttpExchange exchange, String path) throws Exception {
        File folder = resolve(path);
        if (folder == null || !folder.isDirectory()) {
            notFound(exchange);
            return;
        }
        JSONArray entries = new JSONArray();
        File[] children = folder.listFiles();
        java.util.Arrays.sort(children);
        for (File child : children) {
            entries.put(metadata(child));
        }
        send(exchange, 200, new JSONObject().put("entries", entries).put("cursor", "cursor-" + path).put("has_more", false), null);
    }

    private void upload(HttpExchange exchange, JSONObject arg, byte[] body) throws Exception {
        String path = arg.getString("path");
        Object mode = arg.opt("mode");
        // Only the mode's tag is read. The rev of an update mode, which Dropbox checks against the
        // stored file before overwriting, is ignored, so update acts as overwrite. The autorename
        // and client_modified arguments are ignored as well, so add always fails on an existing
        // path rather than renaming.
        String modeTag = mode instanceof JSONObject ? ((JSONObject) mode).getString(".tag") : mode == null ? "add" : mode.toString();
        File existing = resolve(path);
        if (existing != null && "add".equals(modeTag)) {
            send(exchange, 409, error("path/conflict/file/", new JSONObject().put(".tag", "path")
                    .put("reason", new JSONObject().put(".tag", "conflict").put("conflict", new JSONObject().put(".tag", "file")))
                    .put("upload_session_id", "none")), null);
            return;
        }
        File target = existing != null ? existing : create(path);
        Files.write(target.toPath(), body);
        send(exchange, 200, metadata(target), null);
    }

    /** The file for a path, each part matched without regard to case; null when absent. */
    private File resolve(String path) {
        File current = root;
        for (String part : path.split("/")) {
            if (!part.isEmpty() && (current = child(current, part)) == null) {
                return null;
            }
        }
        return current;
    }

    private static File child(File folder, String name) {
        File[] children = folder.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.getName().equalsIgnoreCase(name)) {
                return child;
            }
        }
        return null;
    }

    /** A new file at the path, in the folders that exist under any case or are made for it. */
    private File create(String path) {
        File parent = root;
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            if (parts[i].isEmpty()) continue;
            File match = child(parent, parts[i]);
            parent = match != null ? match : new File(parent, parts[i]);
            parent.mkdirs();
        }
        return new File(parent, parts[parts.length - 1]);
    }

    private String relative(File file) {
        return file.getAbsolutePath().substring(root.getAbsolutePath().length()).replace(File.separatorChar, '/');
    }

    private JSONObject metadata(File file) throws Exception {
        String display = relative(file);
        JSONObject json = new JSONObject().put(".tag", file.isDirectory() ? "folder" : "file").put("name", file.getName())
                .put("id", "id:" + Integer.toHexString(display.toLowerCase(Locale.ROOT).hashCode()))
                .put("path_lower", display.toLowerCase(Locale.ROOT)).put("path_display", display);
        if (file.isFile()) {
            // Both times come from the file's modification time on disk, cut to whole seconds, not
            // from a client_modified sent with the upload or the time the server received it.
            String time = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT).format(new java.util.Date(file.lastModified() / 1000 * 1000));
            json.put("client_modified", time).put("server_modified", time)
                    .put("rev", String.format(Locale.ROOT, "%016x", file.lastModified() ^ file.length())).put("size", file.length());
        }
        return json;
    }

    private static JSONObject error(String summary, JSONObject error) throws Exception {
        return new JSONObject().put("error_summary", summary).put("error", error);
    }

    private void notFound(HttpExchange exchange) throws Exception {
        send(exchange, 409, error("path/not_found/", new JSONObject().put(".tag", "path")
                .put("path", new JSONObject().put(".tag", "not_found"))), null);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, JSONObject json, byte[] bytes) throws IOException {
        byte[] body = json != null ? json.toString().getBytes(StandardCharsets.UTF_8) : bytes;
        exchange.getResponseHeaders().set("Content-Type", json != null ? "application/json" : "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
