/*
 * Wraps an existing RefreshView together with its icon and text children. There is no inflate
 * method, so bind on a view that already exists is the only way to build it, as RefreshItemBinding
 * does for its nested refresh view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appsflyer.R;
import com.daldetec.alice.pages.business.components.RefreshView;

public final class RefreshViewBinding implements ViewBinding {
  @NonNull
  public final RefreshView rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView textView;

  public RefreshViewBinding(@NonNull RefreshView rootView, @NonNull ImageView iconView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RefreshView getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshViewBinding bind(@NonNull View rootView) {
    int id;
    // The icon is checked before the text, so when both are absent the message names the icon ID.
    missingId: {
      id = R.id.icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.text;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a RefreshView; any other type throws ClassCastException.
      return new RefreshViewBinding((RefreshView) rootView, iconView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
