/*
 * Reads the whole response of a URL into one string, decoding it as UTF-8. readLine strips line
 * breaks, so a multi-line reply comes back joined with no separator between its lines.
 */
package com.welvirix.vahanaguru.web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class JSONParser {

    public static String getResponseFromUrl(String url) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
        StringBuilder response = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        reader.close();
        return response.toString();
    }
}
