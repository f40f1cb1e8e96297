package com.prirotor.voice;

/** Reads the libyhcall stand-in's state (stubs/native/yhcall.c) for tests and the start. */
public final class YhcallProbe {
    private YhcallProbe() {
    }

    public static native String state();
}
