/*
 * Ties the list_item_asset layout to typed fields for seven children: a title, an image, an arrow,
 * and an alert icon, count and badge, plus a frame around the count. inflate builds the tree from
 * the layout and passes its root to bind. bind looks up each id in a fixed order and throws on the
 * first absent one, so a returned binding always has every field set. The fields are final and set
 * only by the private constructor, so each binding stays tied to the one view tree it was built
 * from.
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

public final class ListItemAssetBinding implements ViewBinding {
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
  public final ImageView image;

  @NonNull
  public final TextView textViewTitle;

  private ListItemAssetBinding(@NonNull LinearLayout rootView, @NonNull TextView alertCount,
      @NonNull RelativeLayout alertCountBadge, @NonNull ImageView alertIcon,
      @NonNull ImageView arrow, @NonNull FrameLayout frameLayoutCount, @NonNull ImageView image,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.alertCount = alertCount;
    this.alertCountBadge = alertCountBadge;
    this.alertIcon = alertIcon;
    this.arrow = arrow;
    this.frameLayoutCount = frameLayoutCount;
    this.image = image;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent decides the inflated root's layout params, but attaching is left to the
    // addView call below, so bind receives the same root either way.
    View root = inflater.inflate(R.layout.list_item_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAssetBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // Lookups run in this order, so when several children are missing only the first is named;
      // for example, with image and arrow both absent, the message names arrow.
      id = R.id.alert_count;
      TextView alertCount = ViewBindings.findChildViewById(rootView, id);
      if (alertCount == null) {
        break missingId;
      }

      id = R.id.alert_count_badge;
      // Each result is cast to the type it is assigned to, so a child that carries this id but is
      // not a RelativeLayout fails with ClassCastException rather than the missing-view error.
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

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new ListItemAssetBinding((LinearLayout) rootView, alertCount, alertCountBadge,
          alertIcon, arrow, frameLayoutCount, image, textViewTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
