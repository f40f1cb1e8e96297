/*
 * Callback a CaptchaDialog runs when its close button is tapped.
 */
package com.tordetix.nsdk;

interface CaptchaCloseCallback {
    void onClose();
}
