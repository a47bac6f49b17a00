package com.quataren.aa.model;

import java.util.ArrayList;

/**
 * List of one property's floorplans in response order; starts empty.
 */
public class Floorplans extends AbstractData {
	private static final long serialVersionUID = -787054336151594960L;

	public ArrayList<Floorplan> data = new ArrayList<Floorplan>();
}
