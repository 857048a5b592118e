/*
 * Stand-in for the ad service's banner sizes (the ad service is not rebuilt here): the two sizes
 * Settings chooses between, in dp.
 */
package com.google.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
