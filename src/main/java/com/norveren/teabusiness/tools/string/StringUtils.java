package com.norveren.teabusiness.tools.string;

/**
 * Checks on text typed by the user or read from the server.
 */
public class StringUtils {

    /**
     * True for null, "" and text of only whitespace.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * True when the text is made of digits only (used to refuse all-digit passwords).
     */
    public static boolean AllNum(String str) {
        return str != null && str.matches("\\d+");
    }
}
