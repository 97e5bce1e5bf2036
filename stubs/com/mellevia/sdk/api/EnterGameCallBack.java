// Stand-in for the game SDK's callback of the same name.
package com.mellevia.sdk.api;

public interface EnterGameCallBack {
    void success();
    void exit();
}
