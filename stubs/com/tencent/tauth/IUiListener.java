// Stand-in for the QQ open SDK's result listener (QQ login): how the QQ stand-in answers a call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
