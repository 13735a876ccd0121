// Stand-in of the host: the market's API client: POSTs a request's parameters as a form and reads the JSON answer.
package com.fr.base.top;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MarketApiClient {

    // stand-in state: reads the answers
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public MarketApiClient() {
    }

    /**
     * Sends the request's parameters and "method" to its URL; an answer other than 2xx, or whose
     * "status" is not "success", throws.
     */
    public <T> T execute(BaseMarketApiRequest<T> request) throws ApiException {
        request.check();
        Map<String, String> params = new HashMap<String, String>(request.getParams());
        params.put("method", request.getApiMethodName());
        String url = request.getRequestUrl();
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                form.append(form.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new ApiException("POST " + url + " answered " + code);
                }
                JsonNode answer;
                try (InputStream in = connection.getInputStream()) {
                    answer = MAPPER.readTree(in);
                }
                JsonNode status = answer.get("status");
                if (status != null && !status.isNull() && !"success".equals(status.asText())) {
                    throw new ApiException("POST " + url + " answered status " + status.asText() + ": " + answer);
                }
                return MAPPER.treeToValue(answer, request.getResponseClass());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw new ApiException("POST " + url + " failed: " + e.getMessage(), e);
        }
    }
}
