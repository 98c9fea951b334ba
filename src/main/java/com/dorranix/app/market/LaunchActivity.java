/*
 * Picks the first page at startup. A non-empty token in the app's private preferences sends the
 * user to the bundled home page; otherwise the user goes to the bundled login page. Both cases
 * open the page in WBoxActivity with the back mode set to none. This activity then finishes, so it
 * does not stay on the back stack.
 */
package com.dorranix.app.market;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorranix.app.market.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_launch)
public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection applies the ContentView layout and has to run before the rest of the body.
        x.view().inject(this);

        // The preferences file is named after the package.
        SharedPreferences preferences = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        String token = preferences.getString("token", null);

        if(StringUtils.isNotEmpty(token)) {
            String target = "file:///android_asset/home.html";
            WBoxActivityParam param = new WBoxActivityParam(target);
            Intent intent = WBoxActivity.createIntent(LaunchActivity.this, param);
            param.setBackMode(WBoxActivityParam.BACK_MODE_NONE);
            startActivity(intent);

            // Finishing here means pressing back on the opened page cannot return to this
            // activity.
            finish();
        } else {
            String target = "file:///android_asset/login.html";
            WBoxActivityParam param = new WBoxActivityParam(target);
            Intent intent = WBoxActivity.createIntent(LaunchActivity.this, param);
            param.setBackMode(WBoxActivityParam.BACK_MODE_NONE);
            startActivity(intent);

            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
