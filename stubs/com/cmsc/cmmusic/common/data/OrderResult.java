/*
 * Stand-in for China Mobile's music billing SDK: see com.cmsc.cmmusic.init.InitCmmInterface.
 */
package com.cmsc.cmmusic.common.data;

public class OrderResult extends Result {
    public OrderResult(String resCode, String resMsg) {
        super(resCode, resMsg);
    }
}
