/*
 * Stand-in for the ad service's request (the ad service is not rebuilt here): it carries the
 * testing flag Settings sets and is sent nowhere.
 */
package com.google.ads;

public class AdRequest {

    private boolean testing;

    public void setTesting(boolean testing) {
        this.testing = testing;
    }
}
