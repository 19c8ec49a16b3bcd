package com.dorribex.android.noui.bean;

/**
 * Action codes reported to the tracker (DsStateAPI.onActionReportEvent); 1102 is an account
 * retrieved.
 */
public final class TrackEvent {
    public static final int REGISTER_FAILED = 1103;

    private TrackEvent() {
    }
}
