/*
 * Sends simple HTTP requests: get fetches a URL and returns the body text, and post sends raw
 * bytes and returns the status code. Both append RequestParams as a URL-encoded query, using '&'
 * when the URL already holds '?' and '?' otherwise. Both log the URL under kk.Request when that
 * tag is loggable. Failures come back as null from get and as -1 from post.
 */
package kk.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.agent.AgentUtil;

public class HttpClient {
    /**
     * params must be non-null, because its size is read first. Any exception during the request is
     * logged and returns null.
     */
    public static String get(String url, RequestParams params) {
        if (params.size() > 0) {
            boolean withParam = url.contains("?");
            // Example: "host/p?a=1" with b=2 becomes "host/p?a=1&b=2", and "host/p" becomes
            // "host/p?b=2".
            url = (withParam ? url + '&' : url + '?') + params.toQueryString();
        }
        if (AgentUtil.isLoggable("kk.Request")) {
            Log.v("kk.Request", String.format("Request->get url[%1$s]", url));
        }

        BufferedReader reader = null;

        try {
            URL realUrl = new URL(url);
            URLConnection conn = realUrl.openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // Allows 30 seconds to connect and 50 seconds for each read.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(50000);

            conn.connect();
            reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is preceded by a newline, so a non-empty body comes back starting with
                // "\n", and an empty body gives an empty string.
                result.append("\n").append(line);
            }

            return result.toString();
        } catch (Exception e) {
            if (AgentUtil.isLoggable("kk.Request")) {
                Log.e("kk.Request", String.format("Request->get exception url[%1$s]", url), e);
            }
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns -1 without sending anything when the URL is null or empty or body is null; params
     * must be non-null.
     */
    public static int post(String requestUrl, RequestParams params, byte[] body) {
        if (requestUrl == null || body == null || requestUrl.isEmpty()) {
            return -1;
        }

        if (params.size() > 0) {
            boolean withParam = requestUrl.contains("?");
            requestUrl = (withParam ? requestUrl + '&' : requestUrl + '?') + params.toQueryString();
        }
        if (AgentUtil.isLoggable("kk.Request")) {
            Log.v("kk.Request", String.format("Request->post url[%1$s]", requestUrl));
        }

        int responseCode = -1;
        DataOutputStream ds = null;
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            URL connectURL = new URL(requestUrl);
            conn = (HttpURLConnection) connectURL.openConnection();
            // Only a 15-second read timeout is set here, and no connect timeout.
            conn.setReadTimeout(15000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/octet-stream");

            ds = new DataOutputStream(conn.getOutputStream());
            ds.write(body);
            ds.flush();
            // The status code is read before the body. On an error status such as 404,
            // getInputStream throws, so the catch turns the result into -1.
            responseCode = conn.getResponseCode();
            reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));

            String line = null;
            StringBuilder response = new StringBuilder();
            // The body is read only to log it, and its lines are joined with no separator.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            if (AgentUtil.isLoggable("kk.Request")) {
                Log.v("kk.Request", String.format("Request->Post url[%1$s]%n\tresponse[%2$s]", requestUrl, response.toString()));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // any failure, even after the response code was read, reports -1
            responseCode = -1;
        } finally {
            // Each close has its own try, so a failure in one does not skip the others.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (ds != null) {
                    ds.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception ignored) {
            }
        }
        return responseCode;
    }

    /**
     * Holds query parameters in a HashMap. A repeated key replaces the earlier value, and the
     * order of pairs in the query is not fixed.
     */
    public static class RequestParams {
        private Map<String, String> params = new HashMap<>();

        public RequestParams put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public int size() {
            return params.size();
        }

        /**
         * Example: {q="a b"} gives "q=a+b". An entry that fails to encode is left out, but the '&'
         * before it has already been appended.
         */
        public String toQueryString() {
            StringBuilder paramsStr = new StringBuilder();
            int index = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (index > 0) {
                    paramsStr.append("&");
                }
                try {
                    paramsStr.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append("=")
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (Exception e) {
                    if (AgentUtil.isLoggable("AgentService")) {
                        Log.e("AgentService", "url encode failed!", e);
                    }
                }
                index++;
            }
            return paramsStr.toString();
        }
    }
}
