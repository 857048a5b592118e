/*
 * Holds one static, mutable x origin shared across the process.
 */
package com.solvovo.lwp.superwallpaper;

// Global Variables
public class Globals {
	
	public static float xOrigin = 0f;
}
