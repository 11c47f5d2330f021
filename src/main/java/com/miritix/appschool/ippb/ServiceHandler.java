package com.miritix.appschool.ippb;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/**
 * Calls the school's server and returns the body of its answer as text.
 */
public class ServiceHandler {

    /**
     * Sends a GET (method 1, the only one used) and returns the body, or null when the call fails.
     */
    public String makeServiceCall(String url, int method) {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        // The body is read as UTF-8 whatever the server declares, and the stream is closed even
        // when reading fails; method is not read.
        try (Reader reader = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
            for (int n; (n = reader.read(buffer)) != -1; ) {
                sb.append(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from a bad address to a dropped connection, gives null and no partial
            // body.
            return null;
        }
        return sb.toString();
    }
}
