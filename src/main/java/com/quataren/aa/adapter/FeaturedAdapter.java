/*
 * Builds the main screen's featured gallery items from a list of properties, which is kept by
 * reference rather than copied. getView fills a new or reused view with the property's text and
 * hands the image to ImageDownloader2. The downloader shows a saved file at once, or else loads
 * the image in the background. The city/state/zip line comes from GridAdapter.buildCityStateZip,
 * so grid cells and featured items show it the same way.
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
import android.widget.TextView;

import com.quataren.aa.common.Logger;
import com.quataren.aa.common.StringUtil;
import com.quataren.aa.imagedownloader.ImageDownloader2;
import com.quataren.aa.model.Property;
import com.quataren.rb.R;

import java.util.ArrayList;

/**
 * One featured_item per featured property for the main screen's gallery: image, name, prices and
 * city/state/zip.
 */
public class FeaturedAdapter extends BaseAdapter {

    private static final String TAG = Logger.getClassTag(FeaturedAdapter.class);
    private static final boolean debug = Logger.isDebugMode(FeaturedAdapter.class);

    private Context ctx;
    private ArrayList<Property> properties;

    public FeaturedAdapter(Context ctx, ArrayList<Property> properties) {
        this.ctx = ctx;
        this.properties = properties;
    }

    @Override
    public int getCount() {
        // The list is not copied, so changes to it appear only after the gallery is told to
        // refresh.
        return properties.size();
    }

    @Override
    public Object getItem(int position) {
        return properties.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id matches its property only while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (debug)
            Log.d(TAG, Logger.descName() + position);

        // A reused view still shows the last property, so every field below is set again to
        // overwrite it.
        View v = convertView;
        if (v == null) {
            // Inflated with the gallery as parent, so the item gets Gallery.LayoutParams (which a
            // Gallery needs) sized as in the layout.
            v = LayoutInflater.from(ctx).inflate(R.layout.featured_item, parent, false);
        }

        Property property = properties.get(position);

        ((TextView) v.findViewById(R.id.idName)).setText(property.propertyName);
        ((TextView) v.findViewById(R.id.idPrice)).setText(StringUtil.formatPrices(ctx, property.minPrice, property.maxPrice));
        ((TextView) v.findViewById(R.id.idCityStateZip)).setText(GridAdapter.buildCityStateZip(ctx, property));

        // The placeholder shows while loading, no_image replaces an empty or failed URL, and
        // nothing is broadcast. The ImageView is tagged with the URL, so a recycled view now
        // showing another property ignores a late result.
        ImageDownloader2.getInstance().download(ctx, property.defaultImage, (ImageView) v.findViewById(R.id.idImage),
                (ProgressBar) v.findViewById(R.id.idProgressBar), false, true, System.currentTimeMillis(), false, true);

        return v;
    }
}
