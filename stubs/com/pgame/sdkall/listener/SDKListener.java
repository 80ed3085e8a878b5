package com.pgame.sdkall.listener;

/** Stand-in for the QY SDK's listener: the answers of the sign-in and billing service; 0 is success. */
public interface SDKListener {
    void onInit(int result);

    void onLogin(Object object, int errorCode);

    void onLogout(int errorCode);

    void onExit(int errorCode);

    void onPay(int errorCode);
}
