package com.ixlavik.single.pack.notifier;

/**
 * The game's listener for a user-info report; handed on to the channel unread.
 */
public interface ReportListener {
}
