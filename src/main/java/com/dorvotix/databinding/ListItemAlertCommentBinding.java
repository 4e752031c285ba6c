/*
 * Binds the list_item_alert_comment layout to typed references for its four text views, so callers
 * need no repeated lookups. Either inflate overload builds the view tree and passes its root to
 * bind. bind resolves every child once, in a fixed order, and throws on the first one that is
 * absent. A caller that already holds the inflated root can call bind directly; the result only
 * holds the root and its children and returns the root through getRoot.
 */
package com.dorvotix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvotix.R;

public final class ListItemAlertCommentBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, typed as LinearLayout because bind casts the root to that
   * class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView user;

  private ListItemAlertCommentBinding(@NonNull LinearLayout rootView, @NonNull TextView comment,
      @NonNull TextView date, @NonNull TextView status, @NonNull TextView user) {
    this.rootView = rootView;
    this.comment = comment;
    this.date = date;
    this.status = status;
    this.user = user;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAlertCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root stays detached and no parent supplies
    // its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAlertCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so the parent only supplies layout params; the view is
    // added by hand below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_alert_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAlertCommentBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.user;
      TextView user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout; any other root class throws
      // ClassCastException here, after all four children were found.
      return new ListItemAlertCommentBinding((LinearLayout) rootView, comment, date, status, user);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
