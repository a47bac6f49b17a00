/*
 * Serializable base class giving each subclass a public timestamp field.
 */
package com.quataren.aa.model;

import java.io.Serializable;

public abstract class AbstractData implements Serializable {
	private static final long serialVersionUID = -581097362623854500L;
	public long timestamp;
}
