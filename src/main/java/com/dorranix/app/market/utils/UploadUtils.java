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

    public static Callback.Cancelable doPost(Context context, String name, String filePath, String url, UploadCallback callback) {
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        params.addBodyParameter(name, new File(filePath));
        return x.http().post(params, callback);
    }
}
