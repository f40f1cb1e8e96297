/*
 * Callback a CaptchaDialog runs when its captcha image is tapped.
 */
package com.tordetix.nsdk;

interface CaptchaRefreshCallback {
    void onRefresh();
}
