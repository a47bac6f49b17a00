package com.quataren.aa.model;

import java.util.ArrayList;

/**
 * City names as parsed from the cities response, in response order.
 */
public class Cities extends AbstractData {
	private static final long serialVersionUID = -7281451667463296441L;

	public ArrayList<String> data = new ArrayList<String>();

	public Cities() {
	}

	/**
	 * Copy constructor: copies the list (the strings themselves are shared, being immutable) and
	 * the timestamp, so the copy's list can change without touching c's list.
	 */
	public Cities( Cities c ) {
		data = new ArrayList<String>( c.data );
		timestamp = c.timestamp;
	}

	/**
	 * Each city becomes a ValueLabel with the city name as both label and value, so the city is
	 * shown and also sent as it is.
	 */
	public ValueLabelArary toValueLabelArray() {
		ValueLabelArary array = new ValueLabelArary();
		for ( String city : data )
			array.data.add( new ValueLabel( city, city ) );
		array.timestamp = timestamp;
		return array;
	}
}
