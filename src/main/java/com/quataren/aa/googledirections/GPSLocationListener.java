/*
 * Declares an empty class with no members.
 */
package com.quataren.aa.googledirections;

public class GPSLocationListener  {
}
