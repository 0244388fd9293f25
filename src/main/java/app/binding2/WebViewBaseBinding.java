/*
 * Abstract data-binding base that exposes the layout's BackgroundWebview as a final field set once
 * by a subclass.
 */
package app.binding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.cylebex.france.sayfrance.util.BackgroundWebview;

public abstract class WebViewBaseBinding extends ViewDataBinding {
  public final BackgroundWebview webView;

  protected WebViewBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BackgroundWebview webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }
}
