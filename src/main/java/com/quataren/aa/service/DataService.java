/*
 * Starts one asynchronous GetDataTask per remote query, each as an anonymous subclass that
 * supplies the request URL and turns the response into AbstractData through a DataParser method.
 * Every subclass fills in exactly one of the three getDataFrom hooks, matching the JSON array,
 * JSON object or plain string its endpoint returns, and leaves the other two returning null.
 * Results reach the caller through the Callback passed to the GetDataTask constructor, not through
 * a return value. Methods that return the task hand back one that has already been started.
 */
package com.quataren.aa.service;

import android.content.Context;

import com.quataren.aa.comm.Callback;
import com.quataren.aa.comm.DataParser;
import com.quataren.aa.comm.GetDataTask;
import com.quataren.aa.common.UrlUtil;
import com.quataren.aa.model.AbstractData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Services: getCities, getProperties...
 */
public class DataService {

	/**
	 * Fixed-URL lookup whose JSON array response is parsed into cities. The task is not returned,
	 * so the caller keeps no reference to it.
	 */
	public static void getCities(Context ctx, Callback callback) {

		GetDataTask task = new GetDataTask(ctx, callback) {

			@Override
			public String getUrl() {
				return UrlUtil.URL_GET_CITIES;
			}

			@Override
			protected AbstractData getDataFromJSONArray(JSONArray result) {
				return DataParser.parseCities(result);
			}

			@Override
			protected AbstractData getDataFromJSONObject(JSONObject result) {
				return null;
			}

			@Override
			protected AbstractData getDataFromString(String result) {
				return null;
			}
		};
		task.execute();
	}

	/**
	 * Bedrooms, price-from and price-to options differ only in URL. All three share
	 * parseValueLabelArray, so each endpoint is read as the same array shape.
	 */
	public static void getBedrooms(Context ctx, Callback callback) {

		GetDataTask task = new GetDataTask(ctx, callback) {

			@Override
			public String getUrl() {
				return UrlUtil.URL_GET_BEDROOMS;
			}

			@Override
			protected AbstractData getDataFromJSONArray(JSONArray result) {
				return DataParser.parseValueLabelArray(result);
			}

			@Override
			protected AbstractData getDataFromJSONObject(JSONObject result) {
				return null;
			}

			@Override
			protected AbstractData getDataFromString(String result) {
				return null;
			}
		};
		task.execute();
	}

	public static void getPriceFrom(Context ctx, Callback callback) {

		GetDataTask task = new GetDataTask(ctx, callback) {

			@Override
			public String getUrl() {
				return UrlUtil.URL_GET_PRICE_FROM;
			}

			@Override
			protected AbstractData getDataFromJSONArray(JSONArray result) {
				return DataParser.parseValueLabelArray(result);
			}

			@Override
			protected AbstractData getDataFromJSONObject(JSONObject result) {
				return null;
			}

			@Override
			protected AbstractData getDataFromString(String result) {
				return null;
			}
		};
		task.execute();
	}

	public static void getPriceTo(Context ctx, Callback callback) {

		GetDataTask task = new GetDataTask(ctx, callback) {

			@Override
			public String getUrl() {
				return UrlUtil.URL_GET_PRICE_TO;
			}

			@Override
			protected AbstractData getDataFromJSONArray(JSONArray result) {
				return DataParser.parseValueLabelArray(result);
			}

			@Override
			protected AbstractData getDataFromJSONObject(JSONObject result) {
				return null;
			}

			@Override
			protected AbstractData getDataFromString(String result) {
				return null;
			}
		};
		task.execute();
	}

	/**
	 * Every filter arrives as a string and is captured in a final for the anonymous task, which
	 * builds the URL from them when getUrl is called.
	 */
	public static GetDataTask getProperties(Context ctx, Callback callback, final String city, final String priceFrom,
			final String priceTo, final String bedRooms, final String bathRooms, final String location, final String latitude,
			final String longitude, final String distance) {

		GetDataTask task = new GetDataTask(ctx, callback) {

			@Override
			public String getUrl() {
				// Arguments follow the template's placeholder order, which takes longitude before
				// latitude, unlike the parameter list. Changing either side means changing both.
				return String.format(UrlUtil.URL_GET_PROPERTIES, city, priceFrom, priceTo, bedRooms, bathRooms, location, longitude,
						latitude, distance);
			}

			@Override
			protected AbstractData getDataFromJSONArray(JSONArray result) {
				return null;
			}

			@Override
			protected AbstractData getDataFromJSONObject(JSONObject result) {
				return DataParser.parseProperties(result);
			}

			@Override
			protected AbstractData getDataFromString(String result) {
				return null;
			}
		};
		// Must come before execute so the setting is in place by the time the task finishes.
		task.setDoNotHideProgressOnFinished();
		task.execute();
		return task;
	}

	/**
	 * The caller joins the property ids into one string beforehand. The response is parsed with
	 * the same parseProperties used by the search, so both produce the same data type.
	 */
	public static GetDataTask getFavoriteProperties(Context ctx, Callback callback, final String stringOfMergedPropertyIds) {

		GetDataTask task = new GetDataTask(ctx, callback) {

			@Override
			public String getUrl() {
				return String.format(UrlUtil.URL_GET_FAVORITE_PROPERTIES, stringOfMergedPropertyIds);
			}

			@Override
			protected AbstractData getDataFromJSONArray(JSONArray result) {
				return null;
			}

			@Override
			protected AbstractData getDataFromJSONObject(JSONObject result) {
				return DataParser.parseProperties(result);
			}

			@Override
			protected AbstractData getDataFromString(String result) {
				return null;
			}
		};
		task.setDoNotHideProgressOnFinished();
		task.execute();
		return task;
	}

	/**
	 * Banners come back as a JSON object and are parsed with parseBanners. The task is not
	 * returned.
	 */
	public static void getBanners(Context ctx, Callback callback) {

		GetDataTask task = new GetDataTask(ctx, callback) {

			@Override
			public String getUrl() {
				return UrlUtil.URL_GET_BANNERS;
			}

			@Override
			protected AbstractData getDataFromJSONArray(JSONArray result) {
				return null;
			}

			@Override
			protected AbstractData getDataFromJSONObject(JSONObject result) {
				return DataParser.parseBanners(result);
			}

			@Override
			protected AbstractData getDataFromString(String result) {
				return null;
			}
		};
		task.execute();
	}

	/**
	 * The only task built with the three-argument constructor, passing false. It is also the only
	 * one whose response is handled as a plain string, through parseInserLead.
	 */
	public static GetDataTask insertLead(Context ctx, Callback callback, final String propertyId, final String firstName,
			final String lastName, final String email, final String phone) {

		GetDataTask task = new GetDataTask(ctx, callback, false) {

			@Override
			public String getUrl() {
				// The five lead fields are inserted into the URL template in parameter order.
				return String.format(UrlUtil.URL_INSERT_LEAD, propertyId, firstName, lastName, email, phone);
			}

			@Override
			protected AbstractData getDataFromJSONArray(JSONArray result) {
				return null;
			}

			@Override
			protected AbstractData getDataFromJSONObject(JSONObject result) {
				return null;
			}

			@Override
			protected AbstractData getDataFromString(String result) {
				return DataParser.parseInserLead(result);
			}
		};
		task.execute();
		return task;
	}

	/**
	 * Images, amenities and features, and rents and floorplans are each fetched for one property,
	 * with the id as the only URL argument and a JSON object response.
	 */
	public static GetDataTask getImages(Context ctx, Callback callback, final String propertyId) {

		GetDataTask task = new GetDataTask(ctx, callback) {

			@Override
			public String getUrl() {
				return String.format(UrlUtil.URL_GET_IMAGES, propertyId);
			}

			@Override
			protected AbstractData getDataFromJSONArray(JSONArray result) {
				return null;
			}

			@Override
			protected AbstractData getDataFromJSONObject(JSONObject result) {
				return DataParser.parseImages(result);
			}

			@Override
			protected AbstractData getDataFromString(String result) {
				return null;
			}
		};
		task.execute();
		return task;
	}

	/**
	 * The single response is parsed by parseFeatures.
	 */
	public static GetDataTask getAmenitiesAndFeatures(Context ctx, Callback callback, final String propertyId) {

		GetDataTask task = new GetDataTask(ctx, callback) {

			@Override
			public String getUrl() {
				return String.format(UrlUtil.URL_GET_AMENITIES_AND_FEATURES, propertyId);
			}

			@Override
			protected AbstractData getDataFromJSONArray(JSONArray result) {
				return null;
			}

			@Override
			protected AbstractData getDataFromJSONObject(JSONObject result) {
				return DataParser.parseFeatures(result);
			}

			@Override
			protected AbstractData getDataFromString(String result) {
				return null;
			}
		};
		task.execute();
		return task;
	}

	/**
	 * Rents and floorplans come from one response, parsed by parseFloorplans.
	 */
	public static GetDataTask getRentsAndrFloorplans(Context ctx, Callback callback, final String propertyId) {

		GetDataTask task = new GetDataTask(ctx, callback) {

			@Override
			public String getUrl() {
				return String.format(UrlUtil.URL_GET_RENTS_AND_FLOORPLANS, propertyId);
			}

			@Override
			protected AbstractData getDataFromJSONArray(JSONArray result) {
				return null;
			}

			@Override
			protected AbstractData getDataFromJSONObject(JSONObject result) {
				return DataParser.parseFloorplans(result);
			}

			@Override
			protected AbstractData getDataFromString(String result) {
				return null;
			}
		};
		task.execute();
		return task;
	}

	/**
	 * Featured listings use parseProperties like the search and favorites, so they yield the same
	 * data type. Unlike those two, the progress setting is left at its default.
	 */
	public static GetDataTask getFeatured(Context ctx, Callback callback) {

		GetDataTask task = new GetDataTask(ctx, callback) {

			@Override
			public String getUrl() {
				return String.format(UrlUtil.URL_GET_FEATURED);
			}

			@Override
			protected AbstractData getDataFromJSONArray(JSONArray result) {
				return null;
			}

			@Override
			protected AbstractData getDataFromJSONObject(JSONObject result) {
				return DataParser.parseProperties(result);
			}

			@Override
			protected AbstractData getDataFromString(String result) {
				return null;
			}
		};
		task.execute();
		return task;
	}
}
