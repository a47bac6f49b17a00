/*
 * Serializable holder of banner data; every value, counts, dates and flags included, is a public
 * String field with no parsing or checks.
 */
package com.quataren.aa.model;

import java.io.Serializable;

public class Banner implements Serializable {
	private static final long serialVersionUID = -6601494486883957896L;

	public String active;
	public String bannerFile;
	public String bannerHTML;
	public String bannerID;
	public String bannerImage;
	public String bannerSize;
	public String bannerTime;
	public String bannerTitle;
	public String bannerType;
	public String bannerURL;
	/**
	 * Counts are stored as text, so readers must parse them before doing arithmetic.
	 */
	public String clicks;
	public String clicksOrder;
	public String crt;
	public String displays;
	public String displaysOrder;
	public String endDate;
	public String keywords;
	public String masterActive;
	public String startDate;
	public String approved;
}
