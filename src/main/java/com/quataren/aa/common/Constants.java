/*
 * Holds application-wide values: user-facing message texts, Bundle keys, cache names, timing
 * values, request codes, page indexes and feature flags. GetDataTask reads CONNECTION_TIMEOUT and
 * SOCKET_TIMEOUT for its HTTP client, and reads DATA_CACHE_CLEANUP_PERIOD and ALWAYS_CLEAN_CACHE
 * to decide when a cached entry is too old.
 */
package com.quataren.aa.common;

public class Constants {
    /**
     * Texts shown to the user, kept here so that each screen uses identical wording.
     */
    public static final String ADD_TO_FAVORITES = "Add to favorites";
    /**
     * Keys for putting values into and reading them from Bundles and Intents. The writer and the
     * reader must use the same constant.
     */
    public static final String BUNDLE_PARAM_PROPERTIES = "properties";
    public static final String BUNDLE_PARAM_PROPERTIES_WITHIN_DRAWN_AREA = "propertiesWithinDrawnArea";
    public static final String BUNDLE_PARAM_PROPERTY = "property";
    public static final String BUNDLE_PARAM_REQUEST_URL = "requestUrl";
    public static final String CANNOT_DISPLAY_ROUTE = "The route cannot be displayed!";
    public static final String CURRENT_LATITUDE = "currentLatitude";
    public static final String CURRENT_LONGITUDE = "currentLongitude";    
    public static final String DETAILS = "Details...";
    public static final String DRAWING_DISABLED = "Turn on draw mode";
    public static final String DRAWING_ENABLED = "Turn off draw mode";
    public static final String ENABLE_NETWORK_PROVIDER = "Your location provider is not enabled! Do you want to go to the settings menu, to enable it?";
    public static final String FAVORITE_GALLERY_IS_EMPTY = "You have no items in favorites";
    public static final String GO_TO_FAVORITES = "Go to favorites";
    /**
     * Takes two %s placeholders, filled in order with latitude and then longitude by
     * String.format.
     */
    public static final String GPS_STATUS_CHANGED = "Your current point: LATITUDE = %s, LONGITUDE = %s";
    public static final String LOADING_LOCATION = "Loading your current location...";
    public static final String REMOVE_FROM_FAVORITES = "Remove from favorites";
    public static final String UPDATING_MAP = "Updating map... please wait.";
    public static final String WAIT_FOR_RESULTS_MSG = "Please wait for a moment.";
    public static final String WAIT_FOR_RESULTS_TITLE = "Loading results...";
    
    public static final String FILE_CACHE = "cache";
    public static final String SHARED_CACHE_TIMESTAMP = "timestamp";
    public static final String SHARED_FILE_CACHE = "cache";
    public static final String APPLICATION_TAG = "AA";
    public static final String APPLICATION_DIRECTORY = "/com.quataren.aa/";    
    public static final String CAME_HERE_FROM_SEARCH_BY_MAP = "CAME_HERE_FROM_SEARCH_BY_MAP"; 
    
    public static final String FAVORITE_IDS_DELIMITER = ",";
    public static final String PROPERTIES_WITHIN_DRAWN_AREA_URL= "test";    
        
    public static final String AREA_NOT_DRAWN_TITLE = "No search criteria provided.";
    public static final String AREA_NOT_DRAWN_MSG = "Please make sure that you have clicked the button DRAW MODE - it enables drawing areas onto map. " +
    		"After that click the button SEARCH";
    
    public static final String NO_PROPERTIES_WITHIN_DRAWN_AREA_TITLE = "There are no apartments within drawn area.";
    public static final String NO_PROPERTIES_WITHIN_DRAWN_AREA_MSG = "Please try again by drawing different area on the map.";
    
    public static final String LOADING_SEARCH_BY_MAP_TITLE = "Map search mode is loading...";
    public static final String LOADING_SEARCH_BY_MAP_MSG = "Please wait for a moment.";
    
    /**
     * Evaluates to 39,600,000.0 and -94,350,000.0 respectively, autoboxed into Double objects.
     */
    public static final Double INIT_X = 39.6 * 1E6;
	public static final Double INIT_Y = -94.35 * 1E6;
    
    public static final long INTRO_DURATION = 2000;
    public static final long GALLERY_SCROLL_INTERVAL = 6000;
    public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
	public static final long MIN_TIME_BW_UPDATES = 0;
 
    /**
     * ACTION_SPLASH_DELAY is 11, one past ACTION_SPLASH, so the two codes stay distinct.
     */
    public static final int ACTION_SPLASH = 10;
    public static final int ACTION_SPLASH_DELAY = ACTION_SPLASH + 1;
    /**
     * The product is 604,800,000, a week in milliseconds. It is computed in int arithmetic, which
     * stays below 2,147,483,647 only up to 24 days. At 25 days the product would be 2,160,000,000
     * and would overflow.
     */
    public static final int CACHE_CLEANUP_PERIOD = 1000 * 60 * 60 * 24 * 7;
    /**
     * Both timeouts are passed to HttpConnectionParams and are in milliseconds, so 40 seconds
     * each.
     */
    public static final int CONNECTION_TIMEOUT = 40000; 
    /**
     * 86,400,000 ms, or 24 hours. GetDataTask compares this against System.currentTimeMillis()
     * minus a cached entry's timestamp.
     */
    public static final int DATA_CACHE_CLEANUP_PERIOD = 1000 * 60 * 60 * 24; 
    public static final int DRAW_POPUP_X = 0;
    public static final int DRAW_POPUP_Y = 200;
    public static final int FIND_POPUP_X = 0;
    public static final int FIND_POPUP_Y = 200;
    public static final int SOCKET_TIMEOUT = 40000;
    
    public static final int PROPERTY_PROVIDER_REQUEST_CODE = 127;
    
    /**
     * Page indexes for two separate pagers. The two pairs share the values 0 and 1.
     */
    public static final int PAGE_CRITERIA = 0;
    public static final int PAGE_MAP = 1;
    
    public static final int PAGE_WITH_GRID = 0;
    public static final int PAGE_WITH_MAP = 1;
    
    /**
     * While false, GetDataTask discards an expired cached entry only when the device is connected.
     */
    public static final boolean ALWAYS_CLEAN_CACHE = false;
    public static final boolean DEVELOPER_MODE = false;
    public static final boolean HIDE_CACHE_IN_GALLERY = true;
    public static final boolean USE_CACHE = true;
}
