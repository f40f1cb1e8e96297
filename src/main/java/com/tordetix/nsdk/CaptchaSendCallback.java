/*
 * Receives the non-empty text typed into a CaptchaDialog when send is tapped.
 */
package com.tordetix.nsdk;

interface CaptchaSendCallback {
    void onSend(String captchaSendText);
}
