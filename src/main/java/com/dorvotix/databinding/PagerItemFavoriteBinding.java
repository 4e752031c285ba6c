/*
 * Binds the pager_item_favorite layout, whose root is a RelativeLayout, to ten child views. They
 * are an alert count text, badge and icon, asset and node names, a page number, a sensor type
 * name, a time-ago text, a unit and a value. inflate creates the tree, and bind resolves the ten
 * ids one after another and throws on the first absent one, so a binding never holds a null field.
 * Unlike the list row bindings, the root field and getRoot are typed RelativeLayout.
 */
package com.dorvotix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvotix.R;

public final class PagerItemFavoriteBinding implements ViewBinding {
  /**
   * Typed RelativeLayout because bind casts the root to it; a LinearLayout root would throw
   * ClassCastException there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView alertCount;

  /**
   * Also a RelativeLayout, but a separate child looked up by alert_count_badge.
   */
  @NonNull
  public final RelativeLayout alertCountBadge;

  @NonNull
  public final ImageView alertIcon;

  @NonNull
  public final TextView assetName;

  @NonNull
  public final TextView nodeName;

  @NonNull
  public final TextView pageNo;

  @NonNull
  public final TextView sensorTypeName;

  @NonNull
  public final TextView timeAgo;

  @NonNull
  public final TextView unit;

  @NonNull
  public final TextView value;

  private PagerItemFavoriteBinding(@NonNull RelativeLayout rootView, @NonNull TextView alertCount,
      @NonNull RelativeLayout alertCountBadge, @NonNull ImageView alertIcon,
      @NonNull TextView assetName, @NonNull TextView nodeName, @NonNull TextView pageNo,
      @NonNull TextView sensorTypeName, @NonNull TextView timeAgo, @NonNull TextView unit,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.alertCount = alertCount;
    this.alertCountBadge = alertCountBadge;
    this.alertIcon = alertIcon;
    this.assetName = assetName;
    this.nodeName = nodeName;
    this.pageNo = pageNo;
    this.sensorTypeName = sensorTypeName;
    this.timeAgo = timeAgo;
    this.unit = unit;
    this.value = value;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerItemFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerItemFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the inflated root; with true the inflater would return
    // parent instead, and bind would cast the wrong view.
    View root = inflater.inflate(R.layout.pager_item_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerItemFavoriteBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // Ten lookups run in a fixed order, alert_count first and value last; for example, with unit
      // and value both gone, unit is reported because it is checked ninth.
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

      id = R.id.asset_name;
      TextView assetName = ViewBindings.findChildViewById(rootView, id);
      if (assetName == null) {
        break missingId;
      }

      id = R.id.node_name;
      TextView nodeName = ViewBindings.findChildViewById(rootView, id);
      if (nodeName == null) {
        break missingId;
      }

      id = R.id.page_no;
      TextView pageNo = ViewBindings.findChildViewById(rootView, id);
      if (pageNo == null) {
        break missingId;
      }

      id = R.id.sensor_type_name;
      TextView sensorTypeName = ViewBindings.findChildViewById(rootView, id);
      if (sensorTypeName == null) {
        break missingId;
      }

      id = R.id.time_ago;
      TextView timeAgo = ViewBindings.findChildViewById(rootView, id);
      if (timeAgo == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list, because eight of the
      // children are TextViews and a swap would still compile.
      return new PagerItemFavoriteBinding((RelativeLayout) rootView, alertCount, alertCountBadge,
          alertIcon, assetName, nodeName, pageNo, sensorTypeName, timeAgo, unit, value);
    }
    // id holds the failed lookup's value here; getResourceName turns it into the readable name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
