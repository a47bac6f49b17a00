/*
 * Shows a list of properties on two swipeable pages, a grid and a map, with two buttons acting as
 * tabs between them. onCreate loads the list from DataCache and falls back to the saved state
 * bundle; if no list is found the screen finishes. A page change, whether from a swipe through
 * ViewPagerListener or from a button, recolors both buttons and rebuilds the grid adapter. The map
 * page also redraws markers through MapUtil, which is handed the grid view. A static popup field
 * is dismissed by back before the screen itself is left.
 */
package com.quataren.aa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.android.maps.MapView;
import com.quataren.aa.adapter.GridAdapter;
import com.quataren.aa.common.Constants;
import com.quataren.aa.common.Logger;
import com.quataren.aa.common.MapUtil;
import com.quataren.aa.model.Properties;
import com.quataren.aa.service.DataCache;
import com.quataren.aa.swipe.ResultsPagerAdapter;
import com.quataren.rb.R;

public class ResultsActivity extends BasicActivity {

    private static final String TAG = Logger.getClassTag(ResultsActivity.class);
    private static final boolean debug = Logger.isDebugMode(ResultsActivity.class);

    //bundle params
    public static final String BUNDLE_PARAM_PROPERTIES = "properties";
    public static final String BUNDLE_PARAM_REQUEST_URL = "requestUrl";

    private boolean cameHereFromSearchByMap = false;

    public static boolean isFromResultsMapToDetails = false;
    /**
     * Static, so it is shared by every instance and readable from outside; onBackPressed dismisses
     * it and resets it to null.
     */
    public static PopupWindow popupOnOverlayTouched = null;

    private ViewPager viewPager;
    private ViewPagerListener viewPagerListener;

    private GridView gridView;
    private MapView mapView;

    public Button countButton;
    public Button mapButton;

    private String requestUrl;
    private String propertiesWithinDrawnAreaUrl;
    private Properties properties;
    private Properties propertiesWithinDrawnArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (debug) Log.d(TAG, Logger.descName());
        super.onCreate(savedInstanceState);
        MainActivity.willHideProgress = true;

        setContentView(R.layout.activity_results);
        if (debug) Log.d(TAG, Logger.desc() + "parsing bundle...");
        // On recreation the saved bundle replaces the intent extras, but onSaveInstanceState puts
        // only the serialized list there, so both URLs read as null and the cache is queried with
        // a null key before the serialized fallback below.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        // getting all precalculated data
        try {
            requestUrl = bundle.getString(BUNDLE_PARAM_REQUEST_URL);
            propertiesWithinDrawnAreaUrl = bundle.getString(Constants.PROPERTIES_WITHIN_DRAWN_AREA_URL);
            // The drawn-area URL, when present, wins over the request URL as the cache key.
            if (propertiesWithinDrawnAreaUrl != null) {
                properties = (Properties) DataCache.get(propertiesWithinDrawnAreaUrl, this);
            } else {
                properties = (Properties) DataCache.get(requestUrl, this);
            }
            // A recreated screen finds its list where onSaveInstanceState put it.
            if (properties == null) {
                properties = (Properties) bundle.getSerializable(BUNDLE_PARAM_PROPERTIES);
            }
            cameHereFromSearchByMap = bundle.getBoolean(Constants.CAME_HERE_FROM_SEARCH_BY_MAP);
        } catch (Exception e) {
            Log.w(TAG, Logger.descName() + "Can't calculate properties! Exception: ", e);
        }
        if (debug) Log.d(TAG, Logger.desc() + "parsing bundle... done");

        // if creating is impossible then finish
        if (properties == null) {
            Log.e(TAG, Logger.descName() + "Properties must be defined!");
            // finish() does not return from onCreate, so the else branch is what keeps the views
            // from being wired to a null list.
            finish();
        } else {
            // --- set button count
            countButton = (Button) findViewById(R.id.idCount);
            countButton.setBackgroundColor(getResources().getColor(R.color.toggle_active));
            // The resource format is filled with the list size, e.g. 12 properties puts 12 into
            // the results_count text.
            countButton.setText(String.format(getString(R.string.results_count), properties.data.size()));
            countButton.setOnClickListener(countButtonListener);
            // --- set button map
            mapButton = (Button) findViewById(R.id.idApartmentsOnMap);
            mapButton.setOnClickListener(mapButtonListener);
            // --- view pager
            viewPager = (ViewPager) findViewById(R.id.resultsViewPager);
            ResultsPagerAdapter viewPagerAdapter = new ResultsPagerAdapter();
            viewPagerAdapter.setProperties(properties);
            viewPager.setAdapter(viewPagerAdapter);
            viewPagerListener = new ViewPagerListener(this);
            viewPager.setOnPageChangeListener(viewPagerListener);
            viewPager.setCurrentItem(Constants.PAGE_WITH_GRID);

            // This lookup can return null if the pager has not yet built the page holding the
            // grid; the page-change and map-button paths look the grid up again.
            gridView = (GridView) findViewById(R.id.idGrid);
        }
    }
    @Override
    protected void onStart() {
        if (debug) Log.d(TAG, Logger.descName());
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the whole list, the only value this screen puts into the bundle itself.
        outState.putSerializable(BUNDLE_PARAM_PROPERTIES, properties);
        super.onSaveInstanceState(outState);
    }

    /**
     * Non-static inner class, so it reads and replaces the outer buttons, gridView and mapView
     * directly; ctx is used to look up views inside the pager pages.
     */
    class ViewPagerListener implements ViewPager.OnPageChangeListener {

        private Activity ctx = null;

        public ViewPagerListener(Activity ctx) {
            this.ctx = ctx;
        }

        // Called when the scroll state changes: SCROLL_STATE_IDLE,
        // SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        // This method will be invoked when the current page is scrolled
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called contineously while scrolling
        }

        /**
         * The grid page looks the grid up again on every selection. The map page keeps a known
         * grid and inflates a detached one only when none is known, because the marker call needs
         * a GridView.
         */
        public void onPageSelected(int position) {
            switch (position) {
                case Constants.PAGE_WITH_GRID:
                    // --- set button colors
                    countButton.setBackgroundColor(getResources().getColor(R.color.toggle_active));
                    mapButton.setBackgroundColor(getResources().getColor(R.color.dark_red));
                    gridView = (GridView) ctx.findViewById(R.id.idGrid);
                    initGrid();
                    break;
                case Constants.PAGE_WITH_MAP:
                    // --- set button colors
                    countButton.setBackgroundColor(getResources().getColor(R.color.dark_red));
                    mapButton.setBackgroundColor(getResources().getColor(R.color.toggle_active));
                    if (gridView == null) {
                        forceInflateGrid();
                    }
                    initGrid();
                    // map
                    mapView = (MapView) ctx.findViewById(R.id.idMapWithApartments);
                    initMap();
                    break;
            }
        }
    }

    /**
     * position indexes properties.data directly, which matches because initGrid hands that same
     * list, in that order, to the GridAdapter.
     */
    private AdapterView.OnItemClickListener gridListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Intent intent = new Intent(ResultsActivity.this, DetailsActivity.class);
            intent.putExtra(Constants.BUNDLE_PARAM_PROPERTY, properties.data.get(position));
            startActivity(intent);
        }
    };

    /**
     * A new adapter is built from the full list on each call, and each page switch calls it, so
     * the grid is repopulated every time.
     */
    private void initGrid() {
        GridAdapter gridAdapter = new GridAdapter(this, properties.data);
        gridAdapter.isUsedInPopup = false;
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(gridListener);
    }

    /**
     * Inflated with no parent, so this grid is never shown on screen; it only supplies a GridView
     * instance when the layout lookup finds none.
     */
    private void forceInflateGrid() {
        LayoutInflater inflater = LayoutInflater.from(ResultsActivity.this);
        View gridComponent = inflater.inflate(R.layout.grid_component, null);
        gridView = (GridView) gridComponent.findViewById(R.id.idGrid);
    }

    /**
     * Each MapUtil call returns the view to use next, and mapView takes each result in turn; the
     * marker call gets the grid view, the apartment drawable and the whole list.
     */
    private void initMap() {
        mapView = MapUtil.clearMap(mapView);
        mapView = MapUtil.addApartmentMarkers(ResultsActivity.this, gridView, mapView, getResources().getDrawable(R.drawable.apartment), properties);
    }

    /**
     * Sets the grid-page colors at once, before switching; if the page really changes,
     * onPageSelected sets the same colors again.
     */
    private View.OnClickListener countButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            countButton.setBackgroundColor(getResources().getColor(R.color.toggle_active));
            mapButton.setBackgroundColor(getResources().getColor(R.color.dark_red));
            viewPager.setCurrentItem(Constants.PAGE_WITH_GRID);
        }
    };

    private View.OnClickListener mapButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logs the number of properties that will be placed on the map.
            Log.d("ukupno apartmana", "ukupno apartmana na mapi = " + properties.data.size());
            countButton.setBackgroundColor(getResources().getColor(R.color.dark_red));
            mapButton.setBackgroundColor(getResources().getColor(R.color.toggle_active));
            // The setup below runs even when the map page is already current; when the page does
            // change, onPageSelected performs the same grid and map setup as well, so both run.
            viewPager.setCurrentItem(Constants.PAGE_WITH_MAP);
            // Looked up in the activity layout, with a detached grid inflated as fallback when the
            // lookup returns null.
            gridView = (GridView) findViewById(R.id.idGrid);
            if (gridView == null) {
                forceInflateGrid();
            }
            initGrid();
            // map
            mapView = (MapView) findViewById(R.id.idMapWithApartments);
            initMap();
        }
    };

    @Override
    public void onBackPressed() {
        //an open popup is closed first, otherwise back works as usual
        Log.d("popupOnOverlayTouched","popupOnOverlayTouched = " + popupOnOverlayTouched);
        // Resetting the field to null after dismissing means the next back press goes to super and
        // leaves the screen.
        if (popupOnOverlayTouched != null) {
            popupOnOverlayTouched.dismiss();
            popupOnOverlayTouched = null;
        } else {
            super.onBackPressed();
        }
    }
}
