package com.dorribex.activity.v3.bean;

/**
 * One activity as the activity list gives it: its event id, display type, page address, extra
 * event settings (JSON text) and the page's height proportions (0 for the whole screen).
 */
public class ActivityContent {
    public String custom_event_id;
    public String type;
    public String h5_url;
    public String event_ext;
    public double ui_height_pro;
    public double ui_height_width_pro;
}
