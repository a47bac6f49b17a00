package com.quataren.aa.model;

import java.io.Serializable;

/**
 * One spinner entry: value is the text shown (ValueLabelArary.toCharSequenceArray) and label is
 * the text sent with a search. The parser stores a [sent, shown] row as label = shown, value =
 * sent, and ValueLabelArary's copy constructor swaps the two, so the copies the screens use show
 * column 1 and send column 0.
 */
public class ValueLabel implements Serializable {
	private static final long serialVersionUID = -1794166990311828882L;

	public String label;
	public String value;

	public ValueLabel( String label, String value ) {
		this.label = label;
		this.value = value;
	}

	/**
	 * A JSON-like pair, label first, e.g. ["1","1 Bedroom"]; values are not escaped.
	 */
	@Override
	public String toString() {
		return "[\"" + label + "\",\"" + value + "\"]";
	}
}
