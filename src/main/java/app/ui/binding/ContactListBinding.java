/*
 * Holds typed references to the root LinearLayout of the contact_list layout and to four views
 * inside it: a side bar, its tips view, a RecyclerView and a toolbar. Both inflate methods build
 * the view tree and pass it to bind, which looks up each child by ID and builds the holder. bind
 * can also be called directly on a tree that was inflated elsewhere. The fields are final and set
 * once, in the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daldetec.alice.R;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.daldetec.alice.compat.BaseToolbar;

public final class ContactListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final QuickSideBarTipsView tipsView;

  @NonNull
  public final QuickSideBarView sideBarView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final BaseToolbar toolbar;

  public ContactListBinding(@NonNull LinearLayout rootView,
      @NonNull QuickSideBarTipsView tipsView, @NonNull QuickSideBarView sideBarView,
      @NonNull RecyclerView recyclerView, @NonNull BaseToolbar toolbar) {
    this.rootView = rootView;
    this.tipsView = tipsView;
    this.sideBarView = sideBarView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while a non-null parent still
    // supplies layout params; attaching happens by hand below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the error code below with id still holding the ID that
    // failed, so only the first missing view, in this lookup order, is reported.
    missingId: {
      id = R.id.tipsView;
      QuickSideBarTipsView tipsView = ViewBindings.findChildViewById(rootView, id);
      if (tipsView == null) {
        break missingId;
      }

      id = R.id.sideBarView;
      QuickSideBarView sideBarView = ViewBindings.findChildViewById(rootView, id);
      if (sideBarView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      BaseToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here instead.
      return new ContactListBinding((LinearLayout) rootView, tipsView, sideBarView, recyclerView,
          toolbar);
    }
    // Reached only through a break; the resource name of the failed ID becomes part of the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
