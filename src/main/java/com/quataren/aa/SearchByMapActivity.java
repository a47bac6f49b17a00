/*
 * Lets the user draw an area on a map and lists the cached search results that fall inside it.
 * onCreate loads the full result list from DataCache under the request URL passed in the bundle,
 * then starts location updates and centres the map. The draw, map and find buttons switch between
 * a drawing overlay, a plain map and a search. Drawn points live in the static
 * SearchDrawMapOverlay.points list; the find action reduces them to a bounding rectangle, writes
 * the matching subset back under the same cache key and opens ResultsActivity with that key.
 */
package com.quataren.aa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.quataren.aa.common.Constants;
import com.quataren.aa.common.Logger;
import com.quataren.aa.common.MapUtil;
import com.quataren.aa.common.Util;
import com.quataren.aa.model.Properties;
import com.quataren.aa.model.Property;
import com.quataren.aa.overlay.MyItemizedOverlay;
import com.quataren.aa.overlay.SearchDrawMapOverlay;
import com.quataren.aa.service.DataCache;
import com.quataren.rb.R;

public class SearchByMapActivity extends BasicActivity {

  private static final String emptyString = "";

  private static final String TAG = Logger.getClassTag(SearchByMapActivity.class);
  private static final boolean debug = Logger.isDebugMode(SearchByMapActivity.class);

  /* map related */
  private MapView mapView;

  /**
   * Full result list read from DataCache under requestUrl; the drawn-area filter reads from it.
   */
  private Properties properties;
  /**
   * Subset built by calculatePropertiesWithinDrawnArea; null before the first search and reset to
   * null at the start of each one.
   */
  private Properties propertiesWithinDrawnArea;
  /**
   * Cache key shared with ResultsActivity and with the state saved for recreation.
   */
  private String requestUrl;

  /* basic menu */
  private Button searchByCriteriaButton;
  private Button searchByMapButton;

  /* buttons */
  private Button findButton;
  private Button drawButton;
  private Button mapButton;

  /* popup windows */
  private PopupWindow findPopup;
  private PopupWindow drawPopup;

  /* active mode */
  private boolean isDrawMode;

  protected MyLocationListener location_listener;
  protected MyLocationOverlay myLocationOverlay ;
  protected LocationManager location_manager;
  protected float accuracy = Float.MAX_VALUE;
  protected Long time;
  /**
   * Set by the first location fix and never cleared here, so every later fix is ignored by
   * onLocationChanged.
   */
  protected boolean finish_get_location;
  protected String lat = "";
  protected String lng = "";
  /**
   * Degrees from the last accepted fix; both stay 0 until a fix arrives, so the map first centres
   * at latitude 0, longitude 0.
   */
  protected double currentLatitude;
  protected double currentLongitude;
  protected GeoPoint currentPoint;
  protected Location _location;

  /**
   * Static, so the dialog is reachable after ResultsActivity returns, where onResume dismisses it.
   */
  public static ProgressDialog searchApartmentsProgressDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (debug) Log.d(TAG, Logger.descName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_by_map);

    /* get incoming parameters */
    Bundle bundle = savedInstanceState;
    // A recreated activity reads its own saved state; a fresh start reads the launching intent's
    // extras.
    if (bundle == null) {
      bundle = getIntent().getExtras();
    }
    // A null bundle or a cache miss ends here or leaves properties null, which closes the activity
    // below.
    try {
      requestUrl = bundle.getString(Constants.BUNDLE_PARAM_REQUEST_URL);
      properties = (Properties) DataCache.get(requestUrl, SearchByMapActivity.this);
    } catch (Exception e) {
      Log.w(TAG, Logger.descName() + "Can't calculate properties! Exception: ", e);
    }
    if (debug) Log.d(TAG, Logger.desc() + "parsing bundle... done");

    // Nothing below runs without results, so the buttons and map stay uninitialised when finish is
    // called.
    if (properties == null) {
      Log.e(TAG, Logger.descName() + "Properties must be defined!");
      finish();
    } else {
      /* basic search buttons */
      searchByCriteriaButton = (Button) findViewById(R.id.searchByCriteriaButton);
      searchByCriteriaButton.setOnClickListener(searchByCriteriaButtonListener);
      searchByMapButton = (Button) findViewById(R.id.searchByMapButton);
      searchByMapButton.setOnClickListener(searchByMapButtonListener);
      searchByCriteriaButton.setBackgroundColor(getResources().getColor(R.color.dark_red));
      searchByMapButton.setBackgroundColor(getResources().getColor(R.color.toggle_active));

      mapView = (MapView) findViewById(R.id.map);
      mapView = MapUtil.clearMap(mapView);

      // Locating starts before the map is drawn; initMap uses whatever coordinates are current,
      // and the first fix redraws it.
      startLocating();
      initMap();
      
      findButton = prepareButton((Button) findViewById(R.id.findInAreaButton), getResources().getString(R.string.find_in_area), getResources().getDrawable(android.R.drawable.ic_menu_search), findButtonListener);
      drawButton = prepareButton((Button) findViewById(R.id.drawMode), getResources().getString(R.string.draw_mode), getResources().getDrawable(android.R.drawable.ic_menu_edit), drawButtonListener);
      mapButton = prepareButton((Button) findViewById(R.id.mapMode), getResources().getString(R.string.map_mode), getResources().getDrawable(android.R.drawable.ic_menu_mapmode), mapButtonListener);
      // The map button starts highlighted, matching isDrawMode being false.
      setBackgroundAndFontColors(mapButton, drawButton, findButton);
      isDrawMode = false;
    }
  }

  /**
   * onCreate reads back only the request URL; the serialized properties are stored under their own
   * key alongside it.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putSerializable(Constants.BUNDLE_PARAM_PROPERTIES, properties);
    // onCreate finds the properties in the cache under this key
    outState.putString(Constants.BUNDLE_PARAM_REQUEST_URL, requestUrl);
  }

  /**
   * Puts the icon left of the label, sets a 10sp label and the click listener, and returns the
   * same button for assignment.
   */
  private Button prepareButton(Button button, String label, Drawable androidIcon, OnClickListener listener) {
    button.setCompoundDrawablesWithIntrinsicBounds(androidIcon, null, null, null);
    button.setText(label);
    button.setTextSize(10);
    button.setOnClickListener(listener);
    return button;
  }
  

  /**
   * Rebuilds the map from scratch: clears it, adds the current-location marker and centres at zoom
   * 4. Coordinates become E6 integers, e.g. 10.5 degrees gives 10500000.
   */
  public void initMap() {
    mapView = MapUtil.clearMap(mapView);
    currentPoint = new GeoPoint((int) (currentLatitude * 1E6), (int) (currentLongitude * 1E6));
    
    initCurrentLocationMarker();

    MapController mc = mapView.getController();
    mapView.setBuiltInZoomControls(true);
    mc.setCenter(currentPoint);
    mc.animateTo(currentPoint);
    mc.setZoom(4);

  }

  /**
   * Adds a fresh drawing overlay each call; it receives this activity and the current mode flag,
   * so isDrawMode must be set first.
   */
  public void initMapOverlay() {
    SearchDrawMapOverlay searchDrawMapOverlay = new SearchDrawMapOverlay();
    searchDrawMapOverlay.init(this, isDrawMode);
    
    mapView.getOverlays().add(searchDrawMapOverlay);
  }

  /**
   * Places one marker at currentPoint, so currentPoint must already be set by initMap.
   */
  private void initCurrentLocationMarker() {
    Drawable startPointImage = this.getResources().getDrawable(R.drawable.start_point);
    MyItemizedOverlay itemizedoverlay = new MyItemizedOverlay(startPointImage, SearchByMapActivity.this);

    // The snippet shows the raw E6 integers, not degrees.
    OverlayItem overlayitem = new OverlayItem(currentPoint, "You are here! Coordinates: ", " LATITUDE=" + currentPoint.getLatitudeE6() + " and LONGITUDE=" + currentPoint.getLongitudeE6());
    itemizedoverlay.addOverlay(overlayitem);

    mapView.getOverlays().add(itemizedoverlay);
  }

  /**
   * Colours the first button as the active toggle with white text and the other two the reverse.
   */
  private void setBackgroundAndFontColors(Button activeButton, Button firstInactiveButton, Button secondInactiveButton) {
    activeButton.setBackgroundColor(getResources().getColor(R.color.toggle_active));
    activeButton.setTextColor(getResources().getColor(R.color.white));
    firstInactiveButton.setBackgroundColor(getResources().getColor(R.color.white));
    firstInactiveButton.setTextColor(getResources().getColor(R.color.toggle_active));
    secondInactiveButton.setBackgroundColor(getResources().getColor(R.color.white));
    secondInactiveButton.setTextColor(getResources().getColor(R.color.toggle_active));
  }

  /**
   * The dialog may outlive its window, so any exception from dismiss is logged and the caller
   * carries on.
   */
  private void dismissSearchApartmentsProgressDialog() {
    if (searchApartmentsProgressDialog != null) {
      try {
        searchApartmentsProgressDialog.dismiss();
      } catch (Exception e) {
        Log.w(TAG, Logger.desc() + "Can't dismiss progress dialog! Exception: ", e);
      }
    }
  }

  /**
   * Adds a drawing overlay on top of whatever the map holds; button colours are set by the caller.
   */
  private void setDrawMode() {
    isDrawMode = true;
    initMapOverlay();
  }

  /**
   * Returns to plain browsing: highlights the map button, clears the map and discards drawn
   * points. Callers re-add the location marker when they want it.
   */
  private void setMapMode() {
    setBackgroundAndFontColors(mapButton, drawButton, findButton);

    isDrawMode = false;
    mapView = MapUtil.clearMap(mapView);
    // Clearing the static list means a later find reports that no area was drawn.
    SearchDrawMapOverlay.points = null;
  }

  /**
   * Keeps the properties whose coordinates lie strictly inside the bounding rectangle of the drawn
   * points. With no drawn points it does nothing and leaves propertiesWithinDrawnArea as the
   * caller set it.
   */
  private void calculatePropertiesWithinDrawnArea() {
    Log.d("SearchDrawMapOverlay.points","SearchDrawMapOverlay.points=" + SearchDrawMapOverlay.points);
    // Empty or missing points leave the subset untouched and skip the cache write.
    if (SearchDrawMapOverlay.points != null && SearchDrawMapOverlay.points.size() > 0) {
      propertiesWithinDrawnArea = new Properties();

      /*
       * 1. Find maximum longitude and latitude 2. Use this coordinates to find
       * all properties within these coordinates
       */
      int maxLat = Integer.MIN_VALUE;
      // Extremes start at the opposite end of the int range so the first point sets all four.
      int minLat = Integer.MAX_VALUE;
      int maxLon = Integer.MIN_VALUE;
      int minLon = Integer.MAX_VALUE;

      // Example in E6 units: points (10,20), (30,5) and (25,40) give latitudes 10 to 30 and
      // longitudes 5 to 40.
      for (GeoPoint pointWithinDrawnArea : SearchDrawMapOverlay.points) {
        int latitude = pointWithinDrawnArea.getLatitudeE6();
        int longitude = pointWithinDrawnArea.getLongitudeE6();
        maxLat = Math.max(latitude, maxLat);
        minLat = Math.min(latitude, minLat);
        maxLon = Math.max(longitude, maxLon);
        minLon = Math.min(longitude, minLon);
      }
      Log.d("MAXIMUMS", "maxLat=" + maxLat + " minLat=" + minLat + " maxLon=" + maxLon + " minLon" + minLon);
      for (Property property : properties.data) {
        // Property coordinates are strings scaled to the same E6 integers as GeoPoint, truncating
        // toward zero, e.g. "52.2296761" becomes 52229676. A property with a null or non-numeric
        // value cannot lie within the area and is skipped.
        int propertyLatitude, propertyLongitude;
        try {
          propertyLatitude = (int) (Double.valueOf(property.latitude) * 1E6);
          propertyLongitude = (int) (Double.valueOf(property.longitude) * 1E6);
        } catch (RuntimeException e) {
          continue;
        }
        // Comparisons are strict, so with the example bounds a property at latitude 30 or
        // longitude 5 is left out.
        if (maxLat > propertyLatitude && propertyLatitude > minLat && maxLon > propertyLongitude && propertyLongitude > minLon) {
          propertiesWithinDrawnArea.data.add(property);
        }
      }
     
      Log.d("propertiesWithinDrawnArea", "propertiesWithinDrawnArea=" + propertiesWithinDrawnArea);
      // Overwrites the cached entry for requestUrl with the filtered subset. ResultsActivity gets
      // the same key under the drawn-area extra, and later reads of that key in this activity see
      // the subset, not the full list.
      DataCache.put(requestUrl, propertiesWithinDrawnArea, this);

    }
  }

  /**
   * Runs the provider setup only while no manager is held, so repeated calls do nothing until
   * stopLocating clears it.
   */
  protected void startLocating() {
    if (location_listener == null) {
      location_listener = new MyLocationListener();
    }
    if (location_manager == null) {
      location_manager = (LocationManager) getSystemService(LOCATION_SERVICE);

      boolean isNetworkProviderEnabled = location_manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      boolean isGpsProviderEnabled = location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

      // The network provider is preferred; without it the user is prompted to enable it and GPS is
      // used if on. With both off no updates are requested.
      if (isNetworkProviderEnabled) {
        startLocating(LocationManager.NETWORK_PROVIDER);
      } else {
        showSettingsAlert(Constants.ENABLE_NETWORK_PROVIDER);
        if (isGpsProviderEnabled) {
          startLocating(LocationManager.GPS_PROVIDER);
        }
      }
    }
  }

  private void startLocating(String provider) {
    if (provider.equals(LocationManager.GPS_PROVIDER)) {
      Log.d("LocationManager.GPS_PROVIDER", "HAS BEEN STARTED");
    } else {
      if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
        Log.d("LocationManager.NETWORK_PROVIDER", "HAS BEEN STARTED");
      }
    }

    // A zero time and distance mean every update is delivered. Only the first fix calls setMapMode
    // and re-centres the map; later ones would clear an area being drawn.
    location_manager.requestLocationUpdates(provider, 0, 0, location_listener);
  }

  /**
   * Offers to open the system location settings or cancel; a message from Constants is passed in
   * by startLocating.
   */
  public void showSettingsAlert(String message) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchByMapActivity.this);
    alertDialog.setTitle("Settings");
    alertDialog.setMessage(message);
    alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        SearchByMapActivity.this.startActivity(intent);
      }
    });

    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    alertDialog.show();
  }

  /**
   * Title-and-message dialog with no buttons.
   */
  public void showAlert(String title, String message) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(SearchByMapActivity.this);
    alertDialog.setTitle(title);
    alertDialog.setMessage(message);
    alertDialog.show();
  }

  /**
   * Clears both fields so a later startLocating builds a new listener and manager and requests
   * updates again.
   */
  protected void stopLocating() {
    if (location_manager != null && location_listener != null) {
      location_manager.removeUpdates(location_listener);
      location_manager = null;
      location_listener = null;
    }
  }

  /**
   * Receives updates from whichever provider startLocating chose and redraws the map once on the
   * first fix.
   */
  protected class MyLocationListener implements LocationListener {

    public MyLocationListener() {

    }

    public void onLocationChanged(Location loc) {
      // Null locations and every fix after the first are ignored.
      if (loc != null && !finish_get_location) {
        SearchByMapActivity.this.finish_get_location = true;
        currentLatitude = loc.getLatitude();
        currentLongitude = loc.getLongitude();
        SearchByMapActivity.this.setMapMode();
        SearchByMapActivity.this.initMap();
      }
    }

    public void onProviderDisabled(String provider) {
      Toast toast = Toast.makeText(getApplicationContext(), "The GPS provider: " + provider + " is disabled!", Toast.LENGTH_LONG);
      toast.show();
    }

    public void onProviderEnabled(String provider) {
      Toast toast = Toast.makeText(getApplicationContext(), "The GPS provider: " + provider + " is enabled!", Toast.LENGTH_LONG);
      toast.show();
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
      // Formats the last accepted coordinates into the status message, whatever the provider or
      // status.
      Toast toast = Toast.makeText(getApplicationContext(), String.format(Constants.GPS_STATUS_CHANGED, currentLatitude, currentLongitude), Toast.LENGTH_LONG);
      toast.show();
    }

  }

  /**
   * Each return to the screen closes a leftover progress dialog, drops any drawn area and redraws
   * the map at the current coordinates.
   */
  @Override
  protected void onResume() {
    if (debug) Log.d(TAG, Logger.descName());

    dismissSearchApartmentsProgressDialog();
    setMapMode();
    initMap();
    
    super.onResume();
  }

  /**
   * Locating stops only here, not on pause: the location settings prompt returns to this screen,
   * which goes on locating.
   */
  @Override
  protected void onDestroy() {
    stopLocating();
    super.onDestroy();
  }

  /* popup management */
  private void updateDrawPopup(String title) {
    // Replaces the draw popup with a new one before showing it.
    prepareDrawPopup(title);
    // Shown at the bottom right, raised DRAW_POPUP_Y pixels from the bottom edge of the container.
    drawPopup.showAtLocation((View) findViewById(R.id.searchByMapContainer), Gravity.BOTTOM | Gravity.RIGHT, Constants.DRAW_POPUP_X, Constants.DRAW_POPUP_Y);
  }

  /**
   * Builds the draw popup without showing it.
   */
  private void initDrawPopup(String title) {
    prepareDrawPopup(title);
  }

  /**
   * Any shown popup is dismissed before a new one is built.
   */
  private void prepareDrawPopup(String title) {
    dismissDrawPopup();
    // Reassigns drawButton to the popup's button, so later colour changes through drawButton
    // affect that button.
    drawButton = getButton(title, drawButtonListener);
    drawPopup = getPopupWindow(drawButton);
  }

  private void showInitPopups() {
    // Posted to the container so both popups appear only after it is laid out; findPopup and
    // drawPopup must both be built first.
    findViewById(R.id.searchByMapContainer).post(new Runnable() {
      public void run() {
        findPopup.showAtLocation((View) findViewById(R.id.searchByMapContainer), Gravity.BOTTOM | Gravity.LEFT, Constants.FIND_POPUP_X, Constants.FIND_POPUP_Y);
        drawPopup.showAtLocation((View) findViewById(R.id.searchByMapContainer), Gravity.BOTTOM | Gravity.RIGHT, Constants.DRAW_POPUP_X, Constants.DRAW_POPUP_Y);
      }
    });
  }

  /**
   * Same as prepareDrawPopup but for the find popup, and it also reassigns findButton.
   */
  private void initFindPopup(String title) {
    dismissFindPopup();
    findButton = getButton(title, findButtonListener);
    findPopup = getPopupWindow(findButton);
  }

  /**
   * Dismisses both popups and nulls both fields.
   */
  private void dismissPopups() {
    dismissDrawPopup();
    dismissFindPopup();
  }

  private void dismissDrawPopup() {
    if (drawPopup != null) {
      drawPopup.dismiss();
      drawPopup = null;
    }
  }

  private void dismissFindPopup() {
    if (findPopup != null) {
      findPopup.dismiss();
      findPopup = null;
    }
  }

  /**
   * Builds a button in code styled as the active toggle.
   */
  private Button getButton(String text, OnClickListener listener) {
    Button button = new Button(this);
    button.setText(text);
    button.setTextColor(Color.WHITE);
    button.setBackgroundColor(getResources().getColor(R.color.toggle_active));
    button.setOnClickListener(listener);
    return button;
  }

  private PopupWindow getPopupWindow(Button button) {
    // Fixed 235 by 80 pixel window; the map view passed as content is replaced by the button on
    // the next line.
    PopupWindow popupWindow = new PopupWindow(mapView, 235, 80);
    popupWindow.setContentView(button);
    return popupWindow;
  }

  /* listeners */
  public OnClickListener findButtonListener = new OnClickListener() {

    // Searches the drawn area. On results it opens ResultsActivity and leaves the progress dialog
    // for onResume to close; otherwise it closes the dialog, explains why and resets to map mode.
    public void onClick(View view) {
      setBackgroundAndFontColors(findButton, drawButton, mapButton);
      // Indeterminate and cancellable; cancelling runs
      // searchApartmentsProgressDialogCancelListener.
      searchApartmentsProgressDialog = ProgressDialog.show(SearchByMapActivity.this, Constants.WAIT_FOR_RESULTS_TITLE, Constants.WAIT_FOR_RESULTS_MSG, true, true, searchApartmentsProgressDialogCancelListener);
      Log.d("searchApartmentsProgressDialog", "searchApartmentsProgressDialog=" + searchApartmentsProgressDialog);
      if (SearchDrawMapOverlay.points != null && SearchDrawMapOverlay.points.size() > 0) {
        /* there are points so let's find properties within this area */
        propertiesWithinDrawnArea = null;
        // The field is nulled just above, so a null here would mean no subset was built.
        calculatePropertiesWithinDrawnArea();

        if (propertiesWithinDrawnArea != null && propertiesWithinDrawnArea.data.size() > 0) {
          Intent i = new Intent(SearchByMapActivity.this, ResultsActivity.class);
  
          if (debug) Log.d(TAG, Logger.desc() + "putting bundle...");
          // Only the cache key travels in the intent; ResultsActivity reads the subset that was
          // just written under it.
          i.putExtra(Constants.PROPERTIES_WITHIN_DRAWN_AREA_URL, requestUrl);
          i.putExtra(Constants.CAME_HERE_FROM_SEARCH_BY_MAP, true);
  
          if (debug) Log.d(TAG, Logger.desc() + "putting bundle... done");
          // Points are cleared before leaving, so returning and pressing find again reports that
          // no area was drawn.
          SearchDrawMapOverlay.points = null;
          startActivity(i);
          if (debug) Log.d(TAG, Logger.descName() + "starting results activity...");
        } else if (propertiesWithinDrawnArea == null || propertiesWithinDrawnArea.data.size() == 0) {
          dismissSearchApartmentsProgressDialog();
          AlertDialog.Builder builder = Util.createAlertDialogBuilder(SearchByMapActivity.this, Constants.NO_PROPERTIES_WITHIN_DRAWN_AREA_TITLE, Constants.NO_PROPERTIES_WITHIN_DRAWN_AREA_MSG);
          builder.show();
          SearchByMapActivity.this.setMapMode();
          SearchByMapActivity.this.initCurrentLocationMarker();
        }
      } else if (SearchDrawMapOverlay.points == null || SearchDrawMapOverlay.points.size() == 0) {
        // Reached when no area was drawn; setMapMode clears the map, so the marker is added again
        // after it.
        dismissSearchApartmentsProgressDialog();
        AlertDialog.Builder builder = Util.createAlertDialogBuilder(SearchByMapActivity.this, Constants.AREA_NOT_DRAWN_TITLE,
            Constants.AREA_NOT_DRAWN_MSG);
        
        builder.show();
        SearchByMapActivity.this.setMapMode();
        SearchByMapActivity.this.initCurrentLocationMarker();
      }
    }
  };

  /**
   * Cancelling the dialog only closes it and starts no other action.
   */
  private DialogInterface.OnCancelListener searchApartmentsProgressDialogCancelListener = new DialogInterface.OnCancelListener() {

    public void onCancel(DialogInterface dialog) {
      dismissSearchApartmentsProgressDialog();
    }
  };

  /**
   * Highlights the draw button and adds a drawing overlay; calling it again adds another overlay.
   */
  public OnClickListener drawButtonListener = new OnClickListener() {
    public void onClick(View view) {
      setBackgroundAndFontColors(drawButton, findButton, mapButton);
      setDrawMode();
    }
  };

  /**
   * Map mode clears the map, so the location marker is placed again.
   */
  public OnClickListener mapButtonListener = new OnClickListener() {
    public void onClick(View view) {
      setMapMode();
      initCurrentLocationMarker();
    }
  };

  /**
   * Opens the criteria search, flagging that it was reached from this screen.
   */
  public OnClickListener searchByCriteriaButtonListener = new OnClickListener() {
    public void onClick(View view) {
      Intent mainIntent = new Intent(SearchByMapActivity.this, MainActivity.class);
      mainIntent.putExtra(Constants.CAME_HERE_FROM_SEARCH_BY_MAP, true);
      startActivity(mainIntent);
    }
  };

  /**
   * Pressing this button does nothing.
   */
  public OnClickListener searchByMapButtonListener = new OnClickListener() {
    public void onClick(View view) {
    }
  };

}
