package com.prirotor.cs.sdk.listener;

/**
 * Answers to the game: the result of init (code 0 = success) and whether unread replies wait.
 */
public interface YhCallbackListener<T> {
    void callback(int code, T message);

    void notifyMessage(boolean unread);
}
