package com.ixlavik.single.pack.notifier;

/**
 * The game's listener for a channel login; handed on to the channel unread.
 */
public interface ChannelLoginListener {
}
