// Stand-in of the host: value conversions.
package com.fr.general;

public class GeneralUtils {

    /**
     * The value as a number: numbers as they are, text parsed, anything else 0.
     */
    public static Number objectToNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        try {
            String text = value == null ? "" : value.toString().trim();
            return text.matches("-?\\d+") ? (Number) Long.valueOf(text) : (Number) Double.valueOf(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
