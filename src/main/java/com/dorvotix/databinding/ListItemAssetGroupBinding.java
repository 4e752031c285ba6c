/*
 * Ties the list_item_asset_group layout to typed fields: a title and a count text, an arrow, and
 * the alert icon, count and badge, with a frame around the count. Its ids match the asset row
 * except that it holds textView_count where that row holds an image. inflate creates the tree and
 * hands its root to bind. bind checks every id in order and throws on the first missing one, so a
 * returned binding has all seven children.
 */
package com.dorvotix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvotix.R;

public final class ListItemAssetGroupBinding implements ViewBinding {
  /**
   * getRoot returns this field, which is the same object that was passed into bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alertCount;

  @NonNull
  public final RelativeLayout alertCountBadge;

  @NonNull
  public final ImageView alertIcon;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final FrameLayout frameLayoutCount;

  @NonNull
  public final TextView textViewCount;

  @NonNull
  public final TextView textViewTitle;

  private ListItemAssetGroupBinding(@NonNull LinearLayout rootView, @NonNull TextView alertCount,
      @NonNull RelativeLayout alertCountBadge, @NonNull ImageView alertIcon,
      @NonNull ImageView arrow, @NonNull FrameLayout frameLayoutCount,
      @NonNull TextView textViewCount, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.alertCount = alertCount;
    this.alertCountBadge = alertCountBadge;
    this.alertIcon = alertIcon;
    this.arrow = arrow;
    this.frameLayoutCount = frameLayoutCount;
    this.textViewCount = textViewCount;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAssetGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and nothing attached, so the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAssetGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_asset_group, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAssetGroupBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.alert_count;
      TextView alertCount = ViewBindings.findChildViewById(rootView, id);
      if (alertCount == null) {
        break missingId;
      }

      id = R.id.alert_count_badge;
      RelativeLayout alertCountBadge = ViewBindings.findChildViewById(rootView, id);
      if (alertCountBadge == null) {
        break missingId;
      }

      id = R.id.alert_icon;
      ImageView alertIcon = ViewBindings.findChildViewById(rootView, id);
      if (alertIcon == null) {
        break missingId;
      }

      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.frameLayout_count;
      FrameLayout frameLayoutCount = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutCount == null) {
        break missingId;
      }

      // This lookup is where the group row differs from the asset row; a layout that holds image
      // instead fails here, and the message names textView_count.
      id = R.id.textView_count;
      TextView textViewCount = ViewBindings.findChildViewById(rootView, id);
      if (textViewCount == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null; the root must also be a
      // LinearLayout for the cast to pass.
      return new ListItemAssetGroupBinding((LinearLayout) rootView, alertCount, alertCountBadge,
          alertIcon, arrow, frameLayoutCount, textViewCount, textViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name; for example, an absent arrow gives a message ending
    // in :id/arrow.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
