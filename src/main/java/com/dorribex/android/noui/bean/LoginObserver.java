package com.dorribex.android.noui.bean;

/**
 * Something that watches the login.
 */
public interface LoginObserver {
}
