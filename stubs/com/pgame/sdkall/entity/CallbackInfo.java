package com.pgame.sdkall.entity;

/** Stand-in for the QY SDK's login answer: the signed-in user. */
public class CallbackInfo {
    public String userId;

    @Override
    public String toString() {
        return "CallbackInfo{userId=" + userId + "}";
    }
}
