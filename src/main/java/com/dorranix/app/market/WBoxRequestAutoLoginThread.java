/*
 * Sends a login post with a phone number and user key and reports the server's reply through a
 * LoginCallback. Callers set the auth values and the callback before start. run builds the form
 * body, starts the xUtils post, and logs the reply before forwarding it. Cancel and finish events
 * are ignored.
 */
package com.dorranix.app.market;

import android.os.Handler;
import android.util.Log;

import com.dorranix.app.market.utils.JsonFormat;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WBoxRequestAutoLoginThread extends Thread {

    private Handler handler;

    private String phonenumber;
    private String usrkey;
    private LoginCallback callback;

    // A system property may point the login at another server, such as one on this machine.
    private String loginUrl = System.getProperty("market.loginUrl", "https://www.market.example/jspark/api/app/login");

    public WBoxRequestAutoLoginThread(Handler handler) {
        this.handler = handler;
    }

    public void setAuth(String phonenumber, String usrkey) {
        this.phonenumber = phonenumber;
        this.usrkey = usrkey;
    }

    public void setOnCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void run() {
        Log.i("request", loginUrl);

        final RequestParams params = new RequestParams(loginUrl);

        WBoxJsonMap json = new WBoxJsonMap();
        json.put("phonenumber", phonenumber);
        json.put("usrkey", usrkey);

        // Each map entry becomes a form field; String.valueOf turns a null field into the text
        // null.
        for (String name : json.keySet()) {
            params.addBodyParameter(name, String.valueOf(json.get(name)));
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("HTTP REQUEST AUTO LOGIN", "\n" + loginUrl
                        + "\n" + phonenumber
                        + "\n" + JsonFormat.format(result));
                // Both handlers call the callback directly, so setOnCallback has to run before
                // start.
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

        });
    }

    /**
     * Both methods are empty by default, so a subclass overrides only the outcome it needs.
     */
    static class LoginCallback {
        public void onSuccess(String result) {}
        public void onError(Throwable ex, boolean isOnCallback) {}
    }

}
