package com.tordetix.nsdk;

/**
 * The game's listener for one job's result: a code of NSdkStatusCode and the job's data.
 */
public interface NSdkListener<T> {
    void callback(int code, T data);
}
