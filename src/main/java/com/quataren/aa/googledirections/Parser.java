/*
 * Declares a contract whose single method produces a Route.
 */
package com.quataren.aa.googledirections;

public interface Parser {
	public Route parse();
}
