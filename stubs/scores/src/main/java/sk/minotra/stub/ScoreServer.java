/*
 * Stand-in for FastClick's high-score server (not a rebuild of it): the HTTP service that
 * sk.minotra.net.ServerConnection (login, signin) and sk.minotra.highscore.HighscoreClient
 * (sendscore, gettable) call. It answers the four calls as the game's code reads them and keeps
 * users, sessions and tables in memory only.
 *
 *   java -cp stubs/scores/target/classes sk.minotra.stub.ScoreServer [port]   (default 8765)
 *
 * Requests (on localhost; the /svc/ ones POST their parameters as a form body, the /api/ ones GET them):
 *   /svc/signin  user=U&pass=P  200 registered, 401 name taken
 *   /svc/login   user=U&pass=P  200 with a session id as the body, 403 unknown user, 401 wrong password
 *   /api/sendscore?sessionId=S&a=HEX   a = "gameId,type,value"; body: the entry's id (-1 for an unknown session)
 *   /api/gettable?a=HEX         a = "gameId,type,capacity,id1:id2:..."; body: records "id,rank,name,value"
 *                               joined by '|': first one per id sent (rank -1 if unknown), then the
 *                               table's best `capacity` entries that were not sent
 * U and P are percent-encoded UTF-8; HEX is the hex of the text XOR-chained as HighscoreClient.scramble does.
 */
package sk.minotra.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {

    private static class Entry {
        int id;
        String name;
        long value;
        List<Entry> table;
    }

    private final HttpServer server;
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, List<Entry>> tables = new HashMap<String, List<Entry>>();
    private final Map<Integer, Entry> entries = new HashMap<Integer, Entry>();
    private int lastId = 0;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        handle("/svc/signin", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = params(ex);
                String user = p.get("user");
                if (user == null || p.get("pass") == null) {
                    reply(ex, 400, null);
                } else if (passwords.containsKey(user)) {
                    reply(ex, 401, null);
                } else {
                    passwords.put(user, p.get("pass"));
                    reply(ex, 200, null);
                }
            }
        });
        handle("/svc/login", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = params(ex);
                String password = passwords.get(p.get("user"));
                if (password == null) {
                    reply(ex, 403, null);
                } else if (!password.equals(p.get("pass"))) {
                    reply(ex, 401, null);
                } else {
                    String sessionId = UUID.randomUUID().toString().replace("-", "");
                    sessions.put(sessionId, p.get("user"));
                    reply(ex, 200, sessionId);
                }
            }
        });
        handle("/api/sendscore", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = params(ex);
                String[] a = decode(p.get("a")).split(",", -1);
                String user = sessions.get(p.get("sessionId"));
                if (user == null) {
                    reply(ex, 200, "-1");
                    return;
                }
                Entry entry = new Entry();
                entry.id = ++lastId;
                entry.name = user;
                entry.value = Long.parseLong(a[2]);
                entry.table = table(a[0] + "," + a[1]);
                int i = 0;
                while (i < entry.table.size() && entry.table.get(i).value >= entry.value) {
                    i++;
                }
                entry.table.add(i, entry);
                entries.put(entry.id, entry);
                reply(ex, 200, String.valueOf(entry.id));
            }
        });
        handle("/api/gettable", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String[] a = decode(params(ex).get("a")).split(",", -1);
                List<Entry> table = table(a[0] + "," + a[1]);
                int capacity = Integer.parseInt(a[2]);
                StringBuffer sb = new StringBuffer();
                List<Entry> sent = new ArrayList<Entry>();
                for (String id : a[3].split(":")) {
                    if (id.length() == 0) {
                        continue;
                    }
                    Entry entry = entries.get(Integer.valueOf(id));
                    if (entry != null && entry.table == table) {
                        record(sb, entry, table.indexOf(entry) + 1);
                        sent.add(entry);
                    } else {
                        sb.append(sb.length() > 0 ? "|" : "").append(id).append(",-1,,0");
                    }
                }
                // the game keeps its own entries and merges the others: the ones sent are left out here
                for (int i = 0, n = 0; i < table.size() && n < capacity; i++) {
                    if (!sent.contains(table.get(i))) {
                        record(sb, table.get(i), i + 1);
                        n++;
                    }
                }
                reply(ex, 200, sb.toString());
            }
        });
    }

    public void start() {
        server.start();
    }

    private void handle(String path, final HttpHandler handler) {
        server.createContext(path, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    handler.handle(ex);
                } catch (RuntimeException e) {
                    reply(ex, 400, null);
                }
            }
        });
    }

    private List<Entry> table(String key) {
        List<Entry> table = tables.get(key);
        if (table == null) {
            table = new ArrayList<Entry>();
            tables.put(key, table);
        }
        return table;
    }

    private static void record(StringBuffer sb, Entry entry, int rank) {
        sb.append(sb.length() > 0 ? "|" : "").append(entry.id).append(',').append(rank).append(',')
                .append(entry.name).append(',').append(entry.value);
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        if (ex.getRequestURI().getPath().startsWith("/svc/")) {
            // the credentials come in the body, never in the URL
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            for (int b; (b = in.read()) != -1;) {
                body.write(b);
            }
            query = body.toString("UTF-8");
        }
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    // The inverse of HighscoreClient's toHex(scramble(text).getBytes()): hex to bytes, then each
    // char XORed with the previous plain char, the first one with the text's length.
    private static String decode(String hex) throws IOException {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        char[] chars = new String(bytes, "UTF-8").toCharArray();
        int previous = chars.length;
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) previous;
            previous = chars[i];
        }
        return new String(chars);
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
        } else {
            // chunked, without a length: the game then reads to the end of the stream
            ex.sendResponseHeaders(code, 0);
            OutputStream out = ex.getResponseBody();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new ScoreServer(port).start();
        System.out.println("High-score stand-in on http://localhost:" + port + " (/svc/login, /svc/signin, /api/sendscore, /api/gettable)");
    }
}
