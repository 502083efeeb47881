/*
 * Stand-in for the content server and the tourism API (https://api.turisztikaiadatbazis.hu/),
 * which can't be had here: one small JDK-only HTTP server that plays both from the data folder
 * (stubs/data). It reads its files on every request: zips are built from folders, package.xml is
 * assembled from fragments, sizes are measured. The formats are written down in README.md,
 * "Server API". Start: java stubs/server/stub/StubServer.java <port> <data folder>
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

    private static final String JSON = "application/json; charset=UTF-8", ZIP = "application/zip";

    /** Starts the server on 127.0.0.1:port (0 picks a free port) over the given data folder. */
    public static HttpServer start(int port, final File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex, data);
            } catch (Exception e) {
                send(ex, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
            } finally {
                ex.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange ex, File data) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod()))
            q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        File content = new File(data, "content");
        if (path.equals("ecv/size")) {
            send(ex, 200, text(String.valueOf(pkg(data, null).length)), "text/plain");
        } else if (path.equals("ecv/package")) {
            send(ex, 200, pkg(data, q.get("projects")), ZIP);
        } else if (path.equals("ecv/update")) {
            String framework = read(new File(content, "framework.txt")).trim();
            StringBuilder json = new StringBuilder();
            for (String idVersion : q.get("projects").split(",")) {
                String[] iv = idVersion.split(":");
                File dir = new File(content, iv[0]);
                if (!new File(dir, "project.xml").isFile()) continue;
                Matcher v = Pattern.compile("<version>(\\d+)</version>").matcher(read(new File(dir, "project.xml")));
                int version = v.find() ? Integer.parseInt(v.group(1)) : 0;
                Properties messages = new Properties();
                File file = new File(dir, "messages.properties");
                if (file.isFile()) try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    messages.load(r);
                }
                StringBuilder m = new StringBuilder();
                for (String lang : new TreeSet<>(messages.stringPropertyNames()))
                    m.append(m.length() > 0 ? "," : "").append(quote(lang)).append(':').append(quote(messages.getProperty(lang)));
                json.append(json.length() > 0 ? "," : "").append("{\"id\":").append(iv[0]).append(",\"version\":").append(version)
                        .append(",\"updateable\":").append(version > Integer.parseInt(iv[1]))
                        .append(",\"size\":").append(pkg(data, iv[0]).length).append(",\"framework\":").append(framework)
                        .append(",\"messages\":{").append(m).append("}}");
            }
            send(ex, 200, text("[" + json + "]"), JSON);
        } else if (path.equals("ecv/audio")) {
            Map<String, byte[]> entries = new TreeMap<>();
            add(entries, new File(content, q.get("project") + "/audio"), q.get("project") + "/files/");
            send(ex, 200, zip(entries), ZIP);
        } else if (path.equals("login")) {
            String[] user = user(data, u -> u[0].equals(q.get("email")) && u[1].equals(q.get("password")));
            if (user == null) send(ex, 401, new byte[0], JSON);
            else send(ex, 200, text("{\"group_id\":" + user[2] + ",\"api_key\":" + quote(user[3])
                    + ",\"has_tour\":" + user[4] + ",\"has_game\":" + user[5] + "}"), JSON);
        } else if (path.equals("sights")) {
            if (user(data, u -> u[2].equals(q.get("group")) && u[3].equals(q.get("key"))) == null) {
                send(ex, 403, new byte[0], JSON);
                return;
            }
            Map<String, Object> tables = new LinkedHashMap<>();
            List<File> files = new ArrayList<>(list(new File(data, "sights")));
            files.addAll(list(new File(data, "groups/" + q.get("group"))));
            for (File f : files) {
                if (!f.getName().endsWith(".json")) continue;
                Map<?, ?> json = (Map<?, ?>) parse(read(f), new int[1]);
                for (Map.Entry<?, ?> table : json.entrySet()) {
                    @SuppressWarnings("unchecked")
                    List<Object> rows = (List<Object>) tables.computeIfAbsent((String) table.getKey(), k -> new ArrayList<>());
                    for (Object row : (List<?>) table.getValue()) {
                        Object lang = ((Map<?, ?>) row).get("\"lang\"");
                        if (lang == null || lang.equals(quote(q.get("lang")))) rows.add(row);
                    }
                }
            }
            send(ex, 200, text(write(tables, new StringBuilder()).toString()), JSON);
        } else if (path.matches("packs/(tour|game)/\\d+\\.zip") && new File(data, path.replace(".zip", "")).isDirectory()) {
            Map<String, byte[]> entries = new TreeMap<>();
            add(entries, new File(data, path.replace(".zip", "")), "");
            send(ex, 200, zip(entries), ZIP);
        } else if (path.matches("files/[^/]+") && new File(data, path).isFile()) {
            send(ex, 200, Files.readAllBytes(new File(data, path).toPath()), "application/octet-stream");
        } else if (path.equals("push/channels")) {
            send(ex, 200, Files.readAllBytes(new File(data, "push.json").toPath()), JSON);
        } else if (path.equals("push/register")) {
            boolean known = false;
            for (Object channel : (List<?>) parse(read(new File(data, "push.json")), new int[1]))
                known |= String.valueOf(((Map<?, ?>) channel).get("\"id\"")).equals(q.get("channel"));
            send(ex, 200, text("{\"registered\":" + known + "}"), JSON);
        } else {
            send(ex, 404, new byte[0], "text/plain");
        }
    }

    /**
     * The package zip of the given projects (comma separated ids; null: every project in content/):
     * package.xml, application.xml and each project's files as <id>/files/<name>.
     */
    private static byte[] pkg(File data, String ids) throws IOException {
        File content = new File(data, "content");
        List<String> projects = new ArrayList<>();
        if (ids != null) projects.addAll(Arrays.asList(ids.split(",")));
        else for (File dir : list(content)) projects.add(dir.getName());
        Map<String, byte[]> entries = new TreeMap<>();
        StringBuilder xml = new StringBuilder("<package><projects>");
        for (String id : projects) {
            File dir = new File(content, id);
            if (!new File(dir, "project.xml").isFile()) continue;
            int[] count = new int[1];
            xml.append(read(new File(dir, "project.xml"))
                    .replace("<contents/>", "<contents>" + fragments(new File(dir, "contents"), "content", count) + "</contents>")
                    .replace("<files/>", "<files>" + fragments(new File(dir, "filelist"), "file", count) + "</files>")
                    .replace("<gps_categories/>", "<gps_categories>" + fragments(new File(dir, "gps"), null, count) + "</gps_categories>")
                    .replace("<import_element_count/>", "<import_element_count>" + count[0] + "</import_element_count>"));
            add(entries, new File(dir, "files"), id + "/files/");
        }
        entries.put("package.xml", text(xml + "</projects></package>"));
        entries.put("application.xml", Files.readAllBytes(new File(content, "application.xml").toPath()));
        return zip(entries);
    }

    /** The *.xml files of a folder joined in name order; counts their top-level elements named tag. */
    private static String fragments(File dir, String tag, int[] count) throws IOException {
        StringBuilder all = new StringBuilder();
        for (File f : list(dir)) if (f.getName().endsWith(".xml")) all.append(read(f));
        if (tag != null) for (Matcher m = Pattern.compile("<" + tag + "[\\s>/]").matcher(all); m.find(); ) count[0]++;
        return all.toString();
    }

    /** The users.txt line (email password group api_key has_tour has_game) that matches, or null. */
    private static String[] user(File data, java.util.function.Predicate<String[]> match) throws IOException {
        for (String line : read(new File(data, "users.txt")).split("\n")) {
            String[] u = line.trim().split("\\s+");
            if (u.length == 6 && !u[0].startsWith("#") && match.test(u)) return u;
        }
        return null;
    }

    /** Adds the files under dir (recursively, in name order) as prefix + relative path. */
    private static void add(Map<String, byte[]> entries, File dir, String prefix) throws IOException {
        for (File f : list(dir)) {
            if (f.isDirectory()) add(entries, f, prefix + f.getName() + "/");
            else entries.put(prefix + f.getName(), Files.readAllBytes(f.toPath()));
        }
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
            }
        }
        return out.toByteArray();
    }

    private static List<File> list(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return new ArrayList<>();
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /**
     * A small JSON reader: objects become maps (keys kept quoted), arrays lists, and every other
     * value stays its JSON text, so write() gives it back unchanged.
     */
    private static Object parse(String s, int[] p) {
        while (Character.isWhitespace(s.charAt(p[0]))) p[0]++;
        int start = p[0];
        char c = s.charAt(p[0]++);
        if (c == '{' || c == '[') {
            Map<Object, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            while (true) {
                while (Character.isWhitespace(s.charAt(p[0])) || s.charAt(p[0]) == ',') p[0]++;
                if (s.charAt(p[0]) == '}' || s.charAt(p[0]) == ']') {
                    p[0]++;
                    return c == '{' ? map : list;
                }
                Object value = parse(s, p);
                if (c == '[') {
                    list.add(value);
                    continue;
                }
                while (s.charAt(p[0]) != ':') p[0]++;
                p[0]++;
                map.put(value, parse(s, p));
            }
        }
        if (c == '"') {
            while (s.charAt(p[0]) != '"') p[0] += s.charAt(p[0]) == '\\' ? 2 : 1;
            p[0]++;
        } else {
            while (p[0] < s.length() && ",]} \t\r\n".indexOf(s.charAt(p[0])) < 0) p[0]++;
        }
        return s.substring(start, p[0]);
    }

    private static StringBuilder write(Object value, StringBuilder out) {
        if (value instanceof Map || value instanceof List) {
            boolean isMap = value instanceof Map;
            out.append(isMap ? '{' : '[');
            int i = 0;
            for (Object item : isMap ? ((Map<?, ?>) value).entrySet() : (List<?>) value) {
                if (i++ > 0) out.append(',');
                if (isMap) write(((Map.Entry<?, ?>) item).getValue(), out.append(((Map.Entry<?, ?>) item).getKey()).append(':'));
                else write(item, out);
            }
            return out.append(isMap ? '}' : ']');
        }
        return out.append(value);
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
