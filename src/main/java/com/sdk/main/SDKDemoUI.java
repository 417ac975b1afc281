package com.sdk.main;

import com.sdk.h265player.MainActivity;

/**
 * Adds nothing to MainActivity and only gives it this name.
 */
public class SDKDemoUI extends MainActivity {
}
