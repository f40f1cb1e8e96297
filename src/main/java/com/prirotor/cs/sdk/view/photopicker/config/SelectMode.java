package com.prirotor.cs.sdk.view.photopicker.config;

/** How many pictures the picker lets the player choose: one, or several up to the count. */
public enum SelectMode {
    SINGLE, MULTI
}
