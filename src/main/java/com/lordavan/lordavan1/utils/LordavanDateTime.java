/*
 * Creates Joda-Time DateTime values in the default time zone, either for now or for epoch
 * milliseconds.
 */
package com.lordavan.lordavan1.utils;

import org.joda.time.DateTime;

public class LordavanDateTime {

    public static DateTime getCurrentDateTime() {
        return new DateTime();
    }

    public static DateTime toDateTime(long timestamp) {
        return new DateTime(timestamp);
    }
}
