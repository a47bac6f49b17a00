/*
 * Timestamped, serializable wrapper around a single response string given at construction.
 */
package com.quataren.aa.model;

public class Lead extends AbstractData {
	private static final long serialVersionUID = 1886284943358197126L;
	public String response;
	
	public Lead( String response ) {
		this.response = response;
	}
}
