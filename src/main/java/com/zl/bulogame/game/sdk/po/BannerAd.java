/*
 * An empty class with no fields or methods.
 */
package com.zl.bulogame.game.sdk.po;

public class BannerAd {
}
