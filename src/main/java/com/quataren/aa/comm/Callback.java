/*
 * Reports a request's outcome: subclasses must implement onSuccess, while the cancel and failure
 * hooks default to empty no-ops.
 */
package com.quataren.aa.comm;

import com.quataren.aa.model.AbstractData;

public abstract class Callback {
	public abstract void onSuccess(AbstractData data);
	
	public void onCancel() {};
	
	public void onParserFail() {};
	
	public void onConnectionFail() {};
	
	public void onNetworkConnectivityUnavailable() {};
	
	public void onUnknowError() {};
}
