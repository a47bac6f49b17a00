/*
 * Full-screen view of one image with an optional caption. The URL and name come from saved state
 * or the intent extras, and the screen closes if the URL is empty. A receiver for the
 * download-finished broadcast is registered before ImageDownloader2 starts loading into the
 * layout's image view and progress bar. When that broadcast arrives, the name is shown above the
 * image. onDestroy unregisters the receiver.
 */
package com.quataren.aa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quataren.aa.common.Logger;
import com.quataren.aa.common.StringUtil;
import com.quataren.aa.imagedownloader.ImageDownloader2;
import com.quataren.rb.R;

public class FloorplanImageActivity extends BasicActivity {

    private static final String TAG = Logger.getClassTag(FloorplanImageActivity.class);

    public static final String BUNDLE_PARAM_IMAGE_URL = "imageUrl";
    public static final String BUNDLE_PARAM_IMAGE_NAME = "imageName";

    private String imageUrl;
    private String imageName;

    /**
     * Keeps onDestroy from unregistering a receiver that was never registered, as on the
     * missing-URL path; unregisterReceiver throws for an unknown receiver.
     */
    private boolean receiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.full_screen_floorplan_image);

        Bundle b = savedInstanceState;
        if (savedInstanceState == null) {
            b = getIntent().getExtras();
        }

        try {
            imageUrl = b.getString(BUNDLE_PARAM_IMAGE_URL);
            imageName = b.getString(BUNDLE_PARAM_IMAGE_NAME);
        } catch (Exception e) {
            Log.w(TAG, Logger.descName() + "Can't calculate property URL or name! Exception: ", e);
        }

        if (StringUtil.isEmpty(imageUrl)) {
            Log.e(TAG, Logger.descName() + "Image URL must be defined!");
            finish();
        } else {

            // Registered before the download starts so that a finish broadcast sent early is not
            // missed.
            if (receiver != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.quataren.aa.ACTION_IMAGE_DOWNLOAD_FINISHED");
                registerReceiver(receiver, intentFilter);
                receiverRegistered = true;
            }

            ImageDownloader2.getInstance().download(this, imageUrl, (ImageView) findViewById(R.id.idImage), (ProgressBar) findViewById(R.id.idProgressBar), false, false, System.currentTimeMillis(), true, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets a recreated activity read the URL and name back in onCreate.
        outState.putString(BUNDLE_PARAM_IMAGE_URL, imageUrl);
        outState.putString(BUNDLE_PARAM_IMAGE_NAME, imageName);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters only what onCreate registered, then clears the flag so a repeat call does
        // nothing.
        if (receiver != null && receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("com.quataren.aa.ACTION_IMAGE_DOWNLOAD_FINISHED".equals(action)) {
                if (!StringUtil.isEmpty(imageName)) {
                    TextView tv = (TextView)findViewById(R.id.idName);
                    tv.setText(imageName);
                    tv.setVisibility(View.VISIBLE);
                    tv.bringToFront();
                }
            }
        }
    };
}
