/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * One HTTP/1.1 request and its answer on a socket, one request per connection. Written on a
 * plain socket rather than com.sun.net.httpserver because that server rewrites response header
 * names ("md5Sign" goes out as "Md5sign"), while DownloadFragment looks for the header name
 * "md5Sign" exactly; here header names go out as written.
 */
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class CloudExchange {
    private static final int MAX_HEADER_BYTES = 64 * 1024;
    private static final int MAX_BODY_BYTES = 16 * 1024 * 1024;

    private final Socket socket;
    private final OutputStream socketOut;
    public final String method;
    public final String rawPath;
    public final String rawQuery;
    public final byte[] body;
    private final Map<String, String> requestHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> responseHeaders = new LinkedHashMap<String, String>();
    private boolean headersSent;

    private CloudExchange(Socket socket, String method, String target, InputStream in) throws IOException {
        this.socket = socket;
        this.socketOut = socket.getOutputStream();
        this.method = method;
        int question = target.indexOf('?');
        this.rawPath = question < 0 ? target : target.substring(0, question);
        this.rawQuery = question < 0 ? null : target.substring(question + 1);
        String line;
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                requestHeaders.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        this.body = readBody(in);
    }

    /** Reads the request on the socket; null when the connection closed before a request line. */
    static CloudExchange read(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String requestLine = readLine(in);
        if (requestLine.isEmpty()) {
            return null;
        }
        String[] parts = requestLine.split(" ");
        if (parts.length < 2) {
            throw new IOException("Bad request line: " + requestLine);
        }
        String target = parts[1];
        // An absolute target ("http://host:port/path") is reduced to its path
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        return new CloudExchange(socket, parts[0].toUpperCase(), target, in);
    }

    /** A request header by name (any case), or null. */
    public String requestHeader(String name) {
        return requestHeaders.get(name);
    }

    /** Sets an answer header; its name goes out exactly as given. */
    public void setHeader(String name, String value) {
        responseHeaders.put(name, value);
    }

    /**
     * Sends the status line and headers with the body length, and returns the stream for the
     * body (which drops what is written for a HEAD request).
     */
    public OutputStream sendHeaders(int status, long length) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
        for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("Content-Length: ").append(length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        socketOut.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        headersSent = true;
        if ("HEAD".equals(method)) {
            return new OutputStream() {
                @Override
                public void write(int b) {
                }
            };
        }
        return new FilterOutputStream(socketOut) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                flush();
            }
        };
    }

    boolean headersSent() {
        return headersSent;
    }

    void close() {
        try {
            socketOut.flush();
            socket.close();
        } catch (IOException ignored) {
            // the client has gone
        }
    }

    private byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String encoding = requestHeaders.get("Transfer-Encoding");
        if (encoding != null && encoding.toLowerCase().contains("chunked")) {
            while (true) {
                String sizeLine = readLine(in);
                int semicolon = sizeLine.indexOf(';');
                int size = Integer.parseInt((semicolon < 0 ? sizeLine : sizeLine.substring(0, semicolon)).trim(), 16);
                if (size == 0) {
                    while (!readLine(in).isEmpty()) {
                        // trailers are not used
                    }
                    break;
                }
                copy(in, out, size);
                readLine(in);
            }
        } else if (requestHeaders.containsKey("Content-Length")) {
            copy(in, out, Long.parseLong(requestHeaders.get("Content-Length")));
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long count) throws IOException {
        if (out.size() + count > MAX_BODY_BYTES) {
            throw new IOException("Request body too large");
        }
        byte[] buffer = new byte[8192];
        long left = count;
        while (left > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n < 0) {
                throw new IOException("Request body cut short");
            }
            out.write(buffer, 0, n);
            left -= n;
        }
    }

    /** One line without its CRLF; an empty text at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
            if (line.size() > MAX_HEADER_BYTES) {
                throw new IOException("Header line too long");
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static String reason(int status) {
        switch (status) {
            case 200:
                return "OK";
            case 206:
                return "Partial Content";
            case 400:
                return "Bad Request";
            case 403:
                return "Forbidden";
            case 404:
                return "Not Found";
            case 416:
                return "Range Not Satisfiable";
            default:
                return "Internal Server Error";
        }
    }
}
