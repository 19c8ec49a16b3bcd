package com.dorribex.activity.v3.api;

import com.dorribex.activity.v3.request.ActivityRequest;

/**
 * The name the page bridge calls the activity server's nodes by; they are ActivityRequest's.
 */
public class ActivityApi extends ActivityRequest {
}
