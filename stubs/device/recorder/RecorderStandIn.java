/*
 * Stand-in for the Wi-Fi dash-cam recorder at 192.168.1.254, a device that is not rebuilt here: a
 * small HTTP server on 127.0.0.1 that answers the app's commands from its own state. The app
 * reaches it through the JVM's HTTP proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=its
 * port), so nothing is sent to the recorder's address.
 *
 * Run by hand: java stubs/device/recorder/RecorderStandIn.java [port] [nocard]
 */
package recorder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecorderStandIn implements Closeable {

    /** Each setting: its command code, its default and the highest value it takes (the lowest is 0). */
    private static final int[][] SETTINGS = {
            {2002, 0, 1},   // resolution: 0 1080p, 1 720p
            {2003, 3, 3},   // video segment: off, 1, 3, 5 minutes
            {2004, 1, 1},   // HDR
            {2007, 1, 1},   // audio recording
            {2011, 2, 3},   // G-sensor: off, low, mid, high
            {8017, 1, 1},   // ADAS
            {8018, 1, 1},   // voice prompts
            {8019, 1, 1},   // voice control
    };
    private static final Pattern FILE_NAME = Pattern.compile("name=\"uploadFile\"; filename=\"([^\"]*)\"");

    /** Command code to value. */
    public final Map<Integer, Integer> settings = new TreeMap<>();
    /** Each command code received, in order. */
    public final List<Integer> received = new CopyOnWriteArrayList<>();
    /** The SD card's files, by name. */
    public final Map<String, byte[]> card = new ConcurrentHashMap<>();
    public volatile boolean cardIn;
    private final ServerSocket server;

    public RecorderStandIn(int port, boolean cardIn) throws IOException {
        this.cardIn = cardIn;
        resetSettings();
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "recorder stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private synchronized void resetSettings() {
        for (int[] setting : SETTINGS) {
            settings.put(setting[0], setting[1]);
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                answer(socket);
            } catch (IOException e) {
                // A closed server ends the loop; a broken connection is dropped.
            }
        }
    }

    private void answer(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String[] requestLine = readLine(in).split(" ");
        int length = 0;
        String contentType = "";
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            String name = line.substring(0, Math.max(line.indexOf(':'), 0)).trim();
            String value = line.substring(line.indexOf(':') + 1).trim();
            if (name.equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(value);
            } else if (name.equalsIgnoreCase("Content-Type")) {
                contentType = value;
            }
        }
        byte[] body = in.readNBytes(length);
        String reply = requestLine[0].equals("POST") ? upload(contentType, body)
                : requestLine.length > 1 ? command(requestLine[1]) : reply(-1, -1, "");
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        socket.getOutputStream().write(bytes);
    }

    /** Answers custom=1&cmd=N[&par=P][&str=S], wherever the query stands in the request target. */
    synchronized String command(String target) {
        Map<String, String> query = new HashMap<>();
        for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        int cmd;
        try {
            cmd = Integer.parseInt(query.getOrDefault("cmd", ""));
        } catch (NumberFormatException e) {
            return reply(-1, -1, "");
        }
        received.add(cmd);
        if (!target.contains("?") || !"1".equals(query.get("custom"))) {
            return reply(cmd, -1, "");
        }
        String par = query.get("par");
        switch (cmd) {
            case 3014:
                StringBuilder list = new StringBuilder();
                for (Map.Entry<Integer, Integer> setting : settings.entrySet()) {
                    list.append("<Cmd>").append(setting.getKey()).append("</Cmd><Status>")
                            .append(setting.getValue()).append("</Status>");
                }
                return reply(cmd, 0, list.toString());
            case 3011:
                resetSettings();
                return reply(cmd, 0, "");
            case 3024:
                return reply(cmd, 0, "<Value>" + (cardIn ? 1 : 0) + "</Value>");
            case 3010:
                if (cardIn && "1".equals(par)) {
                    card.clear();
                    return reply(cmd, 0, "");
                }
                return reply(cmd, -1, "");
            case 8014:
                return reply(cmd, 0, "");
        }
        // A setting taken out of settings is a function this recorder lacks.
        for (int[] setting : SETTINGS) {
            if (setting[0] == cmd && settings.containsKey(cmd)) {
                int value = par == null || !par.matches("\\d{1,2}") ? -1 : Integer.parseInt(par);
                if (value < 0 || value > setting[2]) {
                    return reply(cmd, -1, "");
                }
                settings.put(cmd, value);
                return reply(cmd, 0, "");
            }
        }
        return reply(cmd, -1, "");
    }

    /** Stores each file sent as the form field "uploadFile" of a multipart/form-data POST on the card. */
    synchronized String upload(String contentType, byte[] body) {
        String data = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        int status = -1;
        for (String part : data.split(Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher fileName = FILE_NAME.matcher(part);
            if (cardIn && headersEnd >= 0 && fileName.find() && fileName.start() < headersEnd) {
                card.put(fileName.group(1),
                        part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                status = 0;
            }
        }
        return reply(-1, status, "");
    }

    private static String reply(int cmd, int status, String more) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function><Cmd>" + cmd + "</Cmd><Status>" + status
                + "</Status>" + more + "</Function>";
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n' && b != -1; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    public static void main(String[] args) throws Exception {
        RecorderStandIn recorder = new RecorderStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                !(args.length > 1 && args[1].equals("nocard")));
        System.out.println("Recorder stand-in on 127.0.0.1:" + recorder.port()
                + "; point the HTTP proxy setting (http.proxyHost/http.proxyPort) at it");
        Thread.currentThread().join();
    }
}
