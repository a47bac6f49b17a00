package com.quataren.aa.model;

import java.util.ArrayList;

/**
 * List of banners as parsed from the banners response; starts empty.
 */
public class Banners extends AbstractData {
	private static final long serialVersionUID = 7962046618873295406L;

	public ArrayList<Banner> data = new ArrayList<Banner>();
}
