/*
 * Result callback that ignores both success and failure; PurchaseCallback uses it for pay-info
 * events whose reply is not needed.
 */
package com.dorribex.activity.v3.jsv2;

import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;

final class EmptyCallback implements ResultCallback {
  final PurchaseCallback parent;

  EmptyCallback(PurchaseCallback parent) {
    this.parent = parent;
  }

  @Override
  public final void onFail(ServerError e) { }

  @Override
  public final void onSuccess(Object ignored) { }
}
