/*
 * Delivers an OkHttp call's outcome to two abstract methods that run on the main thread. OkHttp
 * calls the Callback methods on its own thread. They pack the outcome into a Message, with a code,
 * and send it to a UIHandler bound to the main Looper. handleMessage then dispatches by that code:
 * a success carries the body text, and a failure carries the IOException or nothing.
 */
package com.dravevik.loggsdk.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class LogCallback implements Callback {

    /**
     * The two message codes; handleMessage passes any other code to the superclass.
     */
    private static final int CALLBACK_SUC = 1;
    private static final int CALLBACK_FAIL = 2;
    private UIHandler handler;

    public LogCallback(){
        // Each callback gets its own handler, tied to the main Looper whichever thread constructs
        // it.
        handler = new UIHandler(this);
    }


    @Override
    public void onFailure(Call call, IOException e) {

        // Message.obtain reuses a pooled message rather than allocating one.
        Message msg = Message.obtain();
        msg.what = CALLBACK_FAIL;
        msg.obj = e;
        handler.sendMessage(msg);

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // A non-2xx status is reported as a failure with no exception, and its response is closed
        // unread.
        if (response.isSuccessful()) {
            // The body is read here on the OkHttp thread, because string() is blocking I/O that
            // consumes and closes the body; only the finished string crosses to the main thread.
            String jsonStr = response.body().string();
            Message msg = Message.obtain();
            msg.what = CALLBACK_SUC;
            msg.obj = jsonStr;
            handler.sendMessage(msg);
        }else{
            response.close();
            Message msg = Message.obtain();
            msg.what = CALLBACK_FAIL;
            handler.sendMessage(msg);
        }
    }

    /**
     * Called on the main thread with the whole response body as text.
     */
    public abstract void onResponse(String result);

    public abstract void onFailure(IOException e);

    class UIHandler extends Handler {

        private final LogCallback callback;

        /**
         * Holds the callback until its result arrives, so an anonymous callback is not collected
         * first.
         */
        public UIHandler(LogCallback callback){
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == CALLBACK_SUC) {
                String result = (String) msg.obj;
                callback.onResponse(result);
            }else if(msg.what == CALLBACK_FAIL){
                // obj is null when the message came from the non-2xx branch.
                IOException e =  (IOException) msg.obj;
                if (e == null){
                    // Replaced so onFailure(IOException) never receives null.
                    e = new IOException("default");
                }
                callback.onFailure(e);
            }else{
                super.handleMessage(msg);
            }
        }
    }
}
