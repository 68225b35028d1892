/*
 * Wraps one HttpURLConnection for a single request. The caller constructs it, calls setMethod,
 * optionally writes a body, and finally calls readResponse. For POST or PUT, setMethod opens the
 * output stream that writeBody and writeParameters write into, so it must come first. readResponse
 * disconnects, so an instance cannot be reused.
 */
package com.solmerio.spin99.rewards;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private HttpURLConnection connection;
    private URL url;
    private OutputStream outputStream;

    public HttpRequest(URL url) throws IOException {
        this.url = url;
        // openConnection only creates the connection object; no network traffic happens yet.
        connection = (HttpURLConnection) url.openConnection();
    }

    public HttpRequest(String url) throws IOException {
        this(new URL(url));
        Log.d("parameters", url + "");
    }

    private void configureRequest(HttpMethod method) throws IOException {
        connection.setDoInput(true);
        connection.setRequestMethod(method.name());
        if (method == HttpMethod.POST || method == HttpMethod.PUT) {
            connection.setDoOutput(true);
            // Calling getOutputStream starts the connection, so the request is committed from this
            // point on.
            outputStream = connection.getOutputStream();
        }
    }

    public HttpRequest setMethod(HttpMethod method) throws IOException {
        configureRequest(method);
        return this;
    }

    /**
     * Every line gets "\n" appended, so the result always ends with a newline when the body is
     * non-empty. The platform default charset is used. The connection is released afterwards, even
     * when the read fails.
     */
    public String readResponse() throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line + "\n");
            }
            Log.d("HTtpRequest", result.toString());
            return result.toString();
        } finally {
            connection.disconnect();
        }
    }

    public HttpRequest writeBody(String body) throws IOException {
        // Requires setMethod with POST or PUT beforehand. Closing the writer also closes the
        // output stream, so a request can have only one body write.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        writer.write(body);
        writer.close();
        return this;
    }

    public HttpRequest writeParameters(HashMap<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Joins entries as key=value with "&" in HashMap order, for example "a=1&b=2". Keys
            // and values are written as given, so they must already be form-encoded. An empty map
            // gives an empty body.
            sb.append((sb.length() > 0 ? "&" : "") + param.getKey() + "=" + param.getValue());
            Log.d("parameters", param.getKey() + "  ===>  " + param.getValue());
        }
        writeBody(sb.toString());
        return this;
    }

    public enum HttpMethod {
        POST, PUT, DELETE, GET;
    }
}
