package com.dorribex.activity.v3.ui;

/**
 * A shown activity page that can be closed.
 */
public interface ActivityPage {
    void close();
}
