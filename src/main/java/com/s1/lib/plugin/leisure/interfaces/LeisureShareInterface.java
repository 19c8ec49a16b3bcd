package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.interfaces.QQShareInterface;

/**
 * The QQ share plugin as the leisure games see it.
 */
public interface LeisureShareInterface extends QQShareInterface {
}
