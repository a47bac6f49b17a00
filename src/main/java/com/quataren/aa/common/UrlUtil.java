/*
 * Holds web-service endpoint URL templates as static strings that initUrls rewrites in place,
 * prefixing each with a base URL from a string resource. Templates starting with %s take the base
 * via String.format; the rest are concatenated so their query %s slots stay for callers to fill.
 * initUrls must run once, before any field is read.
 */
package com.quataren.aa.common;

import android.content.Context;

import com.quataren.rb.R;

public class UrlUtil {

	/**
	 * Left non-final so initUrls can overwrite each template with its full URL.
	 */
	public static String 
		URL_GET_CITIES						= "%sGetCities", 
		URL_GET_BEDROOMS					= "%sGetBedrooms", 
		URL_GET_PRICE_FROM					= "%sGetPriceFrom",
		URL_GET_PRICE_TO					= "%sGetPriceTo",
		URL_GET_PROPERTIES					= "GetProperties?city=%s&priceRangeFrom=%s&priceRangeTo=%s&BedRoomSize=%s&bathRooms=%s&location=%s&Logitude=%s&Latitude=%s&locationdistance=%s&communitySearch=",
		URL_GET_PROPERTIES_BY_LOCATION		= "GetPropertiesByGeoLocation?locationaddress=%s+%s&locationdistance=%s",
		URL_GET_BANNERS						= "%sGetBanner?BannerSize=120x240",
		URL_INSERT_LEAD						= "InesertLead?PropertyID=%s&FirstName=%s&LastName=%s&Email=%s&Address1=&Address2=&City=&State=&Zip=&HomePhone=%s&WorkPhone=&MoveDate=&comments=",
		URL_GET_IMAGES						= "GetPropertyImagesByID?PropertyID=%s",
		URL_GET_AMENITIES_AND_FEATURES		= "GetPropertyAFByID?PropertyID=%s",
		URL_GET_RENTS_AND_FLOORPLANS		= "GetPropertyFloorplanByID?PropertyID=%s",
		URL_GET_FEATURED					= "%sGetFeatured",
		URL_GET_FAVORITE_PROPERTIES			= "GetPFavorites?propertyids=%s";
		 
	public static void initUrls(Context ctx) {
		String basicUrl = ctx.getString(R.string.url_basic);

		// With a base of "B/", this yields "B/GetCities".
		URL_GET_CITIES						= String.format(URL_GET_CITIES, basicUrl);
		URL_GET_BEDROOMS					= String.format(URL_GET_BEDROOMS, basicUrl);
		URL_GET_PRICE_FROM					= String.format(URL_GET_PRICE_FROM, basicUrl);
		URL_GET_PRICE_TO					= String.format(URL_GET_PRICE_TO, basicUrl);
		// Concatenation here keeps all nine %s slots; String.format with one argument would throw.
		URL_GET_PROPERTIES					= basicUrl + URL_GET_PROPERTIES;
		URL_GET_PROPERTIES_BY_LOCATION		= basicUrl + URL_GET_PROPERTIES_BY_LOCATION;
		URL_GET_BANNERS						= String.format(URL_GET_BANNERS, basicUrl);
		URL_INSERT_LEAD						= basicUrl + URL_INSERT_LEAD;
		URL_GET_IMAGES						= basicUrl + URL_GET_IMAGES;
		URL_GET_AMENITIES_AND_FEATURES		= basicUrl + URL_GET_AMENITIES_AND_FEATURES;
		URL_GET_RENTS_AND_FLOORPLANS		= basicUrl + URL_GET_RENTS_AND_FLOORPLANS;
		URL_GET_FEATURED					= String.format(URL_GET_FEATURED, basicUrl);
		URL_GET_FAVORITE_PROPERTIES			= basicUrl + URL_GET_FAVORITE_PROPERTIES;
	}
}
