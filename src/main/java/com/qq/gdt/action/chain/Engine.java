/*
 * Sends a Request as an HTTP POST on the Dispatcher's thread and reports the outcome through
 * Call.Callback. enqueue wraps the blocking execute in a task. Any exception there, including a
 * non-200 status, becomes onFailure. A readable 200 body goes to onResponse.
 */
package com.qq.gdt.action.chain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 发出 HTTP 请求
 */
public class Engine {
    /**
     * Applied separately to connect and to read, so one request can wait up to about 10 s for each
     * stage.
     */
    private static final int TIMEOUT = 10000;

    private final Dispatcher dispatcher;

    Engine(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    void enqueue(final Request request, final Call.Callback callback) {
        dispatcher.enqueue(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = execute(request);
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                // This call sits outside the try, so an exception thrown by onResponse is not
                // turned into onFailure. It escapes into the executor thread instead.
                callback.onResponse(body);
            }
        });
    }

    /**
     * POST 请求体，返回响应文本；非 200 抛出 IOException
     */
    private String execute(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            out.write(request.getBody());
            // The body must be written and the stream closed before getResponseCode, which is what
            // sends the request and waits for the reply.
            out.close();

            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http code " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return result.toString("UTF-8");
        } finally {
            // Runs on every path, including the thrown non-200 case, so the connection is always
            // released.
            conn.disconnect();
        }
    }
}
