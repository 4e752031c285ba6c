/*
 * Binds the map_pin layout, a LinearLayout with a marker image and a title text, through the same
 * inflate-then-bind path; bind throws and names the first absent id.
 */
package com.dorvotix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvotix.R;

public final class MapPinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView pinMarker;

  @NonNull
  public final TextView pinTitle;

  private MapPinBinding(@NonNull LinearLayout rootView, @NonNull ImageView pinMarker,
      @NonNull TextView pinTitle) {
    this.rootView = rootView;
    this.pinMarker = pinMarker;
    this.pinTitle = pinTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapPinBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is left detached, and the inflater does not apply the root's layout
    // params from the layout file.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapPinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapPinBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // pin_marker is checked first, so a layout missing both children reports pin_marker, not
      // pin_title.
      id = R.id.pin_marker;
      ImageView pinMarker = ViewBindings.findChildViewById(rootView, id);
      if (pinMarker == null) {
        break missingId;
      }

      id = R.id.pin_title;
      TextView pinTitle = ViewBindings.findChildViewById(rootView, id);
      if (pinTitle == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; getRoot later returns this same object.
      return new MapPinBinding((LinearLayout) rootView, pinMarker, pinTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only after a failed lookup, with id naming that child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
