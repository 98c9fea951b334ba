package com.dorranix.app.market.utils;

/**
 * Text checks shared by the screens and the storage.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * True for digits only; the empty text and null are not numeric.
     */
    public static boolean isNumeric(String text) {
        return isNotEmpty(text) && text.matches("[0-9]+");
    }
}
