package com.tordetix.nsdk.tool;

/**
 * Where the time of the last permission denial is kept.
 */
public interface ImeiStorage {
    /** Milliseconds since the epoch, or 0 when nothing was saved. */
    long getSaveTime();
}
