/*
 * Runs HTTP requests issued by the page one at a time and reports each outcome back to the page as
 * a JavaScript call. A WBoxRequest is put on a bounded queue, and run takes it. request routes it
 * by method, setRequestParameter adds the token header and parameters, and xUtils sends it. The
 * callbacks log the exchange and turn success, error, cancel and finish into
 * WBoxJsCallbackFunction calls named by the task. A reply with code 901 starts an auto-login that
 * resends the same task on success; a failed login restarts the app at LaunchActivity.
 */
package com.dorranix.app.market;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.dorranix.app.market.utils.JsonFormat;
import com.dorranix.app.market.utils.StringUtils;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WBoxRequestQueueThread extends Thread {

    private Handler handler;
    private WebView wbox;

    private LinkedBlockingQueue<WBoxRequest> queue;

    public WBoxRequestQueueThread(Handler handler, WebView wbox) {
        this.handler = handler;
        this.wbox = wbox;
        // At most 10 requests can wait; put blocks the caller while the queue is full.
        this.queue = new LinkedBlockingQueue<>(10);
    }

    public void put(WBoxRequest task) throws InterruptedException {
        this.queue.put(task);
    }

    public void run() {
        try {
            while (true) {
                // take blocks until a task arrives; interrupting the thread ends the loop and the
                // thread.
                WBoxRequest task = this.queue.take();
                this.request(task);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private void request(final WBoxRequest task) {
        // Only the exact strings GET and POST are sent. Any other method, lowercase get or post
        // included, is dropped with no page callback.
        switch (task.getMethod()) {
            case "GET":
                requestGET(task);
                break;
            case "POST":
                requestPOST(task);
                break;
        }
    }

    /**
     * Sends a GET task and reports back. The auto-login callback also calls this again to retry
     * the same task.
     */
    private void requestGET(final WBoxRequest task) {
        final RequestParams params = new RequestParams(task.getUrl());
        setRequestParameter(task, params);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Logs the address, the task parameters as chosen by getParam, and the formatted
                // reply.
                Log.i("HTTP REQUEST", "\n" + task.getUrl()
                        + "\n" + JsonFormat.format(getParam(task))
                        + "\n" + JsonFormat.format(result));

                try {
                    JSONObject data = new JSONObject(result);
                    // A JSON-object reply with code 901 is held back from the page. An auto-login
                    // runs instead, and return skips the onSuccess call below.
                    if(data.has("code") && "901".equals(data.getString("code"))) {
                        WBoxRequestAutoLoginThread thread = new WBoxRequestAutoLoginThread(handler);
                        thread.setAuth("", "");
                        thread.setOnCallback(new WBoxRequestAutoLoginThread.LoginCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // The login succeeded, so the whole task is resent; a second 901
                                // reply starts another login.
                                requestGET(task);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                Context context = wbox.getContext();
                                Intent intent = new Intent(context, LaunchActivity.class);
                                // CLEAR_TASK needs NEW_TASK. Together they replace the current
                                // task with a fresh LaunchActivity, which chooses the login or
                                // home page from the stored token.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            }
                        });
                        thread.start();

                        // onFinished below still fires for this attempt, so the page can see
                        // finish before the retried request reports success.
                        return;
                    }

                    new WBoxJsCallbackFunction(handler, wbox, task.getOnSuccess())
                            .setStringValue(result).exec();
                } catch (JSONException e) {
                    // Plain text, or a JSON array such as [1,2], lands here.
                    e.printStackTrace();
                    // Not a JSON object, so not a 901 reply: the page gets the text as it is.
                    new WBoxJsCallbackFunction(handler, wbox, task.getOnSuccess())
                            .setStringValue(result).exec();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the exception message is passed. A null message leaves the value null, so
                // the page function is called with no argument.
                new WBoxJsCallbackFunction(handler, wbox, task.getOnError())
                        .setStringValue(ex.getMessage()).exec();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancel and finish carry no value, so they call the named function with empty
                // parentheses.
                new WBoxJsCallbackFunction(handler, wbox, task.getOnCancelled()).exec();
            }

            @Override
            public void onFinished() {
                new WBoxJsCallbackFunction(handler, wbox, task.getOnFinished()).exec();
            }

        });
    }

    /**
     * Same flow as requestGET, except that it posts and that the error text adds the HTTP status
     * code.
     */
    private void requestPOST(final WBoxRequest task) {
        Log.i("request", task.getUrl());

        final RequestParams params = new RequestParams(task.getUrl());
        setRequestParameter(task, params);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("HTTP REQUEST", "\n" + task.getUrl()
                        + "\n" + JsonFormat.format(getParam(task))
                        + "\n" + JsonFormat.format(result));
                try {
                    JSONObject data = new JSONObject(result);
                    if(data.has("code") && "901".equals(data.getString("code"))) {
                        WBoxRequestAutoLoginThread thread = new WBoxRequestAutoLoginThread(handler);
                        thread.setAuth("", "");
                        thread.setOnCallback(new WBoxRequestAutoLoginThread.LoginCallback() {
                            @Override
                            public void onSuccess(String result) {
                                requestPOST(task);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                Context context = wbox.getContext();
                                Intent intent = new Intent(context, LaunchActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            }
                        });
                        thread.start();

                        return;
                    }

                    new WBoxJsCallbackFunction(handler, wbox, task.getOnSuccess())
                            .setStringValue(result).exec();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Not a JSON object, so not a 901 reply: the page gets the text as it is.
                    new WBoxJsCallbackFunction(handler, wbox, task.getOnSuccess())
                            .setStringValue(result).exec();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error text is the HTTP status and the message joined by two spaces: status
                // 404 with message X gives "404  X". Errors that are not HTTP errors give the
                // message alone, and a null message becomes the text null.
                List<String> error = new LinkedList<>();

                if (ex instanceof HttpException) {
                    int code = ((HttpException) ex).getCode();
                    error.add(String.valueOf(code));
                }

                String msg = ex.getMessage();
                error.add(msg);

                new WBoxJsCallbackFunction(handler, wbox, task.getOnError())
                        .setStringValue(String.join("  ", error)).exec();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                new WBoxJsCallbackFunction(handler, wbox, task.getOnCancelled()).exec();
            }

            @Override
            public void onFinished() {
                new WBoxJsCallbackFunction(handler, wbox, task.getOnFinished()).exec();
            }

        });
    }

    /**
     * Chooses what to log: the form parameters when non-empty, otherwise the JSON body, which may
     * be null.
     */
    private String getParam(WBoxRequest task) {
        String param = null;

        if (task.getParam() != null && !"".equals(task.getParam())) {
            param = task.getParam();
        } else {
            param = task.getJsonContent();
        }

        return param;
    }

    /**
     * Adds the token header when it is non-empty, then fills the parameters according to the
     * method.
     */
    private void setRequestParameter(WBoxRequest task, RequestParams params) {
        if(StringUtils.isNotEmpty(task.getToken())) {
            params.addHeader("token", task.getToken());
        }

        if ("GET".equals(task.getMethod().toUpperCase())) {

            if (task.getParam() != null && !"".equals(task.getParam())) {
                Gson gson = new Gson();
                // Gson reads the param JSON object into an ordered map, so the query parameters
                // keep the JSON key order.
                WBoxJsonMap json = gson.fromJson(task.getParam(), WBoxJsonMap.class);

                for (String name : json.keySet()) {
                    params.addParameter(name, json.get(name));
                }
            }

        } else if ("POST".equals(task.getMethod().toUpperCase())){

            // A non-empty JSON body wins over param and is sent as JSON content. param is used
            // only when the JSON body is empty; with neither, no body is set.
            if (task.getJsonContent() != null && !"".equals(task.getJsonContent())) {
                params.setAsJsonContent(true);
                params.setBodyContent(task.getJsonContent());
            } else if (task.getParam() != null && !"".equals(task.getParam())){
                Gson gson = new Gson();
                WBoxJsonMap json = gson.fromJson(task.getParam(), WBoxJsonMap.class);

                for (String name : json.keySet()) {
                    // Values become form text through String.valueOf. Gson reads JSON numbers as
                    // Double, so {"page":1} is sent as page=1.0.
                    params.addBodyParameter(name, String.valueOf(json.get(name)));
                }
            }

        }
    }

}
