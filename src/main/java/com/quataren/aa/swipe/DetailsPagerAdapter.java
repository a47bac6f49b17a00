/*
 * Supplies ViewPager pages, one per entry in the Properties data list. setProperties must be
 * called before the pager asks for a count or a page. Each page inflates the details layout.
 * Building page 0 also starts DetailsActivity with the first entry.
 */
package com.quataren.aa.swipe;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.quataren.aa.DetailsActivity;
import com.quataren.aa.common.Constants;
import com.quataren.aa.model.Properties;
import com.quataren.rb.R;

public class DetailsPagerAdapter extends PagerAdapter {

    private Properties properties;

    private Context ctx;

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Object instantiateItem(View pager, int position) {

        Log.d("DetailsPagerAdapter.instantiateItem called!", "position = " + position);

        // The pager's context is kept in ctx because it is needed both to inflate the page and to
        // start the activity.
        ctx = pager.getContext();

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent. The view is attached further down with addView at index 0 and
        // returned as the page key.
        View view = inflater.inflate(R.layout.activity_details, null);
        Intent intent;
        switch (position) {
            case 0:
                intent = new Intent(ctx, DetailsActivity.class);
                intent.putExtra(Constants.BUNDLE_PARAM_PROPERTY, properties.data.get(position));
                ctx.startActivity(intent);
                break;
        }

        ((ViewPager) pager).addView(view, 0);

        return view;
    }

    @Override
    public int getCount() {
        // One page per data entry, so properties must already be set when the pager queries this.
        return properties.data.size();
    }

    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View pager, Object object) {
        return pager == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
