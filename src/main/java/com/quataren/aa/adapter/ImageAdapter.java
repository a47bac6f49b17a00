/*
 * Feeds a gallery of banners, each item showing only its banner's image through ImageDownloader2.
 * The banner list is kept by reference and the position serves as the id. So changes to the list,
 * or to its order, appear only after the gallery refreshes.
 */
package com.quataren.aa.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quataren.aa.common.Logger;
import com.quataren.aa.imagedownloader.ImageDownloader2;
import com.quataren.aa.model.Banner;
import com.quataren.rb.R;

import java.util.ArrayList;

/**
 * One banner_item per banner for the main screen's gallery, showing the banner's image.
 */
public class ImageAdapter extends BaseAdapter {

    private static final String TAG = Logger.getClassTag(ImageAdapter.class);
    private static final boolean debug = Logger.isDebugMode(ImageAdapter.class);

    private Context ctx;
    private ArrayList<Banner> banners;

    public ImageAdapter(Context ctx, ArrayList<Banner> banners) {
        this.ctx = ctx;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object getItem(int position) {
        return banners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (debug)
            Log.d(TAG, Logger.descName() + position);

        View v = convertView;
        if (v == null) {
            // Inflated with the gallery as parent, so the item gets Gallery.LayoutParams (which a
            // Gallery needs) sized as in the layout.
            v = LayoutInflater.from(ctx).inflate(R.layout.banner_item, parent, false);
        }

        // The placeholder shows while loading, and no_image shows for a banner with an empty or
        // failed image URL. The URL tag makes a recycled item ignore a late download.
        ImageDownloader2.getInstance().download(ctx, banners.get(position).bannerImage, (ImageView) v.findViewById(R.id.idImage),
                (ProgressBar) v.findViewById(R.id.idProgressBar), false, true, System.currentTimeMillis(), false, true);

        return v;
    }
}
