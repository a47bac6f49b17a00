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
 * One grid_image_holder cell per property: image, name, prices, bedrooms and bathrooms, address
 * and city/state/zip. The same cell is shown alone in a map marker's popup.
 */
public class GridAdapter extends BaseAdapter {

    private static final String TAG = Logger.getClassTag(GridAdapter.class);
    private static final boolean debug = Logger.isDebugMode(GridAdapter.class);

    private Context ctx;
    private ArrayList<Property> properties;

    /**
     * When true, cells are built for a popup, where a cell stands alone over the map: they get a
     * white background of their own.
     */
    public boolean isUsedInPopup;

    public GridAdapter(Context ctx, ArrayList<Property> properties) {
        this.ctx = ctx;
        this.properties = properties;
    }

    @Override
    public int getCount() {
        return properties.size();
    }

    @Override
    public Object getItem(int position) {
        return properties.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * parent may be null (the popup asks for a cell outside any grid).
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (debug)
            Log.d(TAG, Logger.descName() + position);

        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(ctx).inflate(R.layout.grid_image_holder, parent, false);
        }

        Property property = properties.get(position);

        ((TextView) v.findViewById(R.id.idName)).setText(property.propertyName);
        ((TextView) v.findViewById(R.id.idPrice)).setText(StringUtil.formatPrices(ctx, property.minPrice, property.maxPrice));

        String beds = StringUtil.formatBedroomsBathrooms(ctx, StringUtil.stripZeros(property.minBDR), StringUtil.stripZeros(property.maxBDR),
                R.string.format_bedrooms_short, R.string.format_bedrooms);
        String baths = StringUtil.formatBedroomsBathrooms(ctx, StringUtil.stripZeros(property.minBth), StringUtil.stripZeros(property.maxBth),
                R.string.format_bathrooms_short, R.string.format_bathrooms);
        ((TextView) v.findViewById(R.id.idBedroomsBathrooms)).setText(String.format(ctx.getString(R.string.format_bedrooms_bathrooms), beds, baths));

        ((TextView) v.findViewById(R.id.idAddress)).setText(buildAddress(ctx, property));
        ((TextView) v.findViewById(R.id.idCityStateZip)).setText(buildCityStateZip(ctx, property));

        // The progress bar shows until the image is there: gone at once for a saved file, else
        // when the download ends.
        ImageDownloader2.getInstance().download(ctx, property.defaultImage, (ImageView) v.findViewById(R.id.idImage),
                (ProgressBar) v.findViewById(R.id.idProgressBar), false, true, System.currentTimeMillis(), false, true);

        if (isUsedInPopup) {
            v.setBackgroundColor(ctx.getResources().getColor(R.color.white));
        }

        return v;
    }

    /**
     * city_state_zip filled with city, the state's abbreviation (the state's name when there is
     * none) and zip; missing parts are left empty.
     */
    public static String buildCityStateZip(Context ctx, Property property) {
        String state = StringUtil.isEmpty(property.stateABV) ? StringUtil.nullToEmpty(property.state) : property.stateABV;
        return String.format(ctx.getString(R.string.city_state_zip), StringUtil.nullToEmpty(property.city), state,
                StringUtil.nullToEmpty(property.zip));
    }

    /**
     * address1, followed by ", " and address2 when address2 is not empty.
     */
    public static String buildAddress(Context ctx, Property property) {
        String address = StringUtil.nullToEmpty(property.address1);
        if (!StringUtil.isEmpty(property.address2)) {
            address += ", " + property.address2;
        }
        return address;
    }
}
