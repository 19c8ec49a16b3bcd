/*
 * Builds an activity page's web view by handing the given Activity to ActivityWebView's
 * constructor.
 */
package com.dorribex.activity.v3;

import android.app.Activity;

import com.dorribex.activity.v3.view.ActivityWebView;

/**
 * The page one ActivityInternal shows.
 */
final class InternalWebView extends ActivityWebView {
    InternalWebView(ActivityInternal owner, Activity activity) {
        super(activity);
    }
}
