/*
 * A WebView subclass that adds no behaviour. Its three constructors only pass through, so it can
 * be created from code or inflated from layout XML, with or without a default style attribute.
 */
package com.cylebex.france.sayfrance.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BackgroundWebview extends WebView {
    public BackgroundWebview(Context context) {
        super(context);
    }

    public BackgroundWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
