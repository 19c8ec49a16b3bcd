package com.s1.lib.internal;

public final class SuccessRunnable implements Runnable {
    final ParsedCallbackA owner;
    final Object result;

    SuccessRunnable(ParsedCallbackA mParsedCallbackA, Object obj) {
        this.owner = mParsedCallbackA;
        this.result = obj;
    }

    @Override
    public void run() {
        // A null callback means nobody is listening. The parsed result is then dropped; a
        // ServerError (a reply that did not parse) goes to onFail.
        Deliver.result(this.owner.owner.callback, this.result);
    }
}
