/*
 * Stand-in for China Mobile's music billing SDK: see com.cmsc.cmmusic.init.InitCmmInterface.
 */
package com.cmsc.cmmusic.common;

import com.cmsc.cmmusic.common.data.Result;

public interface CMMusicCallback<T extends Result> {
    void operationResult(T result);
}
