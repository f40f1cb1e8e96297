package com.tordetix.nsdk;

/**
 * A custom event the game sends to the channel through NSdk.commonEvent; its data travels in the
 * map beside it.
 */
public class CommonEvent {
}
