/*
 * Static constants: a string key, a 60000-millisecond interval and an ad unit identifier.
 */
package com.garrefen;

public class DataHeaderQA {
    public static final String DATA_ADS = "DATA_ADS";
    public static final int TIME_ADS = 1*60*1000;
    public static String Ad_unit_full="ca-app-pub-0000000000000000/0000000000";
}
