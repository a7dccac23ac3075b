package com.brivovex.sdk.union.jsbrdige;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.brivovex.sdk.union.common.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与页面 WebViewJavascriptBridge 通信的WebView
 */
public class BridgeWebView extends WebView {

    /**
     * Holds both native callbacks waiting for page replies, keyed by JAVA_CB_ ids, and one-shot
     * return handlers keyed by JS function name, such as _fetchQueue.
     */
    private Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    /**
     * Handlers the page may call, by name; a later registration under the same name replaces the
     * earlier one.
     */
    private Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    // 页面加载完成前发出的消息，加载完成后由WebViewClient发送
    private List<Message> startupMessage = new ArrayList<Message>();
    /**
     * The counter is mixed with the current time into callback ids, so two calls in the same
     * millisecond still get distinct ids.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        // Passing null switches queueMessage to immediate dispatch, which ends the queued startup
        // phase.
        this.startupMessage = startupMessage;
    }

    /**
     * 注册供页面调用的方法
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored rather than removing an existing one.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用页面注册的方法
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        Message m = new Message();
        // Null or empty data leaves the message without data.
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (callBack != null) {
            // Example: the third call at time T gets JAVA_CB_3_T, and flushMessageQueue matches a
            // page message's responseId against it.
            String callbackId = String.format(BridgeUtil.CALLBACK_ID_FORMAT, ++uniqueId + "_" + System.currentTimeMillis());
            responseCallbacks.put(callbackId, callBack);
            m.setCallbackId(callbackId);
        }
        m.setHandlerName(handlerName);
        queueMessage(m);
    }

    @Override
    public void reload() {
        // 重新加载后的页面需要重新注入js，消息等加载完成再发
        startupMessage = new ArrayList<Message>();
        super.reload();
    }

    private void queueMessage(Message m) {
        // While the list is non-null, messages wait in it; once it is null, they are dispatched
        // straight away.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /**
     * 把消息交给页面的 _handleMessageFromNative
     */
    public void dispatchMessage(Message m) {
        String messageJson = m.toJson();
        // 放进单引号字符串里，javascript:url 还会被解码一次
        messageJson = messageJson.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
        // Backslashes are doubled before quotes are escaped, so the added backslashes are not
        // doubled again; for example, it's 50% becomes it\'s 50%25.
        final String javascriptCommand = String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, messageJson);
        // WebView calls must run on the main thread, so calls from other threads are posted to the
        // main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(javascriptCommand);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(javascriptCommand);
                }
            });
        }
    }

    /**
     * 页面通知有消息时，取回页面的消息队列并处理
     */
    public void flushMessageQueue() {
        // The fetch callback is stored under _fetchQueue, so a second flush before the page
        // answers replaces the first callback.
        loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                List<Message> list = Message.toArrayList(data);
                for (Message m : list) {
                    String responseId = m.getResponseId();
                    if (!TextUtils.isEmpty(responseId)) {
                        // 页面对原生调用的回复
                        CallBackFunction function = responseCallbacks.remove(responseId);
                        if (function != null) {
                            function.onCallBack(m.getResponseData());
                        }
                        continue;
                    }
                    // 页面调用原生方法
                    CallBackFunction responseFunction;
                    final String callbackId = m.getCallbackId();
                    if (!TextUtils.isEmpty(callbackId)) {
                        // The reply is queued as a new message whose responseId is the page's own
                        // callback id.
                        responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                Message responseMsg = new Message();
                                responseMsg.setResponseId(callbackId);
                                responseMsg.setResponseData(data);
                                queueMessage(responseMsg);
                            }
                        };
                    } else {
                        // Without a callback id, handlers still receive a non-null function whose
                        // calls do nothing.
                        responseFunction = new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                            }
                        };
                    }
                    BridgeHandler handler = messageHandlers.get(m.getHandlerName());
                    if (handler != null) {
                        handler.handler(m.getData(), responseFunction);
                    } else {
                        // Messages for unregistered names are logged and dropped, and the page
                        // gets no reply.
                        Log.w("no handler for " + m.getHandlerName());
                    }
                }
            }
        });
    }

    private void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        loadUrl(jsUrl);
        // Keys the callback by the function name parsed from the URL, _fetchQueue here, which
        // matches what getFunctionFromReturnUrl extracts from the page's return URL.
        responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
    }

    /**
     * 处理页面返回的 yy://return/{function}/data
     */
    public void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        // remove makes the stored callback one-shot; a return with no waiting callback is ignored.
        CallBackFunction f = responseCallbacks.remove(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (f != null) {
            f.onCallBack(data);
        }
    }
}
