package com.dorranix.app.market.utils;

import android.content.Context;

/**
 * Download helper of a page screen; downloads themselves are opened by the system (downloadFile).
 */
public class DownloadManagerUtil {

    private Context context;

    public DownloadManagerUtil(Context context) {
        this.context = context;
    }
}
