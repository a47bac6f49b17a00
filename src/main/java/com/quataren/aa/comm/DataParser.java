/*
 * Turns JSON responses into model containers (Cities, ValueLabelArary, Properties, Banners,
 * Images, Features, Floorplans and Lead), each built through a static method with no shared state.
 * The methods that take a JSONObject fetch one top-level array and map each row object onto a
 * model by fixed key names using JsonUtil.getString. The methods that take a JSONArray read
 * positional elements of inner arrays instead. Every row is parsed inside its own try block, so
 * one bad row is logged and dropped while the rest are kept. A container's timestamp is set to the
 * current time only once its loop has finished.
 */
package com.quataren.aa.comm;

import android.util.Log;

import com.quataren.aa.common.JsonUtil;
import com.quataren.aa.common.Logger;
import com.quataren.aa.common.StringUtil;
import com.quataren.aa.model.AbstractData;
import com.quataren.aa.model.Banner;
import com.quataren.aa.model.Banners;
import com.quataren.aa.model.Cities;
import com.quataren.aa.model.Feature;
import com.quataren.aa.model.Features;
import com.quataren.aa.model.Floorplan;
import com.quataren.aa.model.Floorplans;
import com.quataren.aa.model.Image;
import com.quataren.aa.model.Images;
import com.quataren.aa.model.Lead;
import com.quataren.aa.model.Properties;
import com.quataren.aa.model.Property;
import com.quataren.aa.model.ValueLabel;
import com.quataren.aa.model.ValueLabelArary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {
	/**
	 * Tag built by Logger.getClassTag for this class and passed to Log.w in every warning below.
	 */
	private static final String TAG = Logger.getClassTag(DataParser.class);

	/**
	 * Expects an array of arrays and keeps only element 0 of each inner array, so
	 * [["Austin","x"],["Dallas"]] gives data ["Austin","Dallas"]. A null or empty input returns an
	 * empty Cities whose timestamp this method never sets.
	 */
	public static final Cities parseCities(JSONArray json) {
		Cities cities = new Cities();
		if (json == null || json.length() == 0) {
			return cities;
		}
		int cnt = json.length();
		JSONArray jsona = null;
		// Each row has its own try, so a row that is not an array is logged and skipped while
		// later rows still load, and data can end up shorter than cnt.
		for (int i = 0; i < cnt; i++) {
			try {
				jsona = json.getJSONArray(i);
				cities.data.add(jsona.getString(0));
			} catch (Exception e) {
				Log.w(TAG, Logger.descName() + "Can't parse cities! Exception: " + e);
			}
		}
		// Reached only when the input had at least one element, even if every row failed and data
		// is empty.
		cities.timestamp = System.currentTimeMillis();
		return cities;
	}
	
	/**
	 * Element 1 of each inner array is passed as the first ValueLabel constructor argument and
	 * element 0 as the second, so ["NY","New York"] becomes new ValueLabel("New York", "NY").
	 */
	public static final ValueLabelArary parseValueLabelArray(JSONArray json) {
		ValueLabelArary valueLabels = new ValueLabelArary();
		if (json == null || json.length() == 0) {
			return valueLabels;
		}
		int cnt = json.length();
		JSONArray jsona = null;
		for (int i = 0; i < cnt; i++) {
			try {
				jsona = json.getJSONArray(i);
				valueLabels.data.add(new ValueLabel(jsona.getString(1), jsona.getString(0)));
			} catch (Exception e) {
				Log.w(TAG, Logger.descName() + "Can't parse value-label array! Exception: " + e);
			}
		}
		valueLabels.timestamp = System.currentTimeMillis();
		return valueLabels;
	}

	/**
	 * Rows come from the "Table1" array. If the key is missing or is not an array, getJSONArray
	 * throws, the error is logged and an empty Properties without a timestamp is returned. Callers
	 * receive AbstractData and must cast it to use the list.
	 */
	public static AbstractData parseProperties(JSONObject json) {
		Properties properties = new Properties();
		if (json == null) {
			return properties;
		}
		JSONArray view = null;
		try {
			view = json.getJSONArray("Table1");
		} catch (JSONException e) {
			Log.w(TAG, Logger.descName() + "Can't parse properties! Exception: " + e);
			return properties;
		}
		if (view == null || view.length() == 0) {
			return properties;
		}
		int cnt = view.length();
		JSONObject jsono = null;
		Property p = null;
		for (int i = 0; i < cnt; i++) {
			// The try covers the whole row, so an exception from any field read skips only this
			// property.
			try {
				jsono = view.getJSONObject(i);
				p = new Property();
				p.propertyID = JsonUtil.getString(jsono, "PropertyID");
				p.managementID = JsonUtil.getString(jsono, "ManagementID");
				// Only the name is passed through StringUtil.removeSpecialHtmlCharacters; every
				// other field is stored exactly as JsonUtil.getString returns it.
				p.propertyName = StringUtil.removeSpecialHtmlCharacters(JsonUtil.getString(jsono, "PropertyName"));
				p.contactName = JsonUtil.getString(jsono, "ContactName");
				p.address1 = JsonUtil.getString(jsono, "Address1");
				p.address2 = JsonUtil.getString(jsono, "Address2");
				p.city = JsonUtil.getString(jsono, "City");
				p.state = JsonUtil.getString(jsono, "State");
				p.zip = JsonUtil.getString(jsono, "Zip");
				p.phone = JsonUtil.getString(jsono, "Phone");
				p.tollFree = JsonUtil.getString(jsono, "TollFree");
				p.mobile = JsonUtil.getString(jsono, "Mobile");
				p.fax = JsonUtil.getString(jsono, "Fax");
				p.zone = JsonUtil.getString(jsono, "Zone");
				p.area = JsonUtil.getString(jsono, "Area");
				p.county = JsonUtil.getString(jsono, "County");
				p.notes = JsonUtil.getString(jsono, "Notes");
				p.fromWebSite = JsonUtil.getString(jsono, "FromWebSite");
				p.minPrice = JsonUtil.getString(jsono, "MinPrice");
				p.maxPrice = JsonUtil.getString(jsono, "MaxPrice");
				p.minBDR = JsonUtil.getString(jsono, "MinBDR");
				p.maxBDR = JsonUtil.getString(jsono, "MaxBDR");
				p.minBth = JsonUtil.getString(jsono, "MinBth");
				p.maxBth = JsonUtil.getString(jsono, "MaxBth");
				p.defaultImage = JsonUtil.getString(jsono, "DefaultImage");
				p.vTourURL = JsonUtil.getString(jsono, "VTourURL");
				p.longitude = JsonUtil.getString(jsono, "Longitude");
				p.latitude = JsonUtil.getString(jsono, "Latitude");
				p.featuredProperty = JsonUtil.getString(jsono, "FeaturedProperty");
				p.dateTimeAdded = JsonUtil.getString(jsono, "DateTimeAdded");
				p.managementName = JsonUtil.getString(jsono, "ManagementName");
				p.managementPhone = JsonUtil.getString(jsono, "ManagementPhone");
				p.managementTollFree = JsonUtil.getString(jsono, "ManagementTollFree");
				p.managmentFax = JsonUtil.getString(jsono, "ManagmentFax");
				p.myLink = JsonUtil.getString(jsono, "MyLink");
				p.specialText = JsonUtil.getString(jsono, "SpecialText");
				p.specialEndDate = JsonUtil.getString(jsono, "SpecialEndDate");
				p.email = JsonUtil.getString(jsono, "Email");
				p.managementEmail = JsonUtil.getString(jsono, "ManagementEmail");
				p.stateABV = JsonUtil.getString(jsono, "StateABV");
				p.lcid = JsonUtil.getString(jsono, "LCID");
				// Adding happens after all the fields are read, so a row that throws partway
				// through never appears half-filled in the list.
				properties.data.add(p);
			} catch (Exception e) {
				Log.w(TAG, Logger.descName() + "Can't parse properties! Exception: " + e);
			}
		}
		properties.timestamp = System.currentTimeMillis();
		return properties;
	}
	
	/**
	 * Uses the top-level key "Banners" rather than "Table1", so a response that wraps its rows in
	 * Table1 yields an empty Banners with a logged warning.
	 */
	public static AbstractData parseBanners(JSONObject json) {
		Banners banners = new Banners();
		if (json == null) {
			return banners;
		}
		JSONArray view = null;
		try {
			view = json.getJSONArray("Banners");
		} catch (JSONException e) {
			Log.w(TAG, Logger.descName() + "Can't parse banners! Exception: " + e);
			return banners;
		}
		if (view == null || view.length() == 0) {
			return banners;
		}
		int cnt = view.length();
		JSONObject jsono = null;
		Banner b = null;
		for (int i = 0; i < cnt; i++) {
			try {
				jsono = view.getJSONObject(i);
				b = new Banner();
				b.bannerID = JsonUtil.getString(jsono, "BannerID");
				b.bannerType = JsonUtil.getString(jsono, "BannerType");
				b.bannerSize = JsonUtil.getString(jsono, "BannerSize");
				b.bannerTime = JsonUtil.getString(jsono, "BannerTime");
				b.bannerFile = JsonUtil.getString(jsono, "BannerFile");
				b.bannerHTML = JsonUtil.getString(jsono, "BannerHTML");
				b.approved = JsonUtil.getString(jsono, "Approved");
				b.masterActive = JsonUtil.getString(jsono, "MasterActive");
				b.active = JsonUtil.getString(jsono, "Active");
				b.startDate = JsonUtil.getString(jsono, "StartDate");
				b.endDate = JsonUtil.getString(jsono, "EndDate");
				b.clicks = JsonUtil.getString(jsono, "Clicks");
				b.displays = JsonUtil.getString(jsono, "Displays");
				b.clicksOrder = JsonUtil.getString(jsono, "ClicksOrder");
				b.displaysOrder = JsonUtil.getString(jsono, "DisplaysOrder");
				b.crt = JsonUtil.getString(jsono, "CRT");
				b.keywords = JsonUtil.getString(jsono, "Keywords");
				b.bannerTitle = JsonUtil.getString(jsono, "BannerTitle");
				b.bannerURL = JsonUtil.getString(jsono, "BannerURL");
				b.bannerImage = JsonUtil.getString(jsono, "BannerImage");
				// Reached only when every field of the row was read without an exception.
				banners.data.add(b);
			} catch (Exception e) {
				Log.w(TAG, Logger.descName() + "Can't parse banners! Exception: " + e);
			}
		}
		banners.timestamp = System.currentTimeMillis();
		return banners;
	}

	/**
	 * Reads no JSON: the raw response string goes straight to the Lead constructor, with no
	 * logging or timestamp here.
	 */
	public static AbstractData parseInserLead(String s) {
		return new Lead(s);
	}

	/**
	 * Follows the same "Table1" row loop as parseProperties; an empty or missing array gives an
	 * empty Images.
	 */
	public static AbstractData parseImages(JSONObject json) {
		Images images = new Images();
		if (json == null) {
			return images;
		}
		JSONArray view = null;
		try {
			view = json.getJSONArray("Table1");
		} catch (JSONException e) {
			Log.w(TAG, Logger.descName() + "Can't parse images! Exception: " + e);
			return images;
		}
		if (view == null || view.length() == 0) {
			return images;
		}
		int cnt = view.length();
		JSONObject jsono = null;
		Image image = null;
		for (int i = 0; i < cnt; i++) {
			try {
				jsono = view.getJSONObject(i);
				image = new Image();
				image.imagesID = JsonUtil.getString(jsono, "ImagesID");
				image.propertyID = JsonUtil.getString(jsono, "PropertyID");
				image.type = JsonUtil.getString(jsono, "Type");
				// As with property names, only the image name goes through
				// StringUtil.removeSpecialHtmlCharacters.
				image.name = StringUtil.removeSpecialHtmlCharacters(JsonUtil.getString(jsono, "Name"));
				image.floorplanID = JsonUtil.getString(jsono, "FloorplanID");
				image.remoteID = JsonUtil.getString(jsono, "RemoteID");
				image.fromWebSite = JsonUtil.getString(jsono, "FromWebSite");
				image.shortDesc = JsonUtil.getString(jsono, "ShortDesc");
				image.lcid = JsonUtil.getString(jsono, "LCID");
				image.orderID = JsonUtil.getString(jsono, "OrderID");
				image.imageName = JsonUtil.getString(jsono, "ImageName");
				image.imagePath = JsonUtil.getString(jsono, "ImagePath");
				image.thumbOK = JsonUtil.getString(jsono, "ThumbOK");
				// The key is the lowercase "image", spelled as the payload uses it, unlike the
				// capitalised keys above it; keep the exact spelling when editing.
				image.image = JsonUtil.getString(jsono, "image");
				images.data.add(image);
			} catch (Exception e) {
				Log.w(TAG, Logger.descName() + "Can't parse images! Exception: " + e);
			}
		}
		images.timestamp = System.currentTimeMillis();
		return images;
	}

	/**
	 * Each row yields just two fields, read from GroupName and Stampaj.
	 */
	public static AbstractData parseFeatures(JSONObject json) {
		Features features = new Features();
		if (json == null) {
			return features;
		}
		JSONArray view = null;
		try {
			view = json.getJSONArray("Table1");
		} catch (JSONException e) {
			Log.w(TAG, Logger.descName() + "Can't parse features! Exception: " + e);
			return features;
		}
		if (view == null || view.length() == 0) {
			return features;
		}
		int cnt = view.length();
		JSONObject jsono = null;
		Feature feature = null;
		for (int i = 0; i < cnt; i++) {
			try {
				jsono = view.getJSONObject(i);
				feature = new Feature();
				feature.groupName = JsonUtil.getString(jsono, "GroupName");
				// featureName is read from the key "Stampaj", so renaming the Java field does not
				// change which JSON key is looked up.
				feature.featureName = JsonUtil.getString(jsono, "Stampaj");
				features.data.add(feature);
			} catch (Exception e) {
				Log.w(TAG, Logger.descName() + "Can't parse features! Exception: " + e);
			}
		}
		features.timestamp = System.currentTimeMillis();
		return features;
	}

	/**
	 * Uses the "Table1" loop again; a row missing from the array or not an object is logged and
	 * left out.
	 */
	public static AbstractData parseFloorplans(JSONObject json) {
		Floorplans floorplans = new Floorplans();
		if (json == null) {
			return floorplans;
		}
		JSONArray view = null;
		try {
			view = json.getJSONArray("Table1");
		} catch (JSONException e) {
			Log.w(TAG, Logger.descName() + "Can't parse floorplans! Exception: " + e);
			return floorplans;
		}
		if (view == null || view.length() == 0) {
			return floorplans;
		}
		int cnt = view.length();
		JSONObject jsono = null;
		Floorplan floorplan = null;
		for (int i = 0; i < cnt; i++) {
			try {
				jsono = view.getJSONObject(i);
				floorplan = new Floorplan();
				floorplan.name = JsonUtil.getString(jsono, "Name");
				floorplan.bathrooms = JsonUtil.getString(jsono, "Bathrooms");
				floorplan.sqFt = JsonUtil.getString(jsono, "SqFt");
				floorplan.priceMax = JsonUtil.getString(jsono, "PriceMax");
				floorplan.deposit = JsonUtil.getString(jsono, "Deposit");
				floorplan.style = JsonUtil.getString(jsono, "Style");
				// The keys "bedrooms", "price", "image" and "rent" are lowercase while their
				// neighbours are capitalised; each key must match the payload exactly.
				floorplan.bedrooms = JsonUtil.getString(jsono, "bedrooms");
				floorplan.price = JsonUtil.getString(jsono, "price");
				floorplan.image = JsonUtil.getString(jsono, "image");
				floorplan.floorplanID = JsonUtil.getString(jsono, "FloorplanID");
				floorplan.orderID = JsonUtil.getString(jsono, "OrderID");
				floorplan.bedroomSize = JsonUtil.getString(jsono, "BedroomSize");
				floorplan.rent = JsonUtil.getString(jsono, "rent");
				floorplan.shortDesc = JsonUtil.getString(jsono, "ShortDesc");
				floorplans.data.add(floorplan);
			} catch (Exception e) {
				Log.w(TAG, Logger.descName() + "Can't parse floorplans! Exception: " + e);
			}
		}
		// Set only after at least one row was seen, so an empty or missing Table1 leaves the
		// timestamp untouched.
		floorplans.timestamp = System.currentTimeMillis();
		return floorplans;
	}
}
