/*
 * Mutable statics that hold the merchant id, the sign key and the base server url. serverUrl ends
 * in a slash because sendRequest appends method names to it directly.
 */
package com.melvolia.net.http.core;

/**
 * The merchant's id and sign key, and the server every request goes to. serverUrl is a setting:
 * it points at this machine by default, and a test or the start sets it to the server it runs.
 */
public class Constants {
    public static String merId = "88020001";
    public static String signKey = "melvolia-sign-key";
    public static String serverUrl = "http://127.0.0.1:8089/";
}
