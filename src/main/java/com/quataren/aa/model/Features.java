package com.quataren.aa.model;

import java.util.ArrayList;

/**
 * List of one property's features in response order (grouped by groupName); starts empty.
 */
public class Features extends AbstractData {
	private static final long serialVersionUID = -8522820145967864912L;

	public ArrayList<Feature> data = new ArrayList<Feature>();
}
