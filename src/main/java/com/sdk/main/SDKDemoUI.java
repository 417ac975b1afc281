package com.sdk.main;

/**
 * Adds nothing to MainYuvShowUI and only gives it this name.
 */
public class SDKDemoUI extends MainYuvShowUI {
}
