/*
 * Serializable record of a rental property, covering address, contact, management, price, bedroom
 * and bath ranges, coordinates and specials, all held as public Strings. toString renders every
 * one of the forty-one fields as a flat JSON-style object whose keys match the field names, with
 * each value quoted as text. No field is checked or parsed, so numbers and coordinates stay in
 * whatever text form was assigned.
 */
package com.quataren.aa.model;

import java.io.Serializable;

public class Property implements Serializable {
	private static final long serialVersionUID = 355136208468142829L;

	public String address1;
	public String address2;
	public String area;
	public String city;
	public String contactName;
	public String county;
	public String dateTimeAdded;
	public String defaultImage;
	public String email;
	public String fax;
	public String featuredProperty;
	public String fromWebSite;
	/**
	 * Coordinates are text too; a reader must parse latitude and longitude before using them as
	 * numbers.
	 */
	public String latitude;
	public String longitude;
	public String managementEmail;
	public String managementID;
	public String managementName;
	public String managementPhone;
	public String managementTollFree;
	/**
	 * The field name is spelled managmentFax, and toString uses that same spelling as its key.
	 */
	public String managmentFax;
	public String maxBDR;
	public String maxBth;
	public String maxPrice;
	public String minBDR;
	public String minBth;
	public String minPrice;
	public String mobile;
	public String myLink;
	public String notes;
	public String phone;
	public String propertyID;
	public String propertyName;
	public String specialEndDate;
	public String specialText;
	public String state;
	public String stateABV;
	public String tollFree;

	public String vTourURL;
	public String zip;
	public String zone;
	public String lcid;

	/**
	 * Builds the output field by field in a fixed order, propertyID first and lcid last; each
	 * value is wrapped in double quotes and appended unchanged, so a null field appears as the
	 * quoted text null, and propertyID "42" starts the output as {"propertyID":"42",.
	 */
	@Override
	public String toString() {
		// Starts with the opening brace; each following append adds a key, a quoted value and a
		// trailing comma.
		StringBuilder sb = new StringBuilder("{");
		sb.append("\"propertyID\":\"").append(propertyID).append("\",");
		sb.append("\"managementID\":\"").append(managementID).append("\",");
		sb.append("\"propertyName\":\"").append(propertyName).append("\",");
		sb.append("\"contactName\":\"").append(contactName).append("\",");
		sb.append("\"address1\":\"").append(address1).append("\",");
		sb.append("\"address2\":\"").append(address2).append("\",");
		sb.append("\"city\":\"").append(city).append("\",");
		sb.append("\"state\":\"").append(state).append("\",");
		sb.append("\"zip\":\"").append(zip).append("\",");
		sb.append("\"phone\":\"").append(phone).append("\",");
		sb.append("\"tollFree\":\"").append(tollFree).append("\",");
		sb.append("\"mobile\":\"").append(mobile).append("\",");
		sb.append("\"fax\":\"").append(fax).append("\",");
		sb.append("\"zone\":\"").append(zone).append("\",");
		sb.append("\"area\":\"").append(area).append("\",");
		sb.append("\"county\":\"").append(county).append("\",");
		sb.append("\"notes\":\"").append(notes).append("\",");
		sb.append("\"fromWebSite\":\"").append(fromWebSite).append("\",");
		sb.append("\"minPrice\":\"").append(minPrice).append("\",");
		sb.append("\"maxPrice\":\"").append(maxPrice).append("\",");
		sb.append("\"minBDR\":\"").append(minBDR).append("\",");
		sb.append("\"maxBDR\":\"").append(maxBDR).append("\",");
		sb.append("\"minBth\":\"").append(minBth).append("\",");
		sb.append("\"maxBth\":\"").append(maxBth).append("\",");
		sb.append("\"defaultImage\":\"").append(defaultImage).append("\",");
		sb.append("\"vTourURL\":\"").append(vTourURL).append("\",");
		sb.append("\"longitude\":\"").append(longitude).append("\",");
		sb.append("\"latitude\":\"").append(latitude).append("\",");
		sb.append("\"featuredProperty\":\"").append(featuredProperty).append("\",");
		sb.append("\"dateTimeAdded\":\"").append(dateTimeAdded).append("\",");
		sb.append("\"managementName\":\"").append(managementName).append("\",");
		sb.append("\"managementPhone\":\"").append(managementPhone).append("\",");
		sb.append("\"managementTollFree\":\"").append(managementTollFree).append("\",");
		sb.append("\"managmentFax\":\"").append(managmentFax).append("\",");
		sb.append("\"myLink\":\"").append(myLink).append("\",");
		sb.append("\"specialText\":\"").append(specialText).append("\",");
		sb.append("\"specialEndDate\":\"").append(specialEndDate).append("\",");
		sb.append("\"email\":\"").append(email).append("\",");
		sb.append("\"managementEmail\":\"").append(managementEmail).append("\",");
		sb.append("\"stateABV\":\"").append(stateABV).append("\",");
		// The last entry has no trailing comma, so the closing brace follows the final value
		// directly.
		sb.append("\"lcid\":\"").append(lcid).append("\"");
		sb.append("}");
		return sb.toString();
	}
}
