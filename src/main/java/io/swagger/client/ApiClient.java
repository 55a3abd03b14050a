/*
 * Wraps HttpURLConnection for JSON calls. invoke opens a connection to the base path plus a
 * relative path, sets the method, the Accept header and at most one extra header, writes any body
 * as UTF-8 JSON, then reads the whole response. A 2xx answer is parsed with a Gson that writes and
 * reads DateTime and Date as ISO-8601 strings. Any other status becomes an ApiException carrying
 * the code, and an IOException is wrapped in ApiConnectivityException.
 */
package io.swagger.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.joda.time.DateTime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * Sends JSON requests to the API server over HTTP; dates travel as ISO-8601 strings. A call that
 * cannot reach the server throws ApiConnectivityException, an HTTP error status an ApiException
 * with that status.
 */
public class ApiClient {
    private final String basePath;
    /**
     * nullSafe wraps each adapter, so a null value is written as JSON null and a JSON null is read
     * back as null without reaching new DateTime.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new TypeAdapter<DateTime>() {
                @Override
                public void write(JsonWriter out, DateTime value) throws IOException {
                    out.value(value.toString());
                }

                @Override
                public DateTime read(JsonReader in) throws IOException {
                    return new DateTime(in.nextString());
                }
            }.nullSafe())
            .registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                @Override
                public void write(JsonWriter out, Date value) throws IOException {
                    // Converts through DateTime, so Date fields are written in the same ISO-8601
                    // form as DateTime fields.
                    out.value(new DateTime(value).toString());
                }

                @Override
                public Date read(JsonReader in) throws IOException {
                    return new DateTime(in.nextString()).toDate();
                }
            }.nullSafe())
            .create();

    public ApiClient(String basePath) {
        // Ensures exactly one slash joins the base and the relative path; for example, a base
        // ending in api becomes api/, so the path customer/profile is appended as
        // api/customer/profile.
        this.basePath = basePath.endsWith("/") ? basePath : basePath + "/";
    }

    /**
     * Calls path (relative to the base path) with body as JSON and one header, and returns the
     * answer read as returnType (null for none).
     */
    public <T> T invoke(String method, String path, Object body, String headerName,
                        String headerValue, Type returnType) throws ApiException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(basePath + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            // The extra header is skipped when its value is null, as in HealthcheckApi, which
            // sends no header at all.
            if (headerValue != null) {
                connection.setRequestProperty(headerName, headerValue);
            }
            if (body != null) {
                // Output is enabled only when there is a body; a call without one sends no
                // Content-Type and no request body.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(gson.toJson(body).getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode sends the request and waits for the answer; if none comes it throws
            // IOException, which the catch below turns into ApiConnectivityException.
            int code = connection.getResponseCode();
            // For a status of 400 and above, HttpURLConnection puts the body in the error stream
            // and getInputStream would throw, so the error text is read from there; read treats a
            // null stream as empty text.
            String text = read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (code < 200 || code >= 300) {
                // For example, a 409 with body {} gives the message 409 Conflict {} and getCode()
                // 409.
                throw new ApiException(code, code + " " + connection.getResponseMessage() + " " + text);
            }
            // An empty 2xx body, as with a 204, returns null instead of going to Gson; so does a
            // null returnType for calls that expect nothing back.
            return returnType == null || text.isEmpty() ? null : gson.<T>fromJson(text, returnType);
        } catch (IOException e) {
            // Covers every I/O failure after the URL is built, including a malformed URL, writing
            // the body and reading the response.
            throw new ApiConnectivityException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in chunks of up to 4096 bytes until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
