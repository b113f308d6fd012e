package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

/**
 * Stand-in for the coin detection service, which can't be had here (and recognising coins is more
 * than a stand-in should do). It listens on 127.0.0.1, takes "POST /detect" with a JPEG body and
 * answers {"code", "category", "certainty"}: a category of the catalogue workbook (column 16 of
 * sheet 0) and a certainty, both chosen from the SHA-256 of the uploaded bytes, so another image
 * gets another answer. The app reads the base URL from the system property
 * "coindetect.detection.url"; {@link #baseUrl()} gives the value that points it here.
 */
public final class DetectionServer {
    private final HttpServer server;
    private final List<String> categories = new ArrayList<>();

    public DetectionServer(File catalogue) throws Exception {
        WorkbookSettings settings = new WorkbookSettings();
        settings.setEncoding("Cp1252");
        try (InputStream in = new FileInputStream(catalogue)) {
            Sheet sheet = Workbook.getWorkbook(in, settings).getSheet(0);
            for (int row = 1; row < sheet.getRows(); row++) {
                String category = sheet.getRow(row)[16].getContents();
                if (!category.isEmpty() && !categories.contains(category)) {
                    categories.add(category);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/detect", this::detect);
        server.start();
    }

    private void detect(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String answer;
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod()) || body.size() == 0) {
            status = 400;
            answer = "{\"error\":\"no image\"}";
        } else {
            byte[] hash;
            try {
                hash = MessageDigest.getInstance("SHA-256").digest(body.toByteArray());
            } catch (Exception e) {
                throw new IOException(e);
            }
            int pick = (((hash[0] & 0xff) << 8) | (hash[1] & 0xff)) % categories.size();
            double certainty = 0.2 + 0.79 * (hash[2] & 0xff) / 255.0;
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                code.append(String.format("%02x", hash[i]));
            }
            answer = "{\"code\":\"" + code + "\",\"category\":\"" + categories.get(pick)
                    + "\",\"certainty\":" + certainty + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The base URL to set as "coindetect.detection.url". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves until stopped: DetectionServer CATALOGUE_XLS. */
    public static void main(String[] args) throws Exception {
        System.out.println(new DetectionServer(new File(args[0])).baseUrl());
    }
}
