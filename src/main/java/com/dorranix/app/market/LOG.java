/*
 * Holds one public constant, a tag string shared across the package.
 */
package com.dorranix.app.market;

public class LOG {

    public static final String TAG = "hardimplistic";
}
