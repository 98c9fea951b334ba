/*
 * Ordered, string-keyed map that Gson fills from request JSON.
 */
package com.dorranix.app.market;

import java.util.LinkedHashMap;

public class WBoxJsonMap extends LinkedHashMap<String, Object> {

}
