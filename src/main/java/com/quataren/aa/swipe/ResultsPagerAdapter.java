/*
 * Supplies the two pages of a ViewPager that show the same Properties list. The position is
 * compared with Constants.PAGE_WITH_GRID and Constants.PAGE_WITH_MAP to choose between a grid page
 * and a map page. setProperties must be called before pages are built. Both pages set up a
 * GridView backed by a GridAdapter over properties.data. On the map page that grid is inflated
 * off-screen and handed to MapUtil together with the map and an apartment marker drawable. Tapping
 * a grid item starts DetailsActivity with the chosen entry and the whole Properties object.
 */
package com.quataren.aa.swipe;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.maps.MapView;
import com.quataren.aa.DetailsActivity;
import com.quataren.aa.adapter.GridAdapter;
import com.quataren.aa.common.Constants;
import com.quataren.aa.common.MapUtil;
import com.quataren.aa.model.Properties;
import com.quataren.rb.R;

public class ResultsPagerAdapter extends PagerAdapter {

    private Properties properties;

    private Context ctx;

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    @Override
    public Object instantiateItem(View pager, int position) {

        ctx = pager.getContext();

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Stays 0 when the position matches neither page constant.
        int resId = 0;

        if (Constants.PAGE_WITH_GRID == position) {
            resId = R.layout.grid_component;
        } else if (Constants.PAGE_WITH_MAP == position) {
            resId = R.layout.map_component;
        }

        View view = inflater.inflate(resId, null);

        if (position == Constants.PAGE_WITH_GRID) {
            // Grid
            GridView grid = (GridView)view.findViewById(R.id.idGrid);
            getInitializedGrid(grid);
        } else if (position == Constants.PAGE_WITH_MAP) {
            // Grid
            GridView grid = getForceInflatedGrid();
            // This grid is never added to the page. It gets the same adapter and click listener so
            // that MapUtil receives a populated, clickable grid alongside the map.
            grid = getInitializedGrid(grid);
            // Map
            MapView map = (MapView)view.findViewById(R.id.idMapWithApartments);
            // The map returned by clearMap is the one markers are added to.
            map = MapUtil.clearMap(map);
            MapUtil.addApartmentMarkers(ctx, grid, map, ctx.getResources().getDrawable(R.drawable.apartment), properties);
        }

        ((ViewPager) pager).addView(view, 0);

        return view;
    }

    private GridView getInitializedGrid(GridView grid) {

        GridAdapter gridAdapter = new GridAdapter(ctx, properties.data);
        gridAdapter.isUsedInPopup = false;
        grid.setAdapter(gridAdapter);
        // Every grid shares one listener, which reads ctx and properties at click time rather than
        // at setup time.
        grid.setOnItemClickListener(gridListener);

        return grid;
    }

    /**
     * Each call inflates a fresh, detached copy of grid_component and returns only its GridView.
     */
    private GridView getForceInflatedGrid() {

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View view = inflater.inflate(R.layout.grid_component, null);
        GridView grid = (GridView)view.findViewById(R.id.idGrid);

        return grid;
    }

    /**
     * The clicked position is used directly as an index into properties.data, the same list passed
     * to GridAdapter.
     */
    private AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            Intent intent = new Intent(ctx, DetailsActivity.class);
            intent.putExtra(Constants.BUNDLE_PARAM_PROPERTY, properties.data.get(position));
            intent.putExtra(Constants.BUNDLE_PARAM_PROPERTIES, properties);
            ctx.startActivity(intent);
        }
    };

    @Override
    public int getCount() {
        // The page count is fixed and independent of the data size.
        return 2; //2 Views - Grid and Map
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
