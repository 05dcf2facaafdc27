// Stand-in for Firebase Cloud Functions (com.google.firebase:firebase-functions), which the
// registry does not serve: a callable function. With the "orbit.standin.url" system property set,
// a call is the callable protocol's POST of {"data": <payload>} to <setting>functions/<name> on
// the stand-in server (stubs/server), and the answer's "result" is what the task gives back.
// Unset, no backend is reachable from this build, so a call fails the way an offline call does.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpsCallableReference {
    /** The library's own wait for a callable's answer. */
    private static final int TIMEOUT_MILLIS = 70_000;

    /** Calls run off the caller's thread, as the library's do; the task completes there. */
    private static final Executor executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "firebase-functions");
        thread.setDaemon(true);
        return thread;
    });

    private final String region;
    private final String name;

    HttpsCallableReference(String region, String name) {
        this.region = region;
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        String standIn = System.getProperty("orbit.standin.url");
        if (standIn == null) {
            return Tasks.forException(new FirebaseFunctionsException(
                    "UNAVAILABLE: no Cloud Functions backend for " + name + " (" + region + ") in this build"));
        }
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        executor.execute(() -> {
            try {
                source.setResult(new HttpsCallableResult(post(standIn + "functions/" + name, data)));
            } catch (FirebaseFunctionsException e) {
                source.setException(e);
            } catch (IOException | JSONException e) {
                source.setException(new FirebaseFunctionsException("UNAVAILABLE: " + e.getMessage()));
            }
        });
        return source.getTask();
    }

    /** Sends the payload and decodes the answer's "result"; an error answer fails the call. */
    private static Object post(String address, Object data)
            throws IOException, JSONException, FirebaseFunctionsException {
        JSONObject request = new JSONObject();
        request.put("data", encode(data));
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            JSONObject answer = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            if (status != HttpURLConnection.HTTP_OK) {
                // The protocol's error form: {"error": {"status": "INVALID_ARGUMENT", "message": ...}}.
                JSONObject error = answer.optJSONObject("error");
                String code = error == null ? "INTERNAL" : error.optString("status", "INTERNAL");
                String message = error == null ? "HTTP " + status : error.optString("message", code);
                throw new FirebaseFunctionsException(code + ": " + message);
            }
            if (!answer.has("result")) {
                throw new FirebaseFunctionsException("INTERNAL: Response is missing data field.");
            }
            return decode(answer.get("result"));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count; (count = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        }
    }

    /** The payload as JSON: maps become objects, collections arrays, null JSON's null. */
    private static Object encode(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), encode(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(encode(item));
            }
            return array;
        }
        return value;
    }

    /** The answer as the callers read it: objects become Maps, arrays Lists, JSON's null null. */
    private static Object decode(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(decode(array.get(i)));
            }
            return list;
        }
        return value;
    }
}
