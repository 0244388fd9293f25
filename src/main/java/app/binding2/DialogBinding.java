/*
 * Abstract data-binding base for a dialog with a close button, a settings button and a GIF image
 * view. It exposes them as final fields that a subclass fills once through the constructor.
 */
package app.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DialogBinding extends ViewDataBinding {
  public final TextView btnClose;

  public final TextView btnSetting;

  public final ImageView ivGif;

  protected DialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnClose, TextView btnSetting, ImageView ivGif) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnSetting = btnSetting;
    this.ivGif = ivGif;
  }
}
