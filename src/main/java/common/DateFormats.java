/*
 * Shared date pattern: four-digit year, month and day, zero-padded.
 */
package common;

public class DateFormats {
    public static final String PATTERN = "yyyy-MM-dd";
}
