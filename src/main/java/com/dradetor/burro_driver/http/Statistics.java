/*
 * Declares an empty class in the http package, with no fields or methods.
 */
package com.dradetor.burro_driver.http;

public class Statistics {
}
