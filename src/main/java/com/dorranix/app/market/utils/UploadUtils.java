package com.dorranix.app.market.utils;

import android.content.Context;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * Posts one file as a multipart form field with xUtils.
 */
public class UploadUtils {

    /**
     * The four results of an upload; onSuccess gets the server's reply saved as a file.
     */
    public interface UploadCallback extends Callback.CommonCallback<File> {
    }

    public static Callback.Cancelable doPost(Context context, String name, String filePath, String url, final UploadCallback callback) {
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter(name, new File(filePath));
        // xUtils reads the result type from the callback class's own generic type, which an
        // implementation of UploadCallback does not declare: hand it one that does.
        return x.http().post(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                callback.onFinished();
            }
        });
    }
}
