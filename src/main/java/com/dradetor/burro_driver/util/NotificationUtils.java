/*
 * Declares an empty class with no members or behavior.
 */
package com.dradetor.burro_driver.util;

public class NotificationUtils {
}
