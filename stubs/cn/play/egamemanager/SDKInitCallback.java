/*
 * Stand-in for China Telecom's egame manager: see GameManager.
 */
package cn.play.egamemanager;

public interface SDKInitCallback {
    void InitSucceed();

    void InitFailed(int errorCode);
}
