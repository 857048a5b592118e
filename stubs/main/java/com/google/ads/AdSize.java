/*
 * Stand-in for the ad service's banner sizes (the ad service is not rebuilt here): the two sizes
 * Settings chooses between.
 */
package com.google.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
    public static final AdSize IAB_LEADERBOARD = new AdSize();
}
