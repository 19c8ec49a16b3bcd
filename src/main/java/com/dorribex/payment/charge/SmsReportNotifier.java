/*
 * Receives the outcome of the call that SmsReportCallback makes. Both onError and onNotify are
 * empty, so any result or error from that call is ignored.
 */
package com.dorribex.payment.charge;

import com.ixlavik.single.pack.notifier.Notifier;

final class SmsReportNotifier implements Notifier {
    final SmsReportCallback parent;

    SmsReportNotifier(SmsReportCallback smsReportCallback) {
        this.parent = smsReportCallback;
    }

    @Override
    public final void onError(int code, String message) {
    }

    @Override
    public final void onNotify(String message) {
    }
}
