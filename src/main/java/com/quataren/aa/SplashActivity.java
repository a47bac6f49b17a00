package com.quataren.aa;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.quataren.aa.comm.Callback;
import com.quataren.aa.common.Constants;
import com.quataren.aa.common.Logger;
import com.quataren.aa.model.AbstractData;
import com.quataren.aa.service.DataService;
import com.quataren.rb.R;

/**
 * Splash screen that MainActivity starts for a result. With the extra "action" set to
 * ACTION_SPLASH_DELAY it only shows for Constants.INTRO_DURATION, the data being cached already.
 * Otherwise it loads the five start-up lists (cities, bedrooms, prices from and to, featured) and
 * ends with RESULT_OK once isDataReady(). A failure's dialog OK, or Back, ends it with
 * RESULT_CANCELED.
 */
public class SplashActivity extends BasicActivity {

    private static final String TAG = Logger.getClassTag(SplashActivity.class);
    private static final boolean debug = Logger.isDebugMode(SplashActivity.class);

    private Handler handler;

    /**
     * Set by the first setResult/finish, so the tasks still running can't end the screen again.
     */
    private boolean finished;

    private Runnable delayRunnable = new Runnable() {
        public void run() {
            if (debug)
                Log.d(TAG, Logger.descName());

            finishWithResult(RESULT_OK);
        }
    };

    /**
     * Each list is in the cache when its callback runs, so the screen ends after the last one.
     * Failures are left to GetDataTask, which shows the shared dialog whose OK reaches onDialogOk.
     */
    private Callback callback = new Callback() {
        @Override
        public void onSuccess(AbstractData data) {
            if (debug)
                Log.d(TAG, Logger.descName());

            if (isDataReady()) {
                finishWithResult(RESULT_OK);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (debug)
            Log.d(TAG, Logger.descName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (getIntent().getIntExtra("action", ACTION_SPLASH) == ACTION_SPLASH_DELAY) {
            findViewById(R.id.idProgress).setVisibility(View.GONE);

            handler = new Handler();
            handler.postDelayed(delayRunnable, Constants.INTRO_DURATION);
        } else {
            DataService.getCities(this, callback);
            DataService.getBedrooms(this, callback);
            DataService.getPriceFrom(this, callback);
            DataService.getPriceTo(this, callback);
            DataService.getFeatured(this, callback);
        }
    }

    @Override
    protected void onDestroy() {
        if (debug)
            Log.d(TAG, Logger.descName());

        if (handler != null) {
            handler.removeCallbacks(delayRunnable);
        }

        super.onDestroy();
    }

    @Override
    protected void onDialogOk() {
        finishWithResult(RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
        finishWithResult(RESULT_CANCELED);
    }

    private void finishWithResult(int resultCode) {
        if (!finished) {
            finished = true;
            setResult(resultCode);
            finish();
        }
    }
}
