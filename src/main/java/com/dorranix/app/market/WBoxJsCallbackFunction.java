/*
 * Calls a named JavaScript function in a WebView, with at most one argument. A caller builds it
 * with the handler, the view and the function name, picks the argument through one typed setter,
 * then calls exec. exec posts the loadUrl call to the handler, so it runs on that handler's
 * thread. The second exec form posts a ready-made command instead.
 */
package com.dorranix.app.market;

import android.os.Handler;
import android.webkit.WebView;

public class WBoxJsCallbackFunction {

    private Handler handler;
    private WebView wbox;
    private String name;
    private Object value;
    /**
     * Each setter sets this together with value; exec uses it to choose how the value is written.
     */
    private String valueType;

    public WBoxJsCallbackFunction(Handler handler, WebView wbox) {
        this.handler = handler;
        this.wbox = wbox;
    }

    public WBoxJsCallbackFunction(Handler handler, WebView wbox, String jsCallback) {
        this.handler = handler;
        this.wbox = wbox;
        this.name = jsCallback;
    }

    public WBoxJsCallbackFunction setStringValue(String value) {
        this.value = value;
        this.valueType = "String";

        return this;
    }

    public WBoxJsCallbackFunction setLongValue(Long value) {
        this.value = value;
        this.valueType = "Long";

        return this;
    }

    public WBoxJsCallbackFunction setIntValue(Integer value) {
        this.value = value;
        this.valueType = "Int";

        return this;
    }

    public WBoxJsCallbackFunction setJsonStringValue(String value) {
        this.value = value;
        this.valueType = "JsonString";

        return this;
    }

    public void exec() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                String command = null;

                // A null value gives a call with no argument. For example, setStringValue(null)
                // with name onDone yields javascript:onDone();
                if (value == null) {
                    command = String.format("javascript:%s();", name);
                } else if ("String".equals(valueType)) {
                    // Strings are quoted and escaped: setStringValue("it's") for onDone yields
                    // javascript:onDone('it\'s');
                    command = String.format("javascript:%s('%s');", name, escapeJsString(String.valueOf(value)));
                } else if ("Long".equals(valueType)) {
                    command = String.format("javascript:%s(%s);", name, value);
                } else if ("Int".equals(valueType)) {
                    command = String.format("javascript:%s(%s);", name, value);
                } else if ("JsonString".equals(valueType)) {
                    // Long, Int and JSON text are written bare, so JSON text is read as a
                    // JavaScript object or array literal.
                    command = String.format("javascript:%s(%s);", name, value);
                }

                wbox.loadUrl(command);
            }
        });
    }

    public void exec(String command) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                wbox.loadUrl(command);
            }
        });
    }

    // Escapes text so it stays inside a single-quoted JavaScript string literal
    private static String escapeJsString(String text) {
        // Backslashes are replaced first, so the backslashes added before quotes and line breaks
        // are not doubled again.
        return text.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

}
