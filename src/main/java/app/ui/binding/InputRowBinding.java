/*
 * Holds typed references to the RelativeLayout root of the input_row layout and to its five
 * children: an EditText, left and right ImageViews, a label TextView and a Button. The inflate
 * overloads create the tree and delegate to bind, which finds each child by ID, stops at the first
 * one that is absent, and otherwise returns a holder whose fields all point into that one tree.
 * Nothing is cached between calls, so each inflate or bind makes a new holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldetec.alice.R;

public final class InputRowBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to RelativeLayout; getRoot returns it.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final ImageView leftIconView;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final ImageView rightIconView;

  @NonNull
  public final Button actionButton;

  public InputRowBinding(@NonNull RelativeLayout rootView, @NonNull EditText inputField,
      @NonNull ImageView leftIconView, @NonNull TextView labelView,
      @NonNull ImageView rightIconView, @NonNull Button actionButton) {
    this.rootView = rootView;
    this.inputField = inputField;
    this.leftIconView = leftIconView;
    this.labelView = labelView;
    this.rightIconView = rightIconView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root that has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; when attachToParent is true the view is added
    // to parent here, and a null parent at that point would fail.
    View root = inflater.inflate(R.layout.input_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputRowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order: inputField, leftIconView, labelView, rightIconView, actionButton.
    // If, for example, both icons are absent, the break happens at leftIconView, and the message
    // names only that ID.
    missingId: {
      id = R.id.inputField;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.leftIconView;
      ImageView leftIconView = ViewBindings.findChildViewById(rootView, id);
      if (leftIconView == null) {
        break missingId;
      }

      id = R.id.labelView;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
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

      // Built only after all five lookups have returned non-null; a root that is not a
      // RelativeLayout throws ClassCastException here.
      return new InputRowBinding((RelativeLayout) rootView, inputField, leftIconView, labelView,
          rightIconView, actionButton);
    }
    // id still holds the ID whose lookup failed, because every step sets it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
