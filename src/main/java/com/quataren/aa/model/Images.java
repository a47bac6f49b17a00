package com.quataren.aa.model;

import java.util.ArrayList;

/**
 * List of one property's images as parsed from the images response; starts empty.
 */
public class Images extends AbstractData {
	private static final long serialVersionUID = -4004085615645829457L;

	public ArrayList<Image> data = new ArrayList<Image>();
}
