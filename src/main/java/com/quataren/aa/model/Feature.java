/*
 * Serializable pair of strings naming a feature and the group it belongs to.
 */
package com.quataren.aa.model;

import java.io.Serializable;

public class Feature implements Serializable {
	private static final long serialVersionUID = 7676730295970597407L;

	public String featureName;
	public String groupName;
}
