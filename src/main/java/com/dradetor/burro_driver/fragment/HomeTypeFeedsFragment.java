/*
 * Declares an empty class with no fields or methods.
 */
package com.dradetor.burro_driver.fragment;

public class HomeTypeFeedsFragment  {

}
