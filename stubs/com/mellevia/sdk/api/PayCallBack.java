// Stand-in for the game SDK's callback of the same name.
package com.mellevia.sdk.api;

public interface PayCallBack {
    void success(String msg);
    void failed(String msg);
}
