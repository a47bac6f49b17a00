/*
 * Shows one property on three tabs (Info, Details and Map) and lets the user mark it as a
 * favourite, call its numbers, ask about availability and get a driving route to it. The property
 * arrives as a serialized extra or from saved state. Features and floorplans come from DataService
 * callbacks unless saved state already holds them, and onSaveInstanceState writes them back with
 * the active tab. setChecked is the one place that switches tabs: leaving Map stops location
 * updates and hides the GPS popup, and entering Map rebuilds the map and popup. A tap on the GPS
 * button starts location updates, and each fix passes through MyLocationListener into updateMap,
 * which redraws the markers, fits both points on screen and requests a route in the background.
 */
package com.quataren.aa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.quataren.aa.adapter.GridAdapter;
import com.quataren.aa.comm.Callback;
import com.quataren.aa.common.Constants;
import com.quataren.aa.common.FileUtil;
import com.quataren.aa.common.Logger;
import com.quataren.aa.common.MapUtil;
import com.quataren.aa.common.StringUtil;
import com.quataren.aa.common.Util;
import com.quataren.aa.db.PropertyRepository;
import com.quataren.aa.googledirections.GoogleParser;
import com.quataren.aa.googledirections.Route;
import com.quataren.aa.googledirections.RouteOverlay;
import com.quataren.aa.imagedownloader.ImageDownloader2;
import com.quataren.aa.model.AbstractData;
import com.quataren.aa.model.Feature;
import com.quataren.aa.model.Features;
import com.quataren.aa.model.Floorplan;
import com.quataren.aa.model.Floorplans;
import com.quataren.aa.model.Image;
import com.quataren.aa.model.Images;
import com.quataren.aa.model.Property;
import com.quataren.aa.overlay.MyItemizedOverlay;
import com.quataren.aa.service.DataService;
import com.quataren.rb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs a serialized Property under BUNDLE_PARAM_PROPERTY in the saved state or the launching
 * intent; without one the activity finishes straight away and builds no views.
 */
public class DetailsActivity extends BasicActivity {
	private static final String TAG = Logger.getClassTag(DetailsActivity.class);
	/**
	 * Read only in MyLocationListener.onLocationChanged, where it gates the detailed text logged
	 * for each fix.
	 */
	private static final boolean debug = Logger.isDebugMode(MainActivity.class);

	public static final String BUNDLE_PARAM_PROPERTY = "property";
	private static final String BUNDLE_PARAM_FEATURES = "features";
	private static final String BUNDLE_PARAM_FLOORPLANS = "floorplans";
	/**
	 * Holds 0 for Info, 1 for Details or 2 for Map. A bundle without this key gives 0 from getInt,
	 * so a first launch opens on Info.
	 */
	private static final String BUNDLE_PARAM_TAB_ACTIVE = "tabActive";

	private Property property;
	/**
	 * Both stay null until the service callback delivers data or saved state restores it;
	 * onSaveInstanceState stores only the ones that are non-null.
	 */
	private Features features;
	private Floorplans floorplans;

	private View info;
	private View details;
	private ToggleButton toggleInfo;
	private ToggleButton toggleDetails;
	private ToggleButton toggleMap;

	private ProgressBar pbFloorPlans;
	private ProgressBar pbFeatures;

	/**
	 * Set while setChecked changes the toggles itself, so the onCheckedChanged calls this causes
	 * do not call setChecked again.
	 */
	private boolean ignoreToggleClicks;

	private Button buttonCheckAvailability;

	private View propertyDescriptionTitle;
	private TextView propertyDescription;
	private View floorplansTitle;
	private LinearLayout floorplansHolder;
	private LayoutInflater layoutInflater;
	private View featuresTitle;
	private LinearLayout featuresHolder;

	// Info elements
	private TextView title;
	private TextView price;
	private ImageView star;
	private ImageView image;
	private LinearLayout phoneHolder;
	private LinearLayout tollFreeHolder;
	private LinearLayout mobileHolder;
	private TextView phone;
	private TextView tollFree;
	private TextView mobile;

	// Details elements
	private TextView propertyName;
	private TextView address;
	private TextView cityStateZip;
	private TextView area;
	private TextView county;
	private TextView bedrooms;
	private TextView bathrooms;
	private TextView prices;

	private MapView map;
	/**
	 * Set by initMap in microdegrees. It is null when the property's coordinates could not be
	 * parsed, and then updateMap adds no apartment marker and requests no route.
	 */
	private GeoPoint apartmentPoint;
	private Drawable apartmentImage;
	/**
	 * Replaced with a new object on every fix; the route task compares its own start point against
	 * it by identity to detect a newer fix.
	 */
	protected GeoPoint currentPoint;

	private MyLocationOverlay myLocationOverlay;
	/**
	 * Shown by the GPS button and dismissed on the first fix, on cancel, or when neither location
	 * provider is enabled.
	 */
	private ProgressDialog mapProgressDialog = null;

	private PopupWindow popupWindow = null;
	Button searchBtn = null;

	private RelativeLayout idDetailsContainer;

	Intent locatorService = null;

	AlertDialog alertDialog = null;

	/**
	 * Best accuracy in metres recorded by updateLocationCurrent. It starts at Float.MAX_VALUE so
	 * the first fix always counts as an improvement, and nothing in this class resets it.
	 */
	protected float accuracy = Float.MAX_VALUE;
	protected double currentLatitude;
	protected double currentLongitude;
	protected String lat = "";
	protected String lng = "";
	protected Long time;

	/**
	 * The listener and the manager are both non-null only while locating. stopLocating sets them
	 * to null, and the route task reads a null manager as a sign that locating has stopped.
	 */
	protected MyLocationListener location_listener;
	protected LocationManager location_manager;
	protected boolean finish_get_location;
	/**
	 * The most accurate fix so far, kept by updateLocation.
	 */
	protected Location _location;

	/**
	 * Created with the activity as its context when the field is initialised; isFavorite and the
	 * star listener both read and write favourites through it.
	 */
	private PropertyRepository propertyRepository = new PropertyRepository(
			DetailsActivity.this);
	public static boolean isLocationScanning;

	private Button gpsButton;

	public boolean isRoutePossible = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		// Saved state takes precedence over the intent, so after recreation the saved tab,
		// features and floorplans are used. If there are no intent extras either, getSerializable
		// is called on null, the exception is caught and logged, property stays null and the
		// activity finishes.
		Bundle bundle = savedInstanceState;
		if (bundle == null) {
			bundle = getIntent().getExtras();
		}

		try {
			property = (Property) bundle.getSerializable(BUNDLE_PARAM_PROPERTY);
		} catch (Exception e) {
			Log.w(TAG, Logger.descName() + "Can't calculate property!"
					+ " Exception: ", e);
		}
		if (property == null) {
			Log.e(TAG, Logger.descName() + "Property must be defined!");
			finish();
		} else {
			// A failed cast here is only logged; the field stays null and the data is fetched
			// again further down.
			try {
				features = (Features) bundle.getSerializable(BUNDLE_PARAM_FEATURES);
			} catch (Exception e) {
				Log.w(TAG, Logger.descName() + "Can't calculate features!"
						+ " Exception: ", e);
			}
			try {
				floorplans = (Floorplans) bundle.getSerializable(BUNDLE_PARAM_FLOORPLANS);
			} catch (Exception e) {
				Log.w(TAG, Logger.descName() + "Can't calculate floorplans!"
						+ " Exception: ", e);
			}

			// Action Bar
			title = (TextView) findViewById(R.id.idTitle);
			title.setText(property.propertyName);

			price = (TextView) findViewById(R.id.idPrice);
			price.setText(StringUtil.formatPrices(
					DetailsActivity.this, property.minPrice, property.maxPrice));

			star = (ImageView) findViewById(R.id.idStar);
			star.setOnClickListener(starClickListener);

			// The favourite state comes from the repository each time the screen is created and is
			// not kept in the bundle.
			boolean fav = isFavorite(property.propertyID);
			Log.d("is favorite?", "is favorite? " + fav);

			setupStar(fav);

			toggleInfo = (ToggleButton) findViewById(R.id.idToggleInfo);
			toggleInfo.setOnCheckedChangeListener(listenerToggle);

			toggleDetails = (ToggleButton) findViewById(R.id.idToggleDetails);
			toggleDetails.setOnCheckedChangeListener(listenerToggle);

			toggleMap = (ToggleButton) findViewById(R.id.idToggleMap);
			toggleMap.setOnCheckedChangeListener(listenerToggle);

			// The Info container
			info = findViewById(R.id.idInfo);
			image = (ImageView) findViewById(R.id.idImage);
			image.setOnClickListener(listenerImage);
			ProgressBar pb = (ProgressBar) findViewById(R.id.idProgressBar);
			// A true result hides the spinner at once. Otherwise the spinner stays visible until
			// the download shows the image and hides it.
			if (ImageDownloader2.getInstance().download(
					DetailsActivity.this, property.defaultImage, image, pb, false, true,
					System.currentTimeMillis(), false, true)) {
				pb.setVisibility(View.GONE);
			} else {
				pb.setVisibility(View.VISIBLE);
			}
			phoneHolder = (LinearLayout) findViewById(R.id.idPhoneHolder);
			phone = (TextView) findViewById(R.id.idPhone);
			// Each contact row becomes visible only when its number is non-empty, and its click
			// listener dials a copy of the number cleaned by OnPhoneClickListener.
			if (!StringUtil.isEmpty(property.phone)) {
				phoneHolder.setVisibility(View.VISIBLE);
				phoneHolder.setOnClickListener(
						new OnPhoneClickListener(property.phone));
				phone.setText(property.phone);
			}
			tollFreeHolder = (LinearLayout) findViewById(R.id.idTollFreeHolder);
			tollFree = (TextView) findViewById(R.id.idTollFree);
			if (!StringUtil.isEmpty(property.tollFree)) {
				tollFreeHolder.setVisibility(View.VISIBLE);
				tollFreeHolder.setOnClickListener(
						new OnPhoneClickListener(property.tollFree));
				tollFree.setText(property.tollFree);
			}
			mobileHolder = (LinearLayout) findViewById(R.id.idMobileHolder);
			mobile = (TextView) findViewById(R.id.idMobile);
			if (!StringUtil.isEmpty(property.mobile)) {
				mobileHolder.setVisibility(View.VISIBLE);
				mobileHolder.setOnClickListener(
						new OnPhoneClickListener(property.mobile));
				mobile.setText(property.mobile);
			}

			// The Details (details parts and description) container
			details = findViewById(R.id.idDetails);
			propertyName = (TextView) findViewById(R.id.idPropertyName);
			propertyName.setText(StringUtil.removeSpecialHtmlCharacters(
					property.propertyName));
			address = (TextView) findViewById(R.id.idAddress);
			address.setText(StringUtil.removeSpecialHtmlCharacters(
					property.address1));
			cityStateZip = (TextView) findViewById(R.id.idCityStateZip);
			cityStateZip.setText(StringUtil.removeSpecialHtmlCharacters(
					GridAdapter.buildCityStateZip(DetailsActivity.this,
							property)));
			area = (TextView) findViewById(R.id.idArea);
			area.setText(StringUtil.removeSpecialHtmlCharacters(
					property.area));
			county = (TextView) findViewById(R.id.idCounty);
			county.setText(StringUtil.removeSpecialHtmlCharacters(
					property.county));
			bedrooms = (TextView) findViewById(R.id.idBedrooms);
			// Both bounds go through stripZeros before formatting. formatBedroomsBathrooms chooses
			// between the short and the full format resource.
			bedrooms.setText(StringUtil.formatBedroomsBathrooms(
					DetailsActivity.this,
					StringUtil.stripZeros(property.minBDR),
					StringUtil.stripZeros(property.maxBDR),
					R.string.format_bedrooms_short,
					R.string.format_bedrooms));
			bathrooms = (TextView) findViewById(R.id.idBathrooms);
			bathrooms.setText(StringUtil.formatBedroomsBathrooms(
					DetailsActivity.this,
					StringUtil.stripZeros(property.minBth),
					StringUtil.stripZeros(property.maxBth),
					R.string.format_bathrooms_short,
					R.string.format_bathrooms));
			prices = (TextView) findViewById(R.id.idPrices);
			prices.setText(StringUtil.formatPrices(
					DetailsActivity.this, property.minPrice, property.maxPrice));

			propertyDescriptionTitle = findViewById(R.id.idPropertyDescriptionTitle);
			propertyDescription = (TextView) findViewById(R.id.idPropertyDescription);
			// When the notes are empty, the description and its title are both hidden.
			if (!StringUtil.isEmpty(property.notes)) {
				propertyDescription.setText(StringUtil.removeSpecialHtmlCharacters
						(property.notes));
			} else {
				propertyDescriptionTitle.setVisibility(View.GONE);
				propertyDescription.setVisibility(View.GONE);
			}

			floorplansTitle = findViewById(R.id.idFloorplansTitle);
			floorplansHolder = (LinearLayout) findViewById(R.id.idFloorplansHolder);
			// Hidden by the matching callback's onSuccess once the rows are built; the failure
			// callbacks hide only the section title.
			pbFloorPlans = (ProgressBar) findViewById(R.id.idProgressBarRentsAndFloorplans);
			featuresTitle = findViewById(R.id.idFeaturesTitle);

			featuresHolder = (LinearLayout) findViewById(R.id.idFeaturesHolder);
			pbFeatures = (ProgressBar) findViewById(R.id.idProgressBarFeaturesAndAmenities);

			map = (MapView) findViewById(R.id.idMap);
			idDetailsContainer = (RelativeLayout) findViewById(R.id.idDetailsContainer);

			// initMap runs even when another tab will be active, so the marker and the popup exist
			// before setChecked; choosing tab 2 makes setChecked call initMap a second time.
			initMap();

			final int activeTab = bundle.getInt(BUNDLE_PARAM_TAB_ACTIVE);
			setChecked(activeTab);

			buttonCheckAvailability = (Button) findViewById(R.id.idCheckAvailability);
			buttonCheckAvailability.setOnClickListener(listenerCheckAvailability);

			// A restored bundle that already holds features or floorplans skips that request and
			// shows them from the bundle, so each section is fetched at most once per launch.
			if (features == null) {
				DataService.getAmenitiesAndFeatures(DetailsActivity.this,
						callbackFeatures, property.propertyID);
			} else {
				callbackFeatures.onSuccess(features);
			}
			if (floorplans == null) {
				DataService.getRentsAndrFloorplans(DetailsActivity.this,
						callbackFloorplans, property.propertyID);
			} else {
				callbackFloorplans.onSuccess(floorplans);
			}
			// Requested on every creation, because the result is not kept in the bundle;
			// callbackImages only downloads image files that are not already stored.
			DataService.getImages(DetailsActivity.this,
					callbackImages, property.propertyID);
		}
	}

	/**
	 * Shows the tab 0 (Info), 1 (Details) or 2 (Map), checks its toggle and unchecks the other
	 * two; any other value changes nothing. A tap on the Info toggle while it is checked unchecks
	 * it, but the listener ignores isChecked, calls setChecked(0) and checks it again, so one
	 * toggle always stays checked.
	 */
	private void setChecked(int whichToSet) {
		ignoreToggleClicks = true;
		switch (whichToSet) {
		case 0:
			info.setVisibility(View.VISIBLE);
			details.setVisibility(View.GONE);
			// Leaving the map stops location updates, which also makes any route request still
			// running discard its result.
			stopLocating();
			hideNavigationPopupWindow();
			map.setVisibility(View.GONE);
			toggleInfo.setChecked(true);
			toggleDetails.setChecked(false);
			toggleMap.setChecked(false);
			break;
		case 1:
			info.setVisibility(View.GONE);
			details.setVisibility(View.VISIBLE);
			stopLocating();
			hideNavigationPopupWindow();
			map.setVisibility(View.GONE);
			toggleInfo.setChecked(false);
			toggleDetails.setChecked(true);
			toggleMap.setChecked(false);
			break;
		case 2:
			info.setVisibility(View.GONE);
			details.setVisibility(View.GONE);
			map.setVisibility(View.VISIBLE);
			// initMap clears every overlay, so a start point or route drawn earlier disappears
			// each time the Map tab is entered.
			initMap();
			showNavigationPopupWindow();
			toggleInfo.setChecked(false);
			toggleDetails.setChecked(false);
			toggleMap.setChecked(true);
			break;
		}
		ignoreToggleClicks = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(BUNDLE_PARAM_PROPERTY, property);
		// The tab index is stored as a boxed Integer and read back in onCreate with getInt.
		if (toggleInfo.isChecked()) {
			outState.putSerializable(BUNDLE_PARAM_TAB_ACTIVE, 0);
		} else if (toggleDetails.isChecked()) {
			outState.putSerializable(BUNDLE_PARAM_TAB_ACTIVE, 1);
		} else if (toggleMap.isChecked()) {
			outState.putSerializable(BUNDLE_PARAM_TAB_ACTIVE, 2);
		}
		// Sections whose request has not finished are left out, so they are requested again after
		// recreation.
		if (features != null) {
			outState.putSerializable(BUNDLE_PARAM_FEATURES, features);
		}
		if (floorplans != null) {
			outState.putSerializable(BUNDLE_PARAM_FLOORPLANS, floorplans);
		}
		super.onSaveInstanceState(outState);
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

	/**
	 * Each floorplan becomes a block framed by spacer rows, with backgrounds alternating from
	 * white: the first plan is white, the second gray, the third white. Rows whose value is empty
	 * are skipped, and the image row appears only when the plan has an image URL.
	 */
	private void populateFloorplans() {
		if (floorplans != null) {
			boolean useWhiteBackground = true;
			for (Floorplan fp : floorplans.data) {
				addSpace(floorplansHolder, useWhiteBackground);
				addFloorplanItem(getString(R.string.floorplan_plan), fp.name,
						useWhiteBackground);
				addFloorplanItem(getString(R.string.floorplan_bedrooms),
						fp.bedrooms, useWhiteBackground);
				addFloorplanItem(getString(R.string.floorplan_bathrooms),
						fp.bathrooms, useWhiteBackground);
				addFloorplanItem(getString(R.string.floorplan_sqft),
						fp.sqFt, useWhiteBackground);
				addFloorplanItem(getString(R.string.floorplan_rents),
						fp.rent, useWhiteBackground, true);
				addFloorplanItem(getString(R.string.floorplan_deposit),
						fp.deposit, useWhiteBackground, true);
				addFloorplanItem(getString(R.string.floorplan_style),
						fp.style, useWhiteBackground);
				addFloorplanItem(getString(R.string.floorplan_images),
						R.string.floorplan_images_label, useWhiteBackground,
						fp.image, fp.name);
				addSpace(floorplansHolder, useWhiteBackground);

				useWhiteBackground = !useWhiteBackground;
			}
		}
	}

	/**
	 * The inflater is fetched once and cached in layoutInflater. Inflating with attachToRoot false
	 * applies the container's layout parameters, and the view is then added to the container
	 * directly.
	 */
	private void addSpace(LinearLayout container, boolean useWhiteBackground) {
		if (layoutInflater == null) {
			layoutInflater = getLayoutInflater();
		}
		View v = layoutInflater.inflate(R.layout.vertical_space,
				container, false);
		v.setBackgroundColor(getResources().getColor(
				useWhiteBackground ? R.color.white : R.color.floorplans_gray));
		container.addView(v);
	}

	private void addFloorplanItem(String label, String value,
			boolean useWhiteBackground) {
		addFloorplanItem(label, value, useWhiteBackground, false);
	}

	/**
	 * Adds nothing when the value is empty. A money amount is put through the
	 * R.string.money_amount format resource before it is shown.
	 */
	private void addFloorplanItem(String label, String value,
			boolean useWhiteBackground, boolean isMoneyAmount) {
		if (!StringUtil.isEmpty(value)) {
			if (layoutInflater == null) {
				layoutInflater = getLayoutInflater();
			}
			View v = layoutInflater.inflate(R.layout.floorplan_item,
					floorplansHolder, false);
			v.setBackgroundColor(getResources().getColor(
					useWhiteBackground ? R.color.white : R.color.floorplans_gray));
			((TextView) v.findViewById(R.id.idLabel)).setText(label);
			((TextView) v.findViewById(R.id.idValue)).setText(
					isMoneyAmount ? String.format(getString(R.string.money_amount),
							value) : value);
			floorplansHolder.addView(v);
		}
	}

	/**
	 * Shows the string resource value as a clickable dark red label that opens
	 * FloorplanImageActivity with the image URL and the plan name. It also downloads the image in
	 * advance unless a file with the name from ImageDownloader2.getImageName is already stored.
	 */
	private void addFloorplanItem(String label, int value,
			boolean useWhiteBackground, final String imageUrl, final String imageName) {
		if (!StringUtil.isEmpty(imageUrl)) {
			if (layoutInflater == null) {
				layoutInflater = getLayoutInflater();
			}
			View v = layoutInflater.inflate(R.layout.floorplan_item,
					floorplansHolder, false);
			v.setBackgroundColor(getResources().getColor(
					useWhiteBackground ? R.color.white : R.color.floorplans_gray));
			((TextView) v.findViewById(R.id.idLabel)).setText(label);
			TextView tv = (TextView) v.findViewById(R.id.idValue);
			tv.setText(value);
			tv.setTextColor(getResources().getColor(R.color.dark_red));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d(TAG, Logger.descName());
					Intent i = new Intent(DetailsActivity.this,
							FloorplanImageActivity.class);
					i.putExtra(FloorplanImageActivity.BUNDLE_PARAM_IMAGE_URL,
							imageUrl);
					i.putExtra(FloorplanImageActivity.BUNDLE_PARAM_IMAGE_NAME,
							imageName);
					startActivity(i);
				}
			});
			floorplansHolder.addView(v);
			// Download only if file does not exist
			if (!FileUtil.fileExist(DetailsActivity.this,
					ImageDownloader2.getImageName(imageUrl))) {
				ImageDownloader2.getInstance().forceDownload(
						DetailsActivity.this, imageUrl, null, null, 0L, true, false);
			}
		}
	}

	/**
	 * A group header is added whenever a feature's groupName differs from that of the feature
	 * before it, so a group is shown together only when its features are next to each other. For
	 * example, groups A, A, B, A produce the headers A, B, A.
	 */
	private void populateFeatures() {
		if (features != null) {
			Feature prev = null;
			for (Feature f : features.data) {
				if (prev == null || !prev.groupName.equals(f.groupName)) {
					addFeatureGroup(f.groupName);
				}
				addFeatureName(f.featureName);
				prev = f;
			}
		}
	}

	private void addFeatureGroup(String groupName) {
		if (layoutInflater == null) {
			layoutInflater = getLayoutInflater();
		}
		// The group name is put into the R.string.feature_group format and the result is parsed as
		// HTML, so markup in that resource styles the header. Feature names are cleaned with
		// removeSpecialHtmlCharacters and are not parsed as HTML.
		View v = layoutInflater.inflate(R.layout.feature_group,
				featuresHolder, false);
		((TextView) v.findViewById(R.id.idFeatureGroup)).setText(
				Html.fromHtml(String.format(getString(R.string.feature_group),
						groupName)));
		featuresHolder.addView(v);
	}

	private void addFeatureName(String featureName) {
		if (layoutInflater == null) {
			layoutInflater = getLayoutInflater();
		}
		View v = layoutInflater.inflate(R.layout.feature_name,
				featuresHolder, false);
		String displayName = StringUtil.removeSpecialHtmlCharacters(
				featureName);
		((TextView) v.findViewById(R.id.idFeatureName)).setText(
				String.format(getString(R.string.feature_name), displayName));
		featuresHolder.addView(v);
	}

	/**
	 * Runs from onCreate and again each time the Map tab is selected. Every run dismisses the popup
	 * already showing, builds a new GPS button and popup and replaces the map's overlays with the
	 * apartment's.
	 */
	private void initMap() {
		// The popup now showing must be dismissed before setPopupWindow replaces the popupWindow
		// field; after that nothing refers to the old popup and it could no longer be dismissed.
		hideNavigationPopupWindow();
		MapUtil.clearMap(map);
		setGpsButton();
		setPopupWindow();

		try {
			// The coordinate strings are converted to integer microdegrees by multiplying by 1E6
			// and truncating; for example "32.5" becomes 32500000 and "-86.25" becomes -86250000.
			// A missing or malformed value lands in the catch below, and the map is left cleared
			// with no marker.
			final GeoPoint p = new GeoPoint(
					(int) (Double.parseDouble(property.latitude) * 1E6),
					(int) (Double.parseDouble(property.longitude) * 1E6));
			apartmentPoint = p;
			final MapController mc = map.getController();
			mc.setCenter(p);
			mc.animateTo(p);
			// A fixed zoom level; updateMap later changes the zoom to fit both points.
			mc.setZoom(14);
			final List<Overlay> mapOverlays = map.getOverlays();
			apartmentImage = getResources().getDrawable(R.drawable.apartment);
			mapOverlays.add(getMyItemizedOverlay(p, apartmentImage,
					property.propertyName, property));
		} catch (Exception e) {
			Log.e(TAG, Logger.desc() + "Can't center map!"
					+ " Exception: ", e);
		}
	}

	/**
	 * Builds an overlay that holds one item, using the name as its title and
	 * GridAdapter.buildAddress as its text.
	 */
	private MyItemizedOverlay getMyItemizedOverlay(GeoPoint point,
			Drawable drawable, String name, Property prop) {
		final MyItemizedOverlay myItemizedOverlay = new MyItemizedOverlay(
				drawable, this);
		final OverlayItem overlayitem = new OverlayItem(point, name,
				GridAdapter.buildAddress(DetailsActivity.this, prop));
		myItemizedOverlay.addOverlay(overlayitem);
		return myItemizedOverlay;
	}

	private void setupStar(boolean isFavorite) {
		if (isFavorite) {
			star.setImageResource(R.drawable.star_full);
		} else {
			star.setImageResource(R.drawable.star_blank);
		}
	}

	private View.OnClickListener listenerCheckAvailability = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(DetailsActivity.this, CheckAvailabilityActivity.class);
			i.putExtra(CheckAvailabilityActivity.BUNDLE_PARAM_PROPERTY_ID, property.propertyID);
			startActivity(i);
		}
	};

	/**
	 * The listener ignores isChecked and only identifies which toggle changed; ignoreToggleClicks
	 * stops the changes that setChecked makes itself from coming back here.
	 */
	private CompoundButton.OnCheckedChangeListener listenerToggle = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!ignoreToggleClicks) {
				if (buttonView == toggleInfo) {
					setChecked(0);
				} else if (buttonView == toggleDetails) {
					setChecked(1);
				} else if (buttonView == toggleMap) {
					setChecked(2);
				}
			}
		}
	};

	private View.OnClickListener listenerImage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(DetailsActivity.this, GalleryActivity.class);
			i.putExtra(GalleryActivity.BUNDLE_PARAM_PROPERTY_ID, property.propertyID);
			startActivity(i);
		}
	};

	private Callback callbackFeatures = new Callback() {
		@Override
		public void onSuccess(AbstractData response) {
			try {
				features = (Features) response;
				populateFeatures();
				pbFeatures.setVisibility(View.GONE);
			} catch (Exception e) {
				Log.w(TAG, Logger.desc() + "Can't handle features!"
						+ " Exception: ", e);
				featuresTitle.setVisibility(View.GONE);
			}
			// Also covers a null response: the cast of null succeeds, populateFeatures does
			// nothing, the spinner is hidden and this check hides the title.
			if (features == null || features.data == null
					|| features.data.size() == 0) {
				featuresTitle.setVisibility(View.GONE);
			}
		}

		@Override
		public void onCancel() {
			featuresTitle.setVisibility(View.GONE);
		}

		@Override
		public void onParserFail() {
			featuresTitle.setVisibility(View.GONE);
		}

		@Override
		public void onConnectionFail() {
			featuresTitle.setVisibility(View.GONE);
		}

		@Override
		public void onNetworkConnectivityUnavailable() {
			featuresTitle.setVisibility(View.GONE);
		}

		@Override
		public void onUnknowError() {
			featuresTitle.setVisibility(View.GONE);
		}
	};

	private Callback callbackFloorplans = new Callback() {
		@Override
		public void onSuccess(AbstractData response) {
			try {
				floorplans = (Floorplans) response;
				populateFloorplans();
				pbFloorPlans.setVisibility(View.GONE);
			} catch (Exception e) {
				Log.w(TAG, Logger.desc() + "Can't handle floorplans!"
						+ " Exception: ", e);
				floorplansTitle.setVisibility(View.GONE);
			}
			if (floorplans == null || floorplans.data == null
					|| floorplans.data.size() == 0) {
				floorplansTitle.setVisibility(View.GONE);
			}
		}

		@Override
		public void onCancel() {
			floorplansTitle.setVisibility(View.GONE);
		}

		@Override
		public void onParserFail() {
			floorplansTitle.setVisibility(View.GONE);
		}

		@Override
		public void onConnectionFail() {
			floorplansTitle.setVisibility(View.GONE);
		}

		@Override
		public void onNetworkConnectivityUnavailable() {
			floorplansTitle.setVisibility(View.GONE);
		}

		@Override
		public void onUnknowError() {
			floorplansTitle.setVisibility(View.GONE);
		}
	};

	private Callback callbackImages = new Callback() {
		@Override
		public void onSuccess(AbstractData response) {
			Images images = (Images) response;
			for (Image image : images.data) {
				// Download only if file does not exist
				if (!FileUtil.fileExist(DetailsActivity.this,
						ImageDownloader2.getImageName(image.image))) {
					ImageDownloader2.getInstance().forceDownload(
							DetailsActivity.this, image.image, null, null, 0L, true, false);
				}
			}
		}
	};

	/**
	 * Reads the favourite state from the repository at the moment of the tap rather than from the
	 * star image. The repository result is only logged, and the icon is switched in both cases.
	 */
	private View.OnClickListener starClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String propertyId = property.propertyID;

			boolean isFavorite = DetailsActivity.this.isFavorite(propertyId);
			if (isFavorite) {
				// Its already saved as favorite so should be deleted
				Log.d("delete from db", "Removing propertyId: " + propertyId + " from favorites...");
				boolean isDeleted = propertyRepository.deletePropertyId(propertyId);
				if (isDeleted) {
					Log.d("DB delete", "propertyId: " + propertyId + " was successfully removed from favorites!");
				} else {
					Log.d("DB deletion failed", "Deletion of propertyId: " + propertyId + " from favorites failed!");
				}

				// Set blank star
				star.setImageResource(R.drawable.star_blank);
			} else {
				Log.d("DB insert", "Saving propertyId: " + propertyId + " to favorites...");

				boolean isSaved = propertyRepository.savePropertyId(propertyId);
				if (isSaved) {
					Log.d("DB insertion succceeded", "propertyId: " + propertyId + " was successfully saved is favorites!");
				} else {
					Log.d("DB insertion failed", "Saving propertyId: " + propertyId + " to favorites failed!");
				}

				// Set full star
				star.setImageResource(R.drawable.star_full);
			}
		}
	};

	/**
	 * A property is a favourite when the repository finds a record for its ID.
	 */
	private boolean isFavorite(String propertyId) {
		Log.d("Current propertyId that will be searched in the db:", "Current propertyId that will be searched in the db: " + propertyId);

		return propertyRepository.findPropertyId(propertyId) != null;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Builds the directions request from decimal degrees; for example, a latitudeE6 of 32500000 is
	 * written as 32.5. A null start uses the destination as the origin. The request and parsing
	 * run synchronously in GoogleParser.parse, so this must not run on the UI thread; updateMap
	 * calls it from doInBackground.
	 */
	private Route directions(final GeoPoint start, GeoPoint dest) {
		GeoPoint origin = start;
		if (origin == null) {
			origin = dest;
		}

		String jsonURL = "http://maps.googleapis.com/maps/api/directions/json?";
		final StringBuffer sBuf = new StringBuffer(jsonURL);
		sBuf.append("origin=");
		sBuf.append(
				origin.getLatitudeE6() / 1E6);
		sBuf.append(',');
		sBuf.append(origin.getLongitudeE6() / 1E6);
		sBuf.append("&destination=");
		sBuf.append(dest.getLatitudeE6() / 1E6);
		sBuf.append(',');
		sBuf.append(dest.getLongitudeE6() / 1E6);
		sBuf.append("&sensor=true&mode=driving");

		Log.d("JSON DIRECTION MAP", "sBuf.toString()= " + sBuf.toString());

		GoogleParser parser = new GoogleParser(sBuf.toString());

		return parser.parse();
	}

	/**
	 * Does nothing while location_manager is set, so repeated taps neither register a second
	 * listener nor show the settings prompt again. The listener is created once and reused until
	 * stopLocating clears it.
	 */
	protected void startLocating() {
		if (location_listener == null)
			location_listener = new MyLocationListener();
		if (location_manager == null) {
			location_manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean isNetworkProviderEnabled = location_manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			boolean isGpsProviderEnabled = location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// The network provider is preferred. GPS is used only when network location is off,
			// and the settings prompt appears in that case even if GPS then starts. With both off,
			// only the prompt is shown: no location is coming, so the spinner goes and the next
			// tap checks the providers again.
			if (isNetworkProviderEnabled) {
				startLocating(LocationManager.NETWORK_PROVIDER);
			} else {
				showSettingsAlert(Constants.ENABLE_NETWORK_PROVIDER);
				if (isGpsProviderEnabled) {
					startLocating(LocationManager.GPS_PROVIDER);
				} else {
					dismissMapProgressDialog();
					location_manager = null;
				}
			}
		}
	}

	/**
	 * A minimum time and distance of 0 ask for every update; each update triggers updateMap and so
	 * another directions request.
	 */
	private void startLocating(String provider) {
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			Log.d("LocationManager.GPS_PROVIDER", "HAS BEEN STARTED");
		} else if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
			Log.d("LocationManager.NETWORK_PROVIDER", "HAS BEEN STARTED");
		}
		location_manager.requestLocationUpdates(provider, 0, 0, location_listener);
	}

	/**
	 * The Settings button opens the system location settings; locating goes on when the user comes
	 * back.
	 */
	public void showSettingsAlert(String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle("Settings");

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// On pressing Settings button
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
		});

		// On pressing cancel button
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	public void showAlert(String title, String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Both fields are set to null, so the next startLocating creates a new listener and checks the
	 * providers again. Route tasks still running see the null manager and drop their results.
	 */
	protected void stopLocating() {
		if (location_manager != null) {
			if (location_listener != null) {
				location_manager.removeUpdates(location_listener);
				location_listener.resetCnts();
				location_manager = null;
				location_listener = null;
			}
		}
	}

	/**
	 * Keeps a fix only if it is more accurate than the one already kept. For example, after a fix
	 * at 30 m, one at 50 m is ignored and one at 10 m replaces it.
	 */
	protected void updateLocation(Location location) {
		if (location == null)
			return;

		if (_location == null) {
			_location = location;
		} else if (location.getAccuracy() < _location.getAccuracy()) {
			_location = location;
		} else {
			return;
		}
		updateLocationCurrent();
	}

	/**
	 * Updates lat, lng, time and accuracy only when the kept fix beats the recorded accuracy.
	 * onLocationChanged then sets currentLatitude and currentLongitude to the newest fix, so the
	 * map follows the latest position while these fields keep the best one.
	 */
	protected void updateLocationCurrent() {
		if (_location == null)
			return;

		float accuracy = _location.getAccuracy();
		if (accuracy < this.accuracy) {
			currentLatitude = _location.getLatitude();
			currentLongitude = _location.getLongitude();
			this.accuracy = accuracy;
			time = _location.getTime();
			lat = Double.toString(currentLatitude);
			lng = Double.toString(currentLongitude);
		}
	}

	/**
	 * Runs on every fix delivered to MyLocationListener, so the map is rebuilt each time the
	 * position updates. Without the apartment's coordinates there is no marker to keep and no
	 * route.
	 */
	private void updateMap() {
		int minLat = Integer.MAX_VALUE;
		int maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE;
		int maxLon = Integer.MIN_VALUE;

		// Removes the previous start marker and route and adds the apartment marker back. If the
		// map has no overlays, for example because initMap could not parse the coordinates,
		// nothing is added.
		if (!map.getOverlays().isEmpty()) {
			map.getOverlays().clear();
			map.invalidate();
			if (apartmentPoint != null)
				map.getOverlays().add(getMyItemizedOverlay(apartmentPoint, apartmentImage, property.propertyName, property));
		}

		// Degrees are converted to integer microdegrees by truncation, as in initMap.
		currentPoint = new GeoPoint((int) (currentLatitude * 1E6), (int) (currentLongitude * 1E6 ));

		MapController mc = map.getController();

		List<GeoPoint>points = new ArrayList<GeoPoint>();
		if (apartmentPoint != null)
			points.add(apartmentPoint);
		points.add(currentPoint);

		// Finds the bounding box of the points. For the apartment at (32500000, -86250000) and the
		// user at (32600000, -86000000), the span is 100000 by 250000 and the centre is (32550000,
		// -86125000). Microdegree sums stay within 360000000, far below the int limit.
		for (GeoPoint point : points) {
			int lat = point.getLatitudeE6();
			int lon = point.getLongitudeE6();

			maxLat = Math.max(lat, maxLat);
			minLat = Math.min(lat, minLat);
			maxLon = Math.max(lon, maxLon);
			minLon = Math.min(lon, minLon);
		}

		mc.zoomToSpan(Math.abs(maxLat - minLat), Math.abs(maxLon - minLon));
		mc.animateTo(new GeoPoint( (maxLat + minLat)/2,
				(maxLon + minLon)/2 ));

		// Add start point to the map overlays
		final List<Overlay> mapOverlays = map.getOverlays();
		Drawable startPointImage = getResources().getDrawable(R.drawable.start_point);
		final MyItemizedOverlay myItemizedOverlay = new MyItemizedOverlay(
				startPointImage, this);

		// The marker's text gives the longitude first and then the latitude, both in microdegrees.
		final OverlayItem overlayitem = new OverlayItem(currentPoint,
				"Your Start Point: ",
				currentPoint.getLongitudeE6() + " " + currentPoint.getLatitudeE6());

		myItemizedOverlay.addOverlay(overlayitem);
		mapOverlays.add(myItemizedOverlay);

		// The directions request goes over the network, so it runs in the background and the
		// route or the alert follows on the UI thread. A result that a later fix, a left Map tab
		// or a closed screen (each stops locating) has overtaken is dropped.
		final GeoPoint start = currentPoint;
		final GeoPoint end = apartmentPoint;
		new AsyncTask<Void, Void, Route>() {
			@Override
			protected Route doInBackground(Void... params) {
				// Without an apartment point no request is made and null is returned, which
				// onPostExecute handles as no route.
				return end == null ? null : directions(start, end);
			}

			@Override
			protected void onPostExecute(Route route) {
				if (isFinishing() || location_manager == null || start != currentPoint) {
					return;
				}
				if (route != null) {
					isRoutePossible = true;
					// The route is drawn in green above the markers, and invalidate makes the map
					// redraw.
					final RouteOverlay routeOverlay = new RouteOverlay(route, Color.GREEN);
					routeOverlay.setCtx(DetailsActivity.this);
					mapOverlays.add(routeOverlay);
					map.invalidate();
				} else {
					// The flag keeps the user on the Map tab on the next Back (see onBackPressed),
					// which clears it, as does a later route found at the branch above.
					isRoutePossible = false;

					// Stopping here means no further fixes arrive, so the alert is not shown again
					// for each one.
					stopLocating();

					final AlertDialog.Builder builder = Util.createAlertDialogBuilder(
							DetailsActivity.this, Constants.CANNOT_DISPLAY_ROUTE,
							Constants.CANNOT_DISPLAY_ROUTE);
					builder.show();
				}
			}
		}.execute();
	}

	/**
	 * Keeps the best accuracy for each provider and counts fixes that did not improve it; these
	 * values only feed the debug text. The work for each fix is done by updateLocation, the
	 * coordinate fields and updateMap.
	 */
	protected class MyLocationListener implements LocationListener {
		private float oldAccuracyGps = Float.MAX_VALUE;
		private float oldAccuracyNetwork = Float.MAX_VALUE;
		private float oldAccuracy = Float.MAX_VALUE;
		public MyLocationListener() {

		}

		TextView tv;
		TextView tvOld;
		TextView tvAlt;
		TextView tvAltOld;

		public MyLocationListener(TextView tv, TextView tvOld, TextView tvAlt,
								  TextView tvAltOld) {
			this.tv = tv;
			this.tvOld = tvOld;
			this.tvAlt = tvAlt;
			this.tvAltOld = tvAltOld;
		}

		public void reset() {
			resetCnts();
			oldAccuracy = Float.MAX_VALUE;
			oldAccuracyGps = Float.MAX_VALUE;
			oldAccuracyNetwork = Float.MAX_VALUE;
		}

		/**
		 * Called by stopLocating. The best accuracies are kept, and only reset clears them.
		 */
		public void resetCnts() {
			cntGps = 0;
			cntNetwork = 0;
		}

		private int cntGps;
		private int cntNetwork;

		@Override
		public void onLocationChanged(final Location loc) {
			if (loc != null) {
				// The dialog is dismissed on every fix, not only the first;
				// dismissMapProgressDialog returns at once while no dialog has been created.
				dismissMapProgressDialog();
				String locationString = "";
				// Built before the counters below are updated, so the bracketed accuracy and cnt
				// show the values from before this fix.
				locationString += loc.getProvider()
						+ " @ "
						+ Util.getTimeFormatted(loc.getTime())
						+ ", la,lo: "
						+ "\n"
						+ loc.getLatitude()
						+ "\n"
						+ loc.getLongitude()
						+ (loc.hasAccuracy() ? "\n" + "+/-" + loc.getAccuracy()
						+ "m" + " (+/-" + (loc.getProvider().equals(LocationManager.GPS_PROVIDER) ? oldAccuracyGps : oldAccuracyNetwork) + "m)" : "")
						+ (loc.hasAltitude() ? "\n" + "altitude: "
						+ loc.getAltitude() + "m" : "")
						+ (loc.hasBearing() ? "\n" + "bearing: "
						+ loc.getBearing() + "degrees" : "")
						+ (loc.hasSpeed() ? "\n" + "speed: " + loc.getSpeed()
						+ "m/s" : "") + "\n"
						+ "cnt: "
						+ (loc.getProvider().equals(LocationManager.GPS_PROVIDER) ? cntGps
						: cntNetwork);

				// A fix that improves the provider's best accuracy resets its counter to 0; any
				// other fix increases it. GPS fixes at 20, 25, 25 and 15 m give counts 0, 1, 2 and
				// 0.
				if (loc.getProvider().equals(LocationManager.GPS_PROVIDER)) {
					if (loc.getAccuracy() < oldAccuracyGps) {
						oldAccuracyGps = loc.getAccuracy();
						cntGps = 0;
					} else {
						locationString += "\n" + "count: " + ++cntGps;
					}
				} else {
					if (loc.getAccuracy() < oldAccuracyNetwork) {
						oldAccuracyNetwork = loc.getAccuracy();
						cntNetwork = 0;
					} else {
						locationString += "\n" + "count: " + ++cntNetwork;
					}
				}
				oldAccuracy = loc.getAccuracy();

				// updateLocation runs before the coordinates are overwritten, and updateMap runs
				// last because it reads currentLatitude and currentLongitude.
				updateLocation(loc);
				finish_get_location = true;
				currentLatitude = loc.getLatitude();
				currentLongitude = loc.getLongitude();
				updateMap();
				if (debug) {
					Log.d(TAG, Logger.desc() + locationString);
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"The GPS provider: " + provider + " is disabled!",
					Toast.LENGTH_LONG);
			toast.show();
		}

		@Override
		public void onProviderEnabled(String provider) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"The GPS provider: " + provider + " is enabled!",
					Toast.LENGTH_LONG);
			toast.show();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// The toast shows the current coordinates through the Constants.GPS_STATUS_CHANGED
			// format.
			Toast toast = Toast.makeText(
					getApplicationContext(),
					String.format(Constants.GPS_STATUS_CHANGED, currentLatitude, currentLongitude),
					Toast.LENGTH_LONG);

			toast.show();
		}
	}

	/**
	 * The field is not set to null afterwards. dismiss can throw when the dialog's window is
	 * already gone, and the error is only logged.
	 */
	private void dismissMapProgressDialog() {
		if (mapProgressDialog != null) {
			try {
				mapProgressDialog.dismiss();
			} catch (Exception e) {
				Log.w(TAG, Logger.desc() + "Can't dismiss progress dialog!"
						+ " Exception: ", e);
			}
		}
	}

	/**
	 * Cancelling the dialog only dismisses it; location updates continue and the map keeps
	 * updating.
	 */
	private DialogInterface.OnCancelListener mapProgressDialogCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			dismissMapProgressDialog();
		}
	};

	private void showNavigationPopupWindow() {
		// Requires popupWindow to have been built by initMap. A map that is not in a window yet
		// (the Map tab restored in onCreate) shows it once it is attached.
		if (map.getWindowToken() != null) {
			popupWindow.showAtLocation(map, Gravity.RIGHT, 0, 0);
		} else {
			final PopupWindow popup = popupWindow;
			map.post(new Runnable() {
				public void run() {
					popup.showAtLocation(map, Gravity.RIGHT, 0, 0);
				}
			});
		}
	}

	/**
	 * popupWindow is null until initMap has run for the first time.
	 */
	private void hideNavigationPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * A new button is built on each call. The directions icon sits below the text, and a
	 * background colour of 0 is fully transparent.
	 */
	private void setGpsButton() {
		// Add gps icon drawable to our custom button
		Drawable androidDirectionsIcon = getResources().getDrawable(
				android.R.drawable.ic_menu_directions);

		gpsButton = new Button(this);
		gpsButton.setCompoundDrawablesWithIntrinsicBounds(
				null, null, null, androidDirectionsIcon);

		// Set button text
		gpsButton.setText(getResources().getString(R.string.gps));
		// Set font size
		gpsButton.setTextSize(getResources().getDimension(R.dimen.gps_popup_font_size));
		// Set button text color
		gpsButton.setTextColor(Color.BLACK);
		// Set the button background transparent
		gpsButton.setBackgroundColor(0);

		gpsButton.setOnClickListener(gpsButtonListener);
	}

	/**
	 * Must run after setGpsButton, because the popup's content is replaced with the gpsButton
	 * field. The width and height dimensions are floored to whole pixels.
	 */
	private void setPopupWindow() {
		double popupWidth = Math.floor(getResources().getDimension(R.dimen.gps_popup_width));
		double popupHeight = Math.floor(getResources().getDimension(R.dimen.gps_popup_height));

		popupWindow = new PopupWindow(
				map,
				(int) popupWidth,
				(int) popupHeight);

		popupWindow.setContentView(gpsButton);
	}

	private Button.OnClickListener gpsButtonListener = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is indeterminate and can be cancelled. A tap while locating is already
			// running shows a new dialog, and the next fix dismisses it.
			mapProgressDialog = ProgressDialog.show(DetailsActivity.this,
					Constants.LOADING_LOCATION, Constants.LOADING_LOCATION,
					true, true, mapProgressDialogCancelListener);

			finish_get_location = false;
			startLocating();
		}
	};

	private void addMapToContainer() {
		// Try to remove it
		removeMapFromContainer();

		map = MapUtil.createMapInstance(DetailsActivity.this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Position under a tab selector
		params.addRule(RelativeLayout.ABOVE, R.id.idCheckAvailability);
		params.addRule(RelativeLayout.BELOW, R.id.idTabs);

		map.setLayoutParams(params);

		idDetailsContainer.addView(map);
	}

	private void removeMapFromContainer() {
		if ((map != null) && (idDetailsContainer != null)) {
			idDetailsContainer.removeView(map);
		}
	}

	private void disableMyLocationOverlay() {
		myLocationOverlay.disableMyLocation();
		myLocationOverlay.disableCompass();
	}

	@Override
	public void onBackPressed()
	{
		Log.d("DetailsActivity.isRoutePossible", "isRoutePossible = " + isRoutePossible);

		// When no route could be built, the first Back reselects the Map tab instead of leaving
		// the activity; the next Back leaves.
		if (!isRoutePossible) {
			// stay on the map tab
			isRoutePossible = true;
			setChecked(2);
		} else {
			// let the system handle the back button
			super.onBackPressed();
		}
	}

	/**
	 * The number is cleaned with StringUtil.removeNonNumbers once, when the listener is created.
	 */
	private class OnPhoneClickListener implements View.OnClickListener{
		private String phone;
		public OnPhoneClickListener(String phone){
			this.phone = StringUtil.removeNonNumbers(phone);
		}
		@Override
		public void onClick(View v) {
			ApartmentsAlabamaApp app = (ApartmentsAlabamaApp) getApplication();
			// Only devices that report telephony get the dialer. ACTION_DIAL opens the dialer with
			// the number filled in but does not place the call, and a failure to start it is only
			// logged.
			if (app.hasFeature(PackageManager.FEATURE_TELEPHONY)) {
				try{
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				} catch (Exception e){
					Log.w(TAG, Logger.desc() + "can't dial! error: " + e.getMessage(), e);
				}
			} else {
				Log.d(TAG, Logger.desc() + "call dialing is not supported");
			}
		}
	}
}
