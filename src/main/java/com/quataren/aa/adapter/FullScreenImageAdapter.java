/*
 * Feeds the full-screen gallery one Image per item: its picture through ImageDownloader2, and its
 * name when it has one. The left and right arrows call setSelection on the Gallery given to the
 * constructor, and the gallery then asks this adapter for the neighbouring item. The arrows scroll
 * only if that Gallery is the one this adapter is set on.
 */
package com.quataren.aa.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quataren.aa.common.Logger;
import com.quataren.aa.common.StringUtil;
import com.quataren.aa.imagedownloader.ImageDownloader2;
import com.quataren.aa.model.Image;
import com.quataren.rb.R;

import java.util.ArrayList;

/**
 * One full_screen_gallery_item per image for the full-screen gallery: the image, its name, and
 * arrows that move the gallery to the previous or next image, each shown only when there is one.
 */
public class FullScreenImageAdapter extends BaseAdapter {

    private static final String TAG = Logger.getClassTag(FullScreenImageAdapter.class);
    private static final boolean debug = Logger.isDebugMode(FullScreenImageAdapter.class);

    private Context ctx;
    /**
     * This gallery is used only by the arrow clicks in getView.
     */
    private Gallery gallery;
    private ArrayList<Image> images;

    public FullScreenImageAdapter(Context ctx, Gallery gallery, ArrayList<Image> images) {
        this.ctx = ctx;
        this.gallery = gallery;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (debug)
            Log.d(TAG, Logger.descName() + position);

        View v = convertView;
        if (v == null) {
            // Inflated with the gallery as parent, so the item gets Gallery.LayoutParams (which a
            // Gallery needs) sized as in the layout.
            v = LayoutInflater.from(ctx).inflate(R.layout.full_screen_gallery_item, parent, false);
        }

        Image image = images.get(position);

        // The placeholder shows while loading and no_image replaces an empty or failed URL. The
        // URL tag makes a recycled item ignore a stale download.
        ImageDownloader2.getInstance().download(ctx, image.image, (ImageView) v.findViewById(R.id.idImage),
                (ProgressBar) v.findViewById(R.id.idProgressBar), false, true, System.currentTimeMillis(), false, true);

        TextView name = (TextView) v.findViewById(R.id.idName);
        // A null name becomes empty so a recycled item's old caption is cleared, and the next line
        // hides the caption instead of leaving it blank.
        name.setText(StringUtil.nullToEmpty(image.name));
        name.setVisibility(StringUtil.isEmpty(image.name) ? View.GONE : View.VISIBLE);

        View leftArrow = v.findViewById(R.id.idLeftArrow);
        // With 3 images, the left arrow shows on items 1 and 2 and the right arrow on items 0 and
        // 1. With a single image, both arrows are gone.
        leftArrow.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        // The listener captures this call's final position and is set again on each bind, so a
        // recycled item always steps from its current image.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallery.setSelection(position - 1);
            }
        });

        View rightArrow = v.findViewById(R.id.idRightArrow);
        rightArrow.setVisibility(position < images.size() - 1 ? View.VISIBLE : View.GONE);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gallery.setSelection(position + 1);
            }
        });

        return v;
    }
}
