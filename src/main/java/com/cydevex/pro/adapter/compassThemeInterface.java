/*
 * Callback that receives the index of a chosen compass theme.
 */
package com.cydevex.pro.adapter;

public interface compassThemeInterface {
    void indexCompassTheme(int pos);
}
