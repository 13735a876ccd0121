// Stand-in of the host: HTTP requests.
package com.fr.general.http;

import com.fr.general.IOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpToolbox {

    /**
     * The body of a GET of the URL; an answer other than 2xx throws.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("GET " + url + " answered " + code);
            }
            return IOUtils.inputStream2String(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }
}
