/*
 * Listener for the two outcomes of a required-age check.
 */
package com.lanrato.riversdk.global.callback;

public interface AgeCallback {
    void underRequiredAge();
    void satifyRequiredAge();
}
