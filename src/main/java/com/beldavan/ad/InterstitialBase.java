package com.beldavan.ad;

/**
 * インタースティシャル広告の基底クラス.
 */
public abstract class InterstitialBase extends DialogBase {
}
