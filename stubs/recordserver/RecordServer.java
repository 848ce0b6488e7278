// Stand-in for the records server that the record screens post to: none can be had here. It serves
// the rows of records.tsv beside it on this machine. Run from the project's folder:
//     java stubs/recordserver/RecordServer.java
package recordserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class RecordServer {
    /** The port of Common.baseurl. */
    public static final int PORT = 8765;
    private static final String[] FIELDS = {"stats", "name", "avg", "m", "o", "w"};

    public static void main(String[] args) throws IOException {
        start(PORT);
        System.out.println("Record server on http://localhost:" + PORT + "/");
    }

    /**
     * Serves /battingrecord, /bowlingrecord and /bestbowlingrecord. Each takes the form body
     * name=<record> and answers, on one line, {"betting_record":[..]} with that path's rows for
     * the record, all formats together; an unknown record gives an empty array.
     */
    public static HttpServer start(int port) throws IOException {
        final List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/recordserver/records.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        for (final String path : new String[]{"battingrecord", "bowlingrecord", "bestbowlingrecord"}) {
            server.createContext("/" + path, exchange -> {
                String record = null;
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2 && kv[0].equals("name")) {
                        record = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                    }
                }
                StringBuilder json = new StringBuilder("{\"betting_record\":[");
                for (String[] row : rows) {
                    if (row[0].equals(path) && row[1].equals(record)) {
                        json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
                        for (int i = 0; i < FIELDS.length; i++) {
                            json.append(i == 0 ? "" : ",").append('"').append(FIELDS[i]).append("\":\"").append(row[i + 2]).append('"');
                        }
                        json.append('}');
                    }
                }
                byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
        }
        server.start();
        return server;
    }
}
