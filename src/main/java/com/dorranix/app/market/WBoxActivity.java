package com.dorranix.app.market;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.io.File;

/**
 * Screen holding one WebView: loads the param's target page with the wbox bridge and handles Back
 * by the param's back mode.
 */
@ContentView(R.layout.activity_wbox)
public class WBoxActivity extends AppCompatActivity {

    private static final String EXTRA_PARAM = "param";

    @ViewInject(R.id.wbox)
    private WebView wbox;

    private WBoxActivityParam param;
    private WBoxJavascriptInterface jsInterface;

    // The photo that the camera is writing, and the page function that gets its path.
    private File photoFile;
    private String photoOnSuccess;

    public static Intent createIntent(Context context, WBoxActivityParam param) {
        Intent intent = new Intent(context, WBoxActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        param = (WBoxActivityParam) getIntent().getSerializableExtra(EXTRA_PARAM);

        wbox.getSettings().setJavaScriptEnabled(true);
        Handler handler = new Handler(Looper.getMainLooper());
        jsInterface = new WBoxJavascriptInterface(this, handler, wbox);
        wbox.addJavascriptInterface(jsInterface, WBoxJavascriptInterface.NAME);
        wbox.loadUrl(param.getTarget());
    }

    @Override
    public void onBackPressed() {
        switch (param.getBackMode()) {
            case WBoxActivityParam.BACK_MODE_PREV:
                finish();
                break;
            case WBoxActivityParam.BACK_MODE_HOME:
                WBoxActivityParam home = new WBoxActivityParam("file:///android_asset/home.html");
                home.setBackMode(WBoxActivityParam.BACK_MODE_NONE);
                Intent intent = createIntent(this, home);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the camera with its output at files/images/<filename>.jpg, where takePhotoGraphCache
     * looks for it.
     */
    public void takePhoto(String filename, String onSuccess) {
        File dir = new File(getFilesDir(), "images");
        dir.mkdirs();
        photoFile = new File(dir, filename + ".jpg");
        photoOnSuccess = onSuccess;

        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, WBoxRequestCode.TAKE_PHOTO_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == WBoxRequestCode.TAKE_PHOTO_REQUEST) {
            if (resultCode == RESULT_OK) {
                try {
                    jsInterface.getJsCallbackQueue().put(new WBoxJsCallbackFunction(jsInterface.getHandler(), wbox, photoOnSuccess)
                            .setStringValue(photoFile.getAbsolutePath()));
                } catch (InterruptedException e) {
                    Log.e(LOG.TAG, "photo callback", e);
                }
            }
            return;
        }

        // A window opened with a request code: its page's setResult text goes to this page.
        String result = data == null ? null : data.getStringExtra("result");
        new WBoxJsCallbackFunction(jsInterface.getHandler(), wbox).exec(
                String.format("javascript:onActivityResult(%d, %d, %s);", requestCode, resultCode, result));
    }

    @Override
    protected void onDestroy() {
        jsInterface.onDestroy();
        super.onDestroy();
    }
}
