package com.prirotor.cs.sdk.view.photopicker.config;

/** How the picker lets the player choose: several pictures, up to the count. */
public enum SelectMode {
    MULTI
}
