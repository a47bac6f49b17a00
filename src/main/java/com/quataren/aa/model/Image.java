/*
 * Serializable record describing one image, linked by string ids to a property and a floorplan;
 * every field is a public String with no validation.
 */
package com.quataren.aa.model;

import java.io.Serializable;

public class Image implements Serializable {
	private static final long serialVersionUID = 6379367969915761837L;
	
	public String floorplanID;
	public String fromWebSite;
	public String image;
	public String imageName;
	public String imagePath;
	public String imagesID;
	public String name;
	public String orderID;
	public String propertyID;
	public String remoteID;
	public String shortDesc;
	public String thumbOK;
	public String type;
	public String lcid;

}
