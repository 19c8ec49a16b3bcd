/*
 * Handles the reply to a no-password payment request. The reply counts as a paid order only when
 * its text contains both the is_success T marker and the ORDER_SUCCESS_PAY_SUCCESS result code,
 * and a listener was given at construction.
 */
package com.ixlavik.android.alipay.nopwd;

import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;

final class AgreementPayResultCallback
  implements RequestCallback
{
  final AlipayAgreement.PayResultListener listener;

  AgreementPayResultCallback(AlipayAgreement.PayResultListener paramListener)
  {
    this.listener = paramListener;
  }
  
  @Override
  public final void onFail(ServerError paramServerError)
  {
    AlipayAgreement.PayResultListener currentListener = this.listener;
    paramServerError.toString();
  }
  
  @Override
  public final void onSuccess(Object paramObject)
  {
    String str = paramObject.toString();
    // Both markers must appear in the raw reply text. A reply with is_success T but any other
    // result_code fails the test, and so does a null listener.
    if ((str != null) && (str.contains("<is_success>T</is_success>")) && (str.contains("<result_code>ORDER_SUCCESS_PAY_SUCCESS</result_code>")) && (this.listener != null))
    {
      AlipayAgreement.PayResultListener currentListener = this.listener;
    }
  }
}
