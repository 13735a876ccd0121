// Stand-in for the vendor's cloud server: answers the upload submit (recorded), the lack-month query (the
// months of the last year not submitted yet), the temporary storage credential (naming this server as the
// storage endpoint), the object PUT (stored under the data folder) and ping, on 127.0.0.1.
package com.fr.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudServer {

    public static final String SUBMIT = "/api/v1/analyze/upload/submit";
    public static final String ALL_INFO = "/api/v1/analyze/app/all_info";
    public static final String STS = "/api/v1/analyze/sts";
    public static final String PING = "/ping";
    private static final String BUCKET = "treasures";
    private static final int LACK_WINDOW = 12;
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final int port;
    private final File data;

    public CloudServer(int port, String dataFolder) {
        this.port = port;
        this.data = new File(dataFolder);
    }

    /**
     * Arguments: the HTTP port (on 127.0.0.1) and the data folder.
     */
    public static void main(String[] args) throws IOException {
        new CloudServer(Integer.parseInt(args[0]), args[1]).start();
    }

    public void start() throws IOException {
        data.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(SUBMIT, exchange -> answer(exchange, 200, submit(form(exchange))));
        server.createContext(ALL_INFO, exchange -> answer(exchange, 200, lackMonths(form(exchange).get("app_id"))));
        server.createContext(STS, exchange -> answer(exchange, 200, credential()));
        server.createContext(PING, exchange -> answer(exchange, 200, null));
        server.createContext("/" + BUCKET + "/", this::putObject);
        server.start();
    }

    /**
     * The submits recorded so far, oldest first.
     */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, String>> submits() throws IOException {
        File file = new File(data, "submits.json");
        return file.isFile() ? MAPPER.readValue(file, List.class) : new ArrayList<Map<String, String>>();
    }

    private synchronized Map<String, Object> submit(Map<String, String> params) throws IOException {
        List<Map<String, String>> submits = submits();
        submits.add(params);
        MAPPER.writeValue(new File(data, "submits.json"), submits);
        return result(null);
    }

    /**
     * The months (yyyyMM) of the twelve before this one that the app has not submitted.
     */
    private Map<String, Object> lackMonths(String appId) throws IOException {
        List<String> submitted = new ArrayList<String>();
        for (Map<String, String> submit : submits()) {
            if (appId != null && appId.equals(submit.get("appId"))) {
                submitted.add(submit.get("time"));
            }
        }
        List<String> lack = new ArrayList<String>();
        for (int i = LACK_WINDOW; i > 0; i--) {
            String month = YearMonth.now().minusMonths(i).format(DateTimeFormatter.ofPattern("yyyyMM"));
            if (!submitted.contains(month)) {
                lack.add(month);
            }
        }
        return result(lack);
    }

    /**
     * A fresh credential for the storage, which is this server.
     */
    private Map<String, Object> credential() {
        Map<String, Object> credential = new LinkedHashMap<String, Object>();
        credential.put("endpoint", "http://127.0.0.1:" + port);
        credential.put("accessKeyId", UUID.randomUUID().toString());
        credential.put("accessKeySecret", UUID.randomUUID().toString());
        credential.put("securityToken", UUID.randomUUID().toString());
        credential.put("bucket", BUCKET);
        return credential;
    }

    /**
     * PUT /bucket/key stores the body as data/bucket/key.
     */
    private void putObject(HttpExchange exchange) throws IOException {
        if (!"PUT".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, null);
            return;
        }
        File target = new File(data, URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").substring(1));
        target.getParentFile().mkdirs();
        try (InputStream in = exchange.getRequestBody()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        exchange.getResponseHeaders().add("ETag", "\"" + UUID.randomUUID() + "\"");
        answer(exchange, 200, null);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : (text + "&" + (query == null ? "" : query)).split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                params.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static Map<String, Object> result(Object data) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put("status", "success");
        result.put("data", data);
        return result;
    }

    private static void answer(HttpExchange exchange, int code, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
