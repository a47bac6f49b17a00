/*
 * Serializable, timestamped list of value-label pairs that can deep-copy itself, print itself as
 * bracketed text and expose just its values as a CharSequence list.
 */
package com.quataren.aa.model;

import java.util.ArrayList;

public class ValueLabelArary extends AbstractData {
	private static final long serialVersionUID = -6855023067334551729L;

	public ArrayList<ValueLabel> data = new ArrayList<ValueLabel>();

	public ValueLabelArary() {
	}

	/**
	 * Builds a new ValueLabel from each source pair, so the two lists share no ValueLabel objects;
	 * v must not be null.
	 */
	public ValueLabelArary( ValueLabelArary v ) {
		data = new ArrayList<ValueLabel>( v.data.size() );
		for ( ValueLabel vl : v.data )
			data.add( new ValueLabel( vl.value, vl.label ) );
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder( "[\n" );
		for ( ValueLabel vl : data )
			sb.append( vl ).append( ",\n" );
		// Removes only the final newline; for an empty list "[\n" becomes "[", giving "[]".
		sb.delete( sb.length() - 1, sb.length() );
		sb.append( "]" );
		return sb.toString();
	}

	/**
	 * Collects values only, dropping labels; a null or empty data gives an empty list, never null.
	 */
	public ArrayList<CharSequence> toCharSequenceArray() {
		ArrayList<CharSequence> list = new ArrayList<CharSequence>();
		if ( data != null && !data.isEmpty() )
			for ( ValueLabel vl : data )
				list.add( vl.value );
		return list;
	}
	
	/**
	 * Ignores this instance and copies the argument instead, returning null when the argument is
	 * null.
	 */
	public ValueLabelArary getCopy(ValueLabelArary data){
		return (data == null) ? null : new ValueLabelArary(data);
	}
}
