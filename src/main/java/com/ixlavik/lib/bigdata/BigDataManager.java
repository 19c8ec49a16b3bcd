package com.ixlavik.lib.bigdata;

import android.content.Context;

/**
 * User profile of the payment service. This build has no profile service, so no user is
 * reported as a maturity user and method choice falls back to the other rules.
 */
public class BigDataManager {
    private static final BigDataManager instance = new BigDataManager();

    public static BigDataManager getInstance() {
        return instance;
    }

    public boolean isMaturityUser(Context context, String methodId) {
        return false;
    }
}
