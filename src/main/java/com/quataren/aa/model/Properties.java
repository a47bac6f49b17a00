package com.quataren.aa.model;

import java.util.ArrayList;

/**
 * List of properties as parsed from a search, featured or favorites response; starts empty.
 */
public class Properties extends AbstractData {
	private static final long serialVersionUID = 7641730712055005044L;

	public ArrayList<Property> data = new ArrayList<Property>();
}
