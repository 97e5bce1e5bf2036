// Stand-in for the game SDK's callback of the same name.
package com.mellevia.sdk.api;

public interface LoginCallBack {
    void success(String userName, String userId, String token);
    void failed(String msg);
    void exit();
}
