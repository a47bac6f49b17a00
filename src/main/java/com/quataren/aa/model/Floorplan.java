/*
 * Serializable record of one floorplan, with sizes, prices, rent and deposit all held as public
 * Strings; whoever reads the numeric values must parse them.
 */
package com.quataren.aa.model;

import java.io.Serializable;

public class Floorplan implements Serializable {
	private static final long serialVersionUID = 6065885534474353751L;

	public String bathrooms;
	public String bedrooms;
	public String bedroomSize;

	public String floorplanID;
	public String image;
	public String name;
	public String orderID;
	public String price;
	public String priceMax;
	public String rent;
	public String shortDesc;
	public String sqFt;
	public String style;
	public String deposit;
}
