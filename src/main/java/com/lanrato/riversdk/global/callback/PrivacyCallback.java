/*
 * Listener for the two outcomes of a privacy prompt: accepted or refused.
 */
package com.lanrato.riversdk.global.callback;

public interface PrivacyCallback {
    void onAcceptPrivacy();
    void onRefusePrivacy();
}
