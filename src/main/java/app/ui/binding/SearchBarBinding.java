/*
 * Holds typed references to the LinearLayout root of the search_bar layout and to a title, two
 * icons, a button and an EditText inside it. The inflate overloads create the tree and call bind,
 * which finds each child by ID in a fixed order and throws on the first one that is absent. A
 * caller can also skip inflating and bind an existing search_bar tree directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldetec.alice.R;

public final class SearchBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView leftIconView;

  @NonNull
  public final ImageView rightIconView;

  @NonNull
  public final Button actionButton;

  /**
   * Filled from the ID searchInputField, not from an ID matching this field's name.
   */
  @NonNull
  public final EditText inputField;

  public SearchBarBinding(@NonNull LinearLayout rootView, @NonNull TextView titleView,
      @NonNull ImageView leftIconView, @NonNull ImageView rightIconView,
      @NonNull Button actionButton, @NonNull EditText inputField) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.leftIconView = leftIconView;
    this.rightIconView = rightIconView;
    this.actionButton = actionButton;
    this.inputField = inputField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: no layout params come from a container and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent is allowed for inflating, but attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    int id;
    // Order here is titleView, leftIconView, rightIconView, actionButton, searchInputField; that
    // order decides which ID the message names when several views are missing.
    missingId: {
      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.leftIconView;
      ImageView leftIconView = ViewBindings.findChildViewById(rootView, id);
      if (leftIconView == null) {
        break missingId;
      }

      id = R.id.rightIconView;
      ImageView rightIconView = ViewBindings.findChildViewById(rootView, id);
      if (rightIconView == null) {
        break missingId;
      }

      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The field name and the ID differ, so a layout that uses the ID inputField is not matched
      // here.
      id = R.id.searchInputField;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      // Needs a LinearLayout root; any other type throws ClassCastException.
      return new SearchBarBinding((LinearLayout) rootView, titleView, leftIconView, rightIconView,
          actionButton, inputField);
    }
    // id holds the last ID assigned before the break, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
