package com.prirotor.yh01.sdk;

/**
 * Licence-agreement state read by YApplication from prefs "license"/"isAgree". Nothing in the app
 * writes the agreement: until it is nonzero the SDK application start is skipped.
 */
public class Notice {
    public static int isAgree;
}
