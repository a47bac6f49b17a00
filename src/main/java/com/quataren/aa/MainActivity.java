/*
 * Runs the app's main search screen, which has two modes that share one layout: search by criteria
 * (spinners, a name field and a nearby checkbox) and search by map (a map you can draw an area
 * on). onCreate starts SplashActivity for a result, and a RESULT_OK from it fills the spinners
 * from DataCache and shows the criteria mode; any other result closes the screen. A criteria
 * search, a favorites search or an unfiltered map search each build a GetDataTask through
 * DataService, keep its URL in requestUrl, and on success open the next screen with that URL.
 * Properties returned under PROPERTY_PROVIDER_REQUEST_CODE switch to map mode, where "find in
 * area" filters them by the box around the points drawn on SearchDrawMapOverlay. The ignore flags,
 * the static progress dialog and willHideProgress are shared between the listeners and the
 * lifecycle methods.
 */
package com.quataren.aa;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.quataren.aa.adapter.FeaturedAdapter;
import com.quataren.aa.adapter.ImageAdapter;
import com.quataren.aa.comm.Callback;
import com.quataren.aa.comm.GetDataTask;
import com.quataren.aa.common.Constants;
import com.quataren.aa.common.Logger;
import com.quataren.aa.common.MapUtil;
import com.quataren.aa.common.StringUtil;
import com.quataren.aa.common.UrlUtil;
import com.quataren.aa.common.Util;
import com.quataren.aa.db.PropertyRepository;
import com.quataren.aa.model.AbstractData;
import com.quataren.aa.model.Banners;
import com.quataren.aa.model.Cities;
import com.quataren.aa.model.Properties;
import com.quataren.aa.model.Property;
import com.quataren.aa.model.ValueLabel;
import com.quataren.aa.model.ValueLabelArary;
import com.quataren.aa.overlay.SearchDrawMapOverlay;
import com.quataren.aa.service.DataCache;
import com.quataren.aa.service.DataService;
import com.quataren.aa.widget.CustomGallery;
import com.quataren.rb.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * showProgress, hideProgress, cancelTask, setTask, isDataReady and the ACTION_SPLASH request codes
 * are not declared here, so they come from the superclass chain.
 */
public class MainActivity extends BasicActivity {
	private static final String TAG = Logger.getClassTag(MainActivity.class);
	private static final String emptyString = "";
	private static final boolean debug = Logger.isDebugMode(MainActivity.class);
	/**
	 * Queried in onCreate and onResume to decide whether the favorites star is full and clickable.
	 */
	private PropertyRepository propertyRepository = new PropertyRepository(this);
	/**
	 * Static, so it can be dismissed from onResume after another screen was on top;
	 * dismissSearchApartmentsProgressDialog sets it back to null.
	 */
	public static ProgressDialog searchApartmentsProgressDialog;
	/**
	 * A successful search sets this before starting the next screen instead of hiding progress at
	 * once; the next onResume or onStop clears it and calls hideProgress, so the progress stays up
	 * until this screen is left or shown again.
	 */
	public static boolean willHideProgress = false;

	private Spinner spinnerCities;
	/**
	 * Built in populateData with a placeholder at index 0, and the same list feeds the spinner
	 * adapter, so spinner position n is always entry n here. The same holds for the other three
	 * ValueLabelArary fields.
	 */
	private ValueLabelArary dataCities;

	private Spinner spinnerBeds;
	private ValueLabelArary dataBedrooms;

	private Spinner spinnerPricesFrom;
	private ValueLabelArary dataPriceFrom;

	private Spinner spinnerPricesTo;
	private ValueLabelArary dataPriceTo;

	private Spinner spinnerDistances;

	private CheckBox nearby;
	private Spinner spinnerBaths;
	private EditText inputText;
	/**
	 * Holds the typed name while nearby is checked, so unchecking can put it back.
	 */
	private String inputTextBackup = emptyString;

	/**
	 * Set only around code that changes the city spinner itself, so spinnerCitiesSelectedListener
	 * does not treat that change as a user choice.
	 */
	private boolean ignoreCitiesChanges;
	/**
	 * Set only around code that changes the name field itself. For example, choosing a city clears
	 * the text under this flag, so the text watcher does not reset the city back to the
	 * placeholder.
	 */
	private boolean ignoreInputTextChanges;
	/**
	 * City position from before nearby was checked, restored when it is unchecked.
	 */
	private int cityBackup;

	private CustomGallery gallery;

	private LinearLayout searchAndFavoritesContainer;
	private LinearLayout controlButtonsContainer;
	private MapView mapView;
	private boolean isDrawMode;
	protected LocationManager location_manager;
	
	/**
	 * Starts at Float.MAX_VALUE so the first fix is always taken; updateLocationCurrent only
	 * lowers it, and nothing in this class raises it again.
	 */
	protected float accuracy = Float.MAX_VALUE;
	protected double latitude;
	protected double longitude;

	/**
	 * Sent with a criteria search only while nearby is checked; both stay empty until a fix has
	 * been accepted.
	 */
	protected String lat = emptyString;
	protected String lng = emptyString;
	protected Long time;
	protected MyLocationListener location_listener;
	protected Location _location;
	protected boolean finish_get_location;

	/**
	 * URL of the latest search task, passed to the next screen as BUNDLE_PARAM_REQUEST_URL.
	 */
	public String requestUrl;
	
	private boolean cameHereFromSearchByMap = true;

	/**
	 * Typing a name resets the city spinner to its placeholder, so a search never carries both a
	 * typed name and a chosen city.
	 */
	private TextWatcher inputTextChangedListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!ignoreInputTextChanges) {
				ignoreCitiesChanges = true;
				spinnerCities.setSelection(0);
				ignoreCitiesChanges = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// do nothing
		}

		@Override
		public void afterTextChanged(Editable s) {
			// do nothing
		}
	};

	/**
	 * Checking nearby saves the city and name, then clears and disables both and starts location
	 * updates. Unchecking enables the controls before restoring the saved values and stops the
	 * updates. Each change is wrapped in its ignore flag, so the two other listeners do not clear
	 * the values being restored.
	 */
	private CompoundButton.OnCheckedChangeListener nearbyListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				ignoreCitiesChanges = true;
				cityBackup = spinnerCities.getSelectedItemPosition();
				spinnerCities.setSelection(0);
				spinnerCities.setEnabled(false);
				ignoreCitiesChanges = false;

				ignoreInputTextChanges = true;
				inputTextBackup = inputText.getText().toString();
				inputText.setText(emptyString);
				inputText.setEnabled(false);
				ignoreInputTextChanges = false;

				startLocating();
			} else {
				ignoreCitiesChanges = true;
				spinnerCities.setEnabled(true);
				spinnerCities.setSelection(cityBackup);
				ignoreCitiesChanges = false;

				ignoreInputTextChanges = true;
				inputText.setEnabled(true);
				inputText.setText(inputTextBackup);
				ignoreInputTextChanges = false;

				stopLocating();
			}
		}
	};

	/**
	 * Choosing a real city (position above 0) clears the typed name. Position 0 is the placeholder
	 * and leaves the name alone.
	 */
	private AdapterView.OnItemSelectedListener spinnerCitiesSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (!ignoreCitiesChanges) {
				if (position != 0) {
					ignoreInputTextChanges = true;
					inputText.setText(emptyString);
					ignoreInputTextChanges = false;
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// do nothing
		}
	};

	/**
	 * Each spinner criterion is the label of the data entry at the selected position. Baths and
	 * distance come from resource arrays through getSpinnerValueFromResources. The city and the
	 * name are URL-encoded, and the coordinates are sent only while nearby is checked. The old
	 * task is cancelled and the new one registered before its URL is stored, so requestUrl always
	 * belongs to the running request.
	 */
	public View.OnClickListener listenerSearch = new View.OnClickListener() {
		public void onClick(View v) {
			Log.d("lng", "lng=" + lng);
			Log.d("lat", "lat=" + lat);
			
			cancelTask();
			GetDataTask task = DataService.getProperties( MainActivity.this,
				searchCallback,
				// static part first - 1 city
				URLEncoder.encode(dataCities.data.get((int) spinnerCities.getSelectedItemId()).label),
				// min price
				dataPriceFrom.data.get((int) spinnerPricesFrom.getSelectedItemId()).label,
				// max price
				dataPriceTo.data.get((int) spinnerPricesTo.getSelectedItemId()).label,
				// bedroom
				dataBedrooms.data.get((int) spinnerBeds.getSelectedItemId()).label,
				// baths
				getSpinnerValueFromResources(R.id.idBaths, R.array.spinner_baths_values),
				// name
				URLEncoder.encode(((EditText) findViewById(R.id.idInput)).getText().toString()),
				// nearby
				nearby.isChecked() ? StringUtil.nullToEmpty(lat) : emptyString,
				nearby.isChecked() ? StringUtil.nullToEmpty(lng) : emptyString,
				// distance
				getSpinnerValueFromResources(R.id.idDistance, R.array.spinner_distance_values)
				);
			
			setTask(task);
			requestUrl = task.getUrl();	
			Log.d("lng lat requestUrl", "requestUrl=" + requestUrl);
			showProgress();
		}
	};

	/**
	 * On success it does not hide the progress itself: it sets willHideProgress and opens
	 * ResultsActivity with requestUrl. Every failure path and cancel hides the progress right
	 * away.
	 */
	private Callback searchCallback = new Callback() {
		public void onSuccess(AbstractData response) {
			if (debug) { Log.d(TAG, Logger.descName()); }
			
			willHideProgress = true;
			Intent i = new Intent(MainActivity.this, ResultsActivity.class);

			if (debug) { Log.d(TAG, Logger.desc() + "putting bundle..."); }
			i.putExtra(Constants.BUNDLE_PARAM_REQUEST_URL, requestUrl);
			if (debug) { Log.d(TAG, Logger.desc() + "putting bundle... done"); }
			startActivity(i);

			if (debug) { Log.d(TAG, Logger.descName() + "starting results activity..."); }
		}

		public void onCancel() {
			hideProgress();
		}

		public void onParserFail() {
			hideProgress();
		}

		public void onConnectionFail() {
			hideProgress();
		}

		public void onNetworkConnectivityUnavailable() {
			hideProgress();
		};

		public void onUnknowError() {
			hideProgress();
		};
	};

	/**
	 * Fills the gallery with banners. Tapping item n opens that banner's bannerURL with
	 * ACTION_VIEW.
	 */
	private Callback bannersCallback = new Callback() {
		public void onSuccess(AbstractData response) {
			gallery = (CustomGallery) MainActivity.this.findViewById(R.id.idGallery);
			gallery.setUnselectedAlpha(1.0f);
			gallery.setAdapter(new ImageAdapter(MainActivity.this, ((Banners) response).data));
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((Banners) response).data.get(position).bannerURL)));

				}
			});
			gallery.startScrolling();
		}
	};

	/**
	 * Answer to the getFeatured request made in onCreate. It fills the gallery with the featured
	 * properties, and tapping item n opens DetailsActivity with the Property at index n.
	 */
	private Callback featuredCallback = new Callback() {
		public void onSuccess(AbstractData response) {
			gallery = (CustomGallery) MainActivity.this.findViewById(R.id.idGallery);
			gallery.setUnselectedAlpha(1.0f);
			gallery.setAdapter(new FeaturedAdapter(MainActivity.this, ((Properties) response).data));
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent i = new Intent(MainActivity.this, DetailsActivity.class);
					i.putExtra(Constants.BUNDLE_PARAM_PROPERTY, ((Properties) response).data.get(position));
					startActivity(i);
				}
			});
			gallery.startScrolling();
		}
	};

	/**
	 * Joins the stored favorite ids with commas, with no trailing comma, so ["12","7","30"]
	 * becomes "12,7,30". The ids are then sent through getFavoriteProperties using searchCallback,
	 * so a success opens ResultsActivity like a criteria search does. A null or empty list turns
	 * the star blank and removes this click listener.
	 */
	private View.OnClickListener showFavoritesListener = new View.OnClickListener() {
		public void onClick(View v) {
			PropertyRepository propertyRepository = new PropertyRepository(MainActivity.this);
			Log.d("Get favorites List", "Retrieving favorites list from the database... : ");
			List<String> favouritesList = propertyRepository.findAllPropertyIds();
			String propertyIds = emptyString;
			
			if (favouritesList != null) {
				if (favouritesList.size() > 0) {
					for (int i = 0; i < favouritesList.size(); i++) {
						String favouriteId = favouritesList.get(i);
						Log.d("SELECT db ", "favoriteId: " + favouriteId);
						
						if (i != favouritesList.size() - 1) {
							propertyIds += favouriteId + ",";
						} else {
							propertyIds += favouriteId;
						}
					}
					Log.d("propertyIds", "propertyIds: " + propertyIds);
							
					star.setImageResource(R.drawable.star_full_50);
					star.setOnClickListener(showFavoritesListener);
					cancelTask();
					GetDataTask task = DataService.getFavoriteProperties( MainActivity.this, searchCallback, propertyIds );
					setTask(task);
					requestUrl = task.getUrl();
					showProgress();
				} else {
					manageFavoritesButtonWhenNoFavoriteItems();
				}
			} else {
				manageFavoritesButtonWhenNoFavoriteItems();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (debug) { Log.d(TAG, Logger.descName()); }

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The star has to be found before manageFavoritesButton, which sets its image and click
		// listener.
		star = (ImageView) findViewById(R.id.idFavorites);
		manageFavoritesButton(propertyRepository.findAllPropertyIds());

		inputText = (EditText) findViewById(R.id.idInput);
		inputText.addTextChangedListener(inputTextChangedListener);

		nearby = (CheckBox) findViewById(R.id.idCheckBox);
		nearby.setOnCheckedChangeListener(nearbyListener);

		((Button) findViewById(R.id.idSearch)).setOnClickListener(listenerSearch);
		
		// Intent extras are read only on a fresh start, not when the activity is recreated from
		// saved state; any failure while reading them is logged and ignored.
		if (savedInstanceState == null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				try {
					cameHereFromSearchByMap = bundle.getBoolean(Constants.CAME_HERE_FROM_SEARCH_BY_MAP);
				} catch(Exception e) {
					Log.w(TAG, Logger.descName() + "Cannot calculate properties! Exception: ", e);
				}
			}
		}

		// With cached data the spinners are filled at once and the splash runs with
		// ACTION_SPLASH_DELAY. Otherwise the splash (ACTION_SPLASH) has to download first. Either
		// way onActivityResult fills the spinners again on RESULT_OK and finishes this activity on
		// any other result.
		if (isDataReady()) {
			// show splash while data is taken from the cache
			Intent i = new Intent(this, SplashActivity.class);
			i.putExtra("action", ACTION_SPLASH_DELAY);
			startActivityForResult(i, ACTION_SPLASH_DELAY);
			// Fills the spinners from the cache right away, so the screen is ready behind the
			// splash; onActivityResult fills them again later.
			populateData();
		} else {
			// data is not ready and not in cache: show splash screen while downloading data
			startActivityForResult(new Intent(this, SplashActivity.class), ACTION_SPLASH);
		}

		// The answer arrives in featuredCallback, which fills the gallery.
		DataService.getFeatured(this, featuredCallback);
		// /////////////////////////////USER CONTROLS///////////////////////////////////////////
		searchByCriteriaButton=(Button)findViewById(R.id.standardSearchButton);
		searchByCriteriaButton.setOnClickListener(searchByCriteriaButtonListener);

		searchByMapButton=(Button)findViewById(R.id.searchByMapButton);
		searchByMapButton.setOnClickListener(searchByMapButtonListener);
		
		// The starting state is criteria mode, matching setSearchByCriteriaViews: criteria button
		// active, map button dark, and the map and its buttons hidden below.
		searchByCriteriaButton.setBackgroundColor(getResources().getColor(R.color.toggle_active));
		searchByMapButton.setBackgroundColor(getResources().getColor(R.color.dark_red));
		
		idScrollerMain = (ScrollView) findViewById(R.id.idScrollerMain);
		searchAndFavoritesContainer = (LinearLayout)findViewById(R.id.searchAndFavoritesContainer);
		controlButtonsContainer = (LinearLayout)findViewById(R.id.controlButtons);
		
		mapView = (MapView) findViewById(R.id.map);
		// The map is passed through MapUtil.clearMap before it is centered, so it starts with no
		// drawn area.
		mapView = MapUtil.clearMap(mapView);
		initMap();
		
		findInAreaButton = (Button)findViewById(R.id.findInAreaButton);
		findInAreaButton.setOnClickListener(findInAreaButtonListener);

		drawOnMapButton = (Button)findViewById(R.id.drawOnMapButton);
		drawOnMapButton.setOnClickListener(drawOnMapButtonListener);

		// Drawing starts off, and the button label matches that state.
		isDrawMode = false;
		drawOnMapButton.setText(Constants.DRAWING_DISABLED);
		
		controlButtonsContainer.setVisibility(View.GONE);
		mapView.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (debug) { Log.d(TAG, Logger.descName()); }

		if ((ACTION_SPLASH == requestCode) || (ACTION_SPLASH_DELAY == requestCode)) {
			// splash screen finished: populate data on success, otherwise close
			if (RESULT_OK == resultCode) {
				populateData();
				Log.d("data populated successfully", "data populated successfully");
				setSearchByCriteriaViews();
			} else {
				finish();
			}
		} else if(requestCode == Constants.PROPERTY_PROVIDER_REQUEST_CODE) {
			if(resultCode == RESULT_OK) {
				Log.d("PROPERTY_PROVIDER_REQUEST_CODE", "before extracting properties");
				// The map mode is shown only when the returned extras carry
				// BUNDLE_PARAM_PROPERTIES. A RESULT_OK without them leaves the screen as it is,
				// and any other result code finishes this activity.
				if(data.getExtras().containsKey(Constants.BUNDLE_PARAM_PROPERTIES)) {
					properties = (Properties) data.getSerializableExtra(Constants.BUNDLE_PARAM_PROPERTIES);
					Log.d("PROPERTY_PROVIDER_REQUEST_CODE", "properties=" + properties);
					setSearchByMapViews();
				}
			} else {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each of the four server lists is built from its DataCache entry, with a placeholder label
	 * inserted at index 0. For example, cached bed counts [1, 2, 3] give a spinner showing [Beds,
	 * 1, 2, 3], where position 2 maps to the entry for 2. Baths and distance use fixed label
	 * arrays from resources instead. This can run twice, once in onCreate and again after the
	 * splash, and each run replaces the adapters.
	 */
	private void populateData() {
		dataCities = new Cities((Cities) DataCache.get(UrlUtil.URL_GET_CITIES, this)).toValueLabelArray();
		dataCities.data.add(0, new ValueLabel(emptyString, getString(R.string.city)));
		ArrayList<CharSequence> listCities = dataCities.toCharSequenceArray();
		spinnerCities = populateSpinner(R.id.idCity, new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, listCities));
		spinnerCities.setOnItemSelectedListener(spinnerCitiesSelectedListener);

		dataBedrooms = new ValueLabelArary((ValueLabelArary) DataCache.get(UrlUtil.URL_GET_BEDROOMS, this));
		dataBedrooms.data.add(0, new ValueLabel(emptyString, getString(R.string.beds)));
		ArrayList<CharSequence> listBedrooms = dataBedrooms.toCharSequenceArray();
		spinnerBeds = populateSpinner(R.id.idBeds, new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, listBedrooms));

		dataPriceFrom = new ValueLabelArary((ValueLabelArary) DataCache.get(UrlUtil.URL_GET_PRICE_FROM, this));
		dataPriceFrom.data.add(0, new ValueLabel(emptyString, getString(R.string.price_from)));
		ArrayList<CharSequence> listPricesFrom = dataPriceFrom.toCharSequenceArray();
		spinnerPricesFrom = populateSpinner(R.id.idPriceFrom, new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, listPricesFrom));

		dataPriceTo = new ValueLabelArary((ValueLabelArary) DataCache.get(UrlUtil.URL_GET_PRICE_TO, this));
		dataPriceTo.data.add(0, new ValueLabel(emptyString, getString(R.string.price_to)));
		ArrayList<CharSequence> listPricesTo = dataPriceTo.toCharSequenceArray();
		spinnerPricesTo = populateSpinner(R.id.idPriceTo, new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, listPricesTo));

		spinnerBaths = populateSpinner(R.id.idBaths, getAdapterFromResource(R.array.spinner_baths_labes));
		spinnerDistances = populateSpinner(R.id.idDistance, getAdapterFromResource(R.array.spinner_distance_labels));
	}

	@Override
	protected void onStart() {
		if (debug) { Log.d(TAG, Logger.descName()); }
		super.onStart();

		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onResume() {
		// Dismisses the map-search dialog that was left open while another screen was on top.
		if (searchApartmentsProgressDialog != null) {
			dismissSearchApartmentsProgressDialog();
		}
		if (debug) { Log.d(TAG, Logger.descName()); }
		super.onResume();
		// Location updates are removed in onPause, so they are started again here while nearby is
		// still checked.
		if (nearby.isChecked()) {
			startLocating();
		}
		if (willHideProgress) {
			willHideProgress = false;
			hideProgress();
		}

		if (gallery != null) {
			gallery.startScrolling();
		}
		// Favorites may have changed on another screen, so the star is refreshed each time the
		// screen comes back.
		manageFavoritesButton( propertyRepository.findAllPropertyIds() );
	}

	@Override
	protected void onPause() {
		if (debug) { Log.d(TAG, Logger.descName()); }
		super.onPause();
		// Stops GPS and network updates while the screen is not in front.
		stopLocating();

		if (gallery != null) {
			gallery.stopScrolling();
		}
	}

	@Override
	protected void onStop() {
		if (debug) { Log.d(TAG, Logger.descName()); }
		super.onStop();

		EasyTracker.getInstance().activityStop(this);
		// Covers the case where the next screen was opened but this one stops without resuming
		// first.
		if (willHideProgress) {
			willHideProgress = false;
			hideProgress();
		}
	}

	private Spinner populateSpinner(int idSpinner, ArrayAdapter<CharSequence> adapter) {
		Spinner spinner = (Spinner) findViewById(idSpinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The adapter is cleared before the new one is set, which happens on the second
		// populateData call.
		spinner.setAdapter(null);
		spinner.setAdapter(adapter);
		return spinner;
	}

	public ArrayAdapter<CharSequence> getAdapterFromResource(int idArrayResource) {
		return ArrayAdapter.createFromResource(this, idArrayResource, android.R.layout.simple_spinner_item);
	}

	/**
	 * Position 0 is the placeholder and gives an empty value. Any other position indexes the
	 * values array, so selection 2 returns values[2]. This relies on the values array lining up
	 * with the labels array used in populateData.
	 */
	private String getSpinnerValueFromResources(int idSpinner, int idArrayResource) {
		Spinner s = (Spinner) findViewById(idSpinner);
		return 0 == s.getSelectedItemId() ? emptyString : getResources().getStringArray(idArrayResource)[(int) s.getSelectedItemId()];
	}

	/**
	 * For each provider it keeps the best accuracy seen and a count of fixes that did not improve
	 * on it; these only feed the debug text. Each fix is also handed to updateLocation. For
	 * example, GPS fixes of 30 m, 20 m and 25 m set the best to 30 and then 20 with the count at
	 * 0, and the third fix raises the count to 1.
	 */
	protected class MyLocationListener implements LocationListener {
		
		private float oldAccuracyGps = Float.MAX_VALUE;
		private float oldAccuracyNetwork = Float.MAX_VALUE;
		private float oldAccuracy = Float.MAX_VALUE;
		TextView tv;
		TextView tvOld;
		TextView tvAlt;
		TextView tvAltOld;
		private int cntGps;
		private int cntNetwork;

		public MyLocationListener() {
		}

		public MyLocationListener(TextView tv, TextView tvOld, TextView tvAlt, TextView tvAltOld) {
			this.tv = tv;
			this.tvOld = tvOld;
			this.tvAlt = tvAlt;
			this.tvAltOld = tvAltOld;
		}

		/**
		 * Clears both the counts and the best accuracies, while stopLocating only clears the
		 * counts.
		 */
		public void reset() {
			resetCnts();
			oldAccuracy = Float.MAX_VALUE;
			oldAccuracyGps = Float.MAX_VALUE;
			oldAccuracyNetwork = Float.MAX_VALUE;
		}

		public void resetCnts() {
			cntGps = 0;
			cntNetwork = 0;
		}

		public void onLocationChanged(Location loc) {
			if (loc != null) {
				// The accuracy in brackets is the provider's best before this fix, because it is
				// read before the comparison below updates it.
				String locationString = loc.getProvider() + " @ " + Util.getTimeFormatted(loc.getTime()) + ", la,lo: "
						+ "\n" + loc.getLatitude() + "\n" + loc.getLongitude()
						+ (loc.hasAccuracy() ? ("\n" + "+/-" + loc.getAccuracy() + "m" + " (+/-" + (loc.getProvider().equals(LocationManager.GPS_PROVIDER) ? oldAccuracyGps : oldAccuracyNetwork) + "m)") : emptyString)
						+ (loc.hasAltitude() ? ("\naltitude: " + loc.getAltitude() + "m") : emptyString)
						+ (loc.hasBearing() ? ("\nbearing: " + loc.getBearing() + "degrees") : emptyString)
						+ (loc.hasSpeed() ? ("\nspeed: " + loc.getSpeed() + "m/s") : emptyString)
						+ ("\ncnt: " + (loc.getProvider().equals(LocationManager.GPS_PROVIDER) ? cntGps : cntNetwork));
				// Providers other than GPS are all tracked as network. Location.getAccuracy
				// returns 0 for a fix without accuracy, so such a fix always counts as an
				// improvement.
				if (loc.getProvider().equals(LocationManager.GPS_PROVIDER)) {
					if (loc.getAccuracy() < oldAccuracyGps) {
						oldAccuracyGps = loc.getAccuracy();
						cntGps = 0;
					} else {
						cntGps++;
						locationString += ("\ncount: " + cntGps);
					}
				} else {
					if (loc.getAccuracy() < oldAccuracyNetwork) {
						oldAccuracyNetwork = loc.getAccuracy();
						cntNetwork = 0;
					} else {
						cntNetwork++;
						locationString += ("\ncount: " + cntNetwork);
					}
				}
				oldAccuracy = loc.getAccuracy();
				updateLocation(loc);
				finish_get_location = true;
				if (debug) { Log.d(TAG, Logger.desc() + locationString); }
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Keeps the most accurate fix in _location. A fix that is equal or worse returns early and
	 * never reaches updateLocationCurrent.
	 */
	protected void updateLocation(Location loc) {
		if (loc != null) {
			if (_location == null) {
				_location = loc;
			} else {
				if (loc.getAccuracy() < _location.getAccuracy()) {
					_location = loc;
				} else {
					return;
				}
			}
			updateLocationCurrent();
		}
	}

	/**
	 * Copies the fix into the coordinate fields only when it beats the accuracy stored so far.
	 * Since that value only falls, once a 10 m fix has been taken a later 15 m fix leaves lat and
	 * lng unchanged even if the device has moved.
	 */
	protected void updateLocationCurrent() {
		if (_location != null) {
			if (_location.getAccuracy() < accuracy) {
				latitude = _location.getLatitude();
				longitude = _location.getLongitude();
				accuracy = _location.getAccuracy();
				time = _location.getTime();
				lat = Double.toString(latitude);
				lng = Double.toString(longitude);
			}
		}
	}

	/**
	 * The listener and the manager are created on first use and then reused. Both providers are
	 * asked for updates with zero minimum time and distance, so every fix is delivered.
	 */
	protected void startLocating() {
		if (location_listener == null) {
			location_listener = new MyLocationListener();
		}

		if (location_manager == null) {
			location_manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		}
		location_manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, location_listener);
		location_manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, location_listener);
	}

	/**
	 * Only the counts are reset. The best accuracies and the accepted coordinates stay for the
	 * next start.
	 */
	protected void stopLocating() {
		if (location_manager != null && location_listener != null) {
			location_manager.removeUpdates(location_listener);
			location_listener.resetCnts();
		}
	}
	
	/**
	 * At least one stored id gives a full star that opens the favorites search. A null or empty
	 * list gives a blank star with no click action.
	 */
	private void manageFavoritesButton(List<String> favoriteList) {
		if (favoriteList != null) {
			if (favoriteList.size() > 0) {
				star.setImageResource(R.drawable.star_full_50);
				star.setOnClickListener(showFavoritesListener);
			} else {
				manageFavoritesButtonWhenNoFavoriteItems();
			}
		} else {
			manageFavoritesButtonWhenNoFavoriteItems();
		}
	}

	private void manageFavoritesButtonWhenNoFavoriteItems() {
		star.setImageResource(R.drawable.star_blank_50);
		star.setOnClickListener(null);
	}

	private ImageView star;
	private ScrollView idScrollerMain;

	public View.OnClickListener searchByCriteriaButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			setSearchByCriteriaViews();
		}
	};

	private Button searchByCriteriaButton;
	private Button searchByMapButton;

	/**
	 * Requests properties with every criterion empty, so the search is not filtered; the answer
	 * goes to searchByMapCallback.
	 */
	public View.OnClickListener searchByMapButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			cancelTask();
			GetDataTask task = DataService.getProperties( MainActivity.this, searchByMapCallback,
				// static part first - 1 city
				emptyString,
				// min price
				emptyString,
				// max price
				emptyString,
				// bedroom
				emptyString,
				// baths
				emptyString,
				// name
				emptyString,
				// nearby
				emptyString,
				emptyString,
				// distance
				emptyString
			);
			setTask(task);
			requestUrl = task.getUrl();
			// The dialog is indeterminate and cancelable. It is kept in the static field so
			// onResume, the cancel listener, findInArea and the request's failures can dismiss it.
			searchApartmentsProgressDialog = ProgressDialog.show(MainActivity.this, Constants.LOADING_SEARCH_BY_MAP_TITLE, Constants.LOADING_SEARCH_BY_MAP_MSG, true,
						true, searchApartmentsProgressDialogCancelListener);
		}
	};
	
	/**
	 * On success it opens SearchByMapActivity with requestUrl and leaves the dialog open; onResume
	 * dismisses it when this screen comes back. Failures dismiss the dialog right away. A cancel
	 * calls hideProgress, which leaves the dialog to its cancel listener.
	 */
	private Callback searchByMapCallback = new Callback() {
		public void onSuccess(AbstractData response) {
			Log.d("searchByMapCallback", "response=" + response);
			if (debug) { Log.d(TAG, Logger.descName()); }
			
			willHideProgress = true;
			Intent i = new Intent(MainActivity.this, SearchByMapActivity.class);

			if (debug) { Log.d(TAG, Logger.desc() + "putting bundle..."); }
			Log.d("propertiesTest", "propertiesTest");
			
			Log.d("propertiesTest", "=" + DataCache.get(requestUrl, MainActivity.this));
			i.putExtra(Constants.BUNDLE_PARAM_REQUEST_URL, requestUrl);
			if (debug) { Log.d(TAG, Logger.desc() + "putting bundle... done"); }
			startActivity(i);

			if (debug) { Log.d(TAG, Logger.descName() + "starting SearchByMapActivity..."); }
		}

		public void onCancel() {
			hideProgress();
		}

		public void onParserFail() {
			dismissSearchApartmentsProgressDialog();
		}

		public void onConnectionFail() {
			dismissSearchApartmentsProgressDialog();
		}

		public void onNetworkConnectivityUnavailable() {
			dismissSearchApartmentsProgressDialog();
		};

		public void onUnknowError() {
			dismissSearchApartmentsProgressDialog();
		};
	};

	private Properties propertiesWithinDrawnArea;
	private Button findInAreaButton;
	
	/**
	 * Needs at least one drawn point. If any properties fall inside their box, ResultsActivity
	 * opens with those properties and the drawn points are cleared, so the next search needs a new
	 * drawing; the dialog then stays open until onResume. If no points were drawn or nothing
	 * matched, the dialog is dismissed and an alert explains which case it was.
	 */
	public View.OnClickListener findInAreaButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			searchApartmentsProgressDialog = ProgressDialog.show(MainActivity.this, Constants.WAIT_FOR_RESULTS_TITLE, Constants.WAIT_FOR_RESULTS_MSG, true,
					true, searchApartmentsProgressDialogCancelListener);
			Log.d("searchApartmentsProgressDialog", "searchApartmentsProgressDialog=" + searchApartmentsProgressDialog);
			
			if((SearchDrawMapOverlay.points != null) && (SearchDrawMapOverlay.points.size() > 0)) {
				propertiesWithinDrawnArea = null;
				calculatePropertiesWithinDrawnArea();
			
				if ((propertiesWithinDrawnArea != null) && (propertiesWithinDrawnArea.data.size() > 0)) {
					Intent i = new Intent(MainActivity.this, ResultsActivity.class);
		
					if (debug) { Log.d(TAG, Logger.desc() + "putting bundle..."); }
		
					i.putExtra(Constants.BUNDLE_PARAM_PROPERTIES_WITHIN_DRAWN_AREA, propertiesWithinDrawnArea);
		
					if (debug) { Log.d(TAG, Logger.desc() + "putting bundle... done"); }
					SearchDrawMapOverlay.points = null;
					startActivity(i);
					if (debug) { Log.d(TAG, Logger.descName() + "starting results activity..."); }
				} else {
					dismissSearchApartmentsProgressDialog();
					Util.createAlertDialogBuilder(MainActivity.this, Constants.NO_PROPERTIES_WITHIN_DRAWN_AREA_TITLE, 
								Constants.NO_PROPERTIES_WITHIN_DRAWN_AREA_MSG).show();
				}
			} else {
				dismissSearchApartmentsProgressDialog();
				Util.createAlertDialogBuilder(MainActivity.this, Constants.AREA_NOT_DRAWN_TITLE, 
					Constants.AREA_NOT_DRAWN_MSG).show();
			}
		}
	};
	
	private DialogInterface.OnCancelListener searchApartmentsProgressDialogCancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			// The request goes too, so the map screen does not open after all.
			cancelTask();
			dismissSearchApartmentsProgressDialog();
		}
	};
	
	private Button drawOnMapButton;
	
	/**
	 * Turning drawing off passes the map through MapUtil.clearMap. Turning it on adds a new
	 * SearchDrawMapOverlay each time.
	 */
	public View.OnClickListener drawOnMapButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (isDrawMode) {
				isDrawMode = false;
				mapView = MapUtil.clearMap(mapView);
				drawOnMapButton.setText(Constants.DRAWING_DISABLED);
			} else {
				isDrawMode = true;
				initMapOverlay();
				drawOnMapButton.setText(Constants.DRAWING_ENABLED);
			}
		}
	};

	/**
	 * Criteria mode and map mode are exact opposites: each one shows the views the other hides and
	 * swaps the two button colors.
	 */
	private void setSearchByCriteriaViews() {
		searchByCriteriaButton.setBackgroundColor(getResources().getColor(R.color.toggle_active));
		searchByMapButton.setBackgroundColor(getResources().getColor(R.color.dark_red));
		idScrollerMain.setVisibility(View.VISIBLE);
		searchAndFavoritesContainer.setVisibility(View.VISIBLE);
		controlButtonsContainer.setVisibility(View.GONE);
		mapView.setVisibility(View.GONE);
	}

	private void setSearchByMapViews() {
		searchByCriteriaButton.setBackgroundColor(getResources().getColor(R.color.dark_red));
		searchByMapButton.setBackgroundColor(getResources().getColor(R.color.toggle_active));
		idScrollerMain.setVisibility(View.GONE);
		searchAndFavoritesContainer.setVisibility(View.GONE);
		controlButtonsContainer.setVisibility(View.VISIBLE);
		mapView.setVisibility(View.VISIBLE);
	}

	/**
	 * GeoPoint takes latitude and longitude in microdegrees, so the Constants values are passed as
	 * ints. The map is centered there at zoom level 4.
	 */
	public void initMap() {		
    	mapView.setBuiltInZoomControls(true);
		MapController mc = mapView.getController();
	
	    GeoPoint initialPoint = new GeoPoint(Constants.INIT_X.intValue(), Constants.INIT_Y.intValue());
	    mc.setCenter(initialPoint);
	    mc.animateTo(initialPoint);
	    mc.setZoom(4);
	}

	private Properties properties;
	
	/**
	 * The overlay is set up with the current drawing flag and added on top of any overlays already
	 * on the map.
	 */
	public void initMapOverlay() {
		SearchDrawMapOverlay searchDrawMapOverlay = new SearchDrawMapOverlay();
		searchDrawMapOverlay.init(this, isDrawMode);	
	    mapView.getOverlays().add(searchDrawMapOverlay);
	}

	/**
	 * The field is set to null only after dismiss succeeds. If dismiss throws, the error is logged
	 * and the field keeps the dialog.
	 */
	private void dismissSearchApartmentsProgressDialog() {
		if (searchApartmentsProgressDialog != null) {
			try {
				searchApartmentsProgressDialog.dismiss();
				searchApartmentsProgressDialog = null;
			} catch(Exception e) {
				Log.w(TAG, Logger.desc() + "Can't dismiss progress dialog! Exception: ", e);
			}
		}
	}
	
	/**
	 * Filters by the bounding box of the drawn points, not by the drawn shape itself. It reads
	 * properties, which only a result from PROPERTY_PROVIDER_REQUEST_CODE sets.
	 */
	private void calculatePropertiesWithinDrawnArea() {
		Log.d("SearchDrawMapOverlay.points", "SearchDrawMapOverlay.points=" + SearchDrawMapOverlay.points);
		if((SearchDrawMapOverlay.points == null) || (SearchDrawMapOverlay.points.size() <= 0)) {		
			return;
		}
		
		propertiesWithinDrawnArea = new Properties();
		// The extreme starting values mean the first point sets all four bounds. For example,
		// points (40.0, -74.0) and (40.2, -73.8) give a latitude range of 40000000 to 40200000 and
		// a longitude range of -74000000 to -73800000.
		int maxLat = Integer.MIN_VALUE; 
		int minLat = Integer.MAX_VALUE;
		int maxLon = Integer.MIN_VALUE; 
		int minLon = Integer.MAX_VALUE;
		
		// bounding box of the drawn area
		for(GeoPoint pointWithinDrawnArea : SearchDrawMapOverlay.points) {
			int lat = pointWithinDrawnArea.getLatitudeE6();
			int lon = pointWithinDrawnArea.getLongitudeE6();
			
			maxLat = Math.max(lat, maxLat);
			minLat = Math.min(lat, minLat);
			maxLon = Math.max(lon, maxLon);
			minLon = Math.min(lon, minLon);
		}
		Log.d("MAXIMUMS", "maxLat=" + maxLat + " minLat=" + minLat + " maxLon=" + maxLon + " minLon" + minLon);
		
		Log.d("requestUrl u calc", "requestUrl u calc=" + requestUrl);
		Log.d("properties u calc", "properties u calc=" + properties);
		
		for(Property property : properties.data) {
			// Degrees are turned into microdegrees to match GeoPoint. For example "40.1" gives
			// 40100000, and the cast truncates toward zero. A property whose coordinates are
			// missing or aren't numbers cannot lie within the area and is skipped.
			int lat, lon;
			try {
				lat = (int)(Double.valueOf(property.latitude) * 1E6);
				lon = (int)(Double.valueOf(property.longitude) * 1E6);
			} catch (RuntimeException e) {
				continue;
			}
			
			// The comparisons are strict, so a property exactly on an edge of the box is left out.
			// With the box above, a property at 40.1, -73.9 is kept, but one at 40.2, -73.9 is
			// not.
			if((lat < maxLat) && (lat > minLat) && 
					(lon < maxLon) && (lon > minLon)) {
				propertiesWithinDrawnArea.data.add(property);
			}
		}
		Log.d("propertiesWithinDrawnArea", "propertiesWithinDrawnArea=" + propertiesWithinDrawnArea);
	}
}
