package com.dorranix.app.market;

/**
 * The result that a page hands to setResult, read by Gson from its JSON.
 */
public class WBoxActivityResult {

    private int resultCode;

    public int getResultCode() {
        return resultCode;
    }
}
