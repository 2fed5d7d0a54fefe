/*
 * Binds the refresh_item layout: a LinearLayout root holding a title TextView and a refresh view,
 * which is wrapped in its own RefreshViewBinding rather than stored as a plain view. The inflate
 * overloads feed bind, and bind hands the refresh child to RefreshViewBinding.bind, so the two
 * holders share part of one view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appsflyer.R;

public final class RefreshItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RefreshViewBinding refreshView;

  @NonNull
  public final TextView titleView;

  public RefreshItemBinding(@NonNull LinearLayout rootView,
      @NonNull RefreshViewBinding refreshView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.refreshView = refreshView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefreshItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.refresh_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.refreshView;
      // Kept as a plain View because RefreshViewBinding.bind does its own checking and its own
      // cast.
      View refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }
      // If the refresh view lacks its icon or its text, the exception is thrown from
      // RefreshViewBinding.bind, and the title lookup below never runs.
      RefreshViewBinding binding_refreshView = RefreshViewBinding.bind(refreshView);

      // The title is found through the ID text, the same ID the nested binding uses for its own
      // text child.
      id = R.id.text;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new RefreshItemBinding((LinearLayout) rootView, binding_refreshView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
