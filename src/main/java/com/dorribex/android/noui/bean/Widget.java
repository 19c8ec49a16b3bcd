/*
 * Holds a widget's width, height, text, visibility, enabled flag and duration as plain fields on
 * top of BaseBean. Every getter and setter is declared private, so only code inside this class can
 * call them.
 */
package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

public class Widget extends BaseBean {
    /**
     * Stored as a long; nothing in this class fixes a unit for it.
     */
    private long duration;
    private boolean enabled;
    private int height;
    private String text;
    private boolean visible;
    private int width;

    private String getText() {
        return this.text;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    private void setDuration(long duration) {
        this.duration = duration;
    }

    private void setText(String text) {
        this.text = text;
    }

    private void setVisible(boolean visible) {
        this.visible = visible;
    }

    private long getDuration() {
        return this.duration;
    }

    private void setHeight(int height) {
        this.height = height;
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private int getWidth() {
        return this.width;
    }

    private int getHeight() {
        return this.height;
    }

    private boolean isVisible() {
        return this.visible;
    }

    private boolean isEnabled() {
        return this.enabled;
    }
}
