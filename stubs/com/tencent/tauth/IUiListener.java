/*
 * Stand-in for the QQ open SDK (com.tencent.tauth): see Tencent.
 */
package com.tencent.tauth;

/**
 * Gets how a QQ call ends: its JSON answer, an error, or the player's cancel.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
