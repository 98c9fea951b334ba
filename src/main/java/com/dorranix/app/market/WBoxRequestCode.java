/*
 * Holds request-code constants; 8001 marks the camera photo request.
 */
package com.dorranix.app.market;

public class WBoxRequestCode {

    // Camera Module
    public static final int TAKE_PHOTO_REQUEST = 8001;

}
