package com.dorvotix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvotix.R;

/**
 * Binds activity_video_view: the included view_toolbar and the container the video view is added
 * to. Both fields are non-null after bind.
 */
public final class ActivityVideoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerVideoView;

  @NonNull
  public final ViewToolbarBinding toolbar;

  private ActivityVideoViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerVideoView, @NonNull ViewToolbarBinding toolbar) {
    this.rootView = rootView;
    this.containerVideoView = containerVideoView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false uses the parent only for layout params, so the view is attached at most once,
    // below, and only on request.
    View root = inflater.inflate(R.layout.activity_video_view, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoViewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    // container_video_view is checked first, so it is the one named when both are missing.
    missingId: {
      id = R.id.container_video_view;
      LinearLayout containerVideoView = ViewBindings.findChildViewById(rootView, id);
      if (containerVideoView == null) {
        break missingId;
      }

      // The include's id replaces the id of view_toolbar's root, and the included root is bound
      // with that layout's own binding.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ViewToolbarBinding binding_toolbar = ViewToolbarBinding.bind(toolbar);

      // The cast to LinearLayout runs after both children are found. Another root type throws
      // ClassCastException.
      return new ActivityVideoViewBinding((LinearLayout) rootView, containerVideoView,
          binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
