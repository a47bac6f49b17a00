/*
 * Image gallery for one property. The property id comes from saved state or the intent extras, and
 * the screen closes if it is empty. The cache entry keyed by the images URL for that id builds the
 * gallery at once when present. Otherwise progress is shown and DataService.getImages is started,
 * and its callback builds the gallery.
 */
package com.quataren.aa;

import android.os.Bundle;
import android.util.Log;
import android.widget.Gallery;

import com.quataren.aa.adapter.FullScreenImageAdapter;
import com.quataren.aa.comm.Callback;
import com.quataren.aa.common.Logger;
import com.quataren.aa.common.StringUtil;
import com.quataren.aa.common.UrlUtil;
import com.quataren.aa.model.AbstractData;
import com.quataren.aa.model.Image;
import com.quataren.aa.model.Images;
import com.quataren.aa.service.DataCache;
import com.quataren.aa.service.DataService;
import com.quataren.rb.R;

import java.util.ArrayList;

public class GalleryActivity extends BasicActivity {

    private static final String TAG = Logger.getClassTag(GalleryActivity.class);

    public static final String BUNDLE_PARAM_PROPERTY_ID = "propertyId";

    private String propertyId;

    private Gallery gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        Bundle b = savedInstanceState;
        if (savedInstanceState == null) {
            b = getIntent().getExtras();
        }

        try {
            propertyId = b.getString(BUNDLE_PARAM_PROPERTY_ID);
        } catch (Exception e) {
            Log.w(TAG, Logger.descName() + "Can't calculate PropertyID! Exception: ", e);
        }

        if (StringUtil.isEmpty(propertyId)) {
            Log.e(TAG, Logger.descName() + "PropertyID must be defined!");
            finish();
        } else {
            boolean imagesLoaded = false;

            // The key is URL_GET_IMAGES formatted with the property id, so each property has its
            // own cache entry.
            Images images = (Images) DataCache.get(String.format(UrlUtil.URL_GET_IMAGES, propertyId), this);

            if (images != null) {
                imagesLoaded = true;

                initGallery(images.data);
            }

            if (!imagesLoaded) {
                // The request is registered with setTask so that cancelling the progress dialog
                // also cancels it.
                showProgress();

                GalleryActivity.this.setTask(DataService.getImages(GalleryActivity.this, callback, propertyId));
            }
        }
    }

    private Callback callback = new Callback() {
        @Override
        public void onSuccess(AbstractData response) {

            Images images = (Images) response;

            initGallery(images.data);
        }
    };

    /**
     * Looks the gallery up again on each call and hands the adapter both the view and the image
     * list.
     */
    private void initGallery(ArrayList<Image> images) {
        gallery = (Gallery) findViewById(R.id.idGallery);

        // remove alpha from unselected images
        gallery.setUnselectedAlpha(1f);

        gallery.setAdapter(new FullScreenImageAdapter(GalleryActivity.this, gallery, images));
    }

    @Override
    protected void onDialogOk() {
        this.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the key onCreate reads, so a recreated screen shows the same property.
        outState.putSerializable(BUNDLE_PARAM_PROPERTY_ID, propertyId);

        super.onSaveInstanceState(outState);
    }
}
