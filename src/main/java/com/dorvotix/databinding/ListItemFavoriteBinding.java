/*
 * Binds the list_item_favorite layout: a remove button image, a drag handle image, a no-data text
 * and a ViewPager. Inflating goes through bind, which requires all four ids under the root and a
 * LinearLayout root, and throws otherwise. The binding then only exposes the views it found and
 * the root.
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
import androidx.viewpager.widget.ViewPager;

import com.dorvotix.R;

public final class ListItemFavoriteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnRemove;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final TextView noData;

  /**
   * Typed as the androidx ViewPager; bind casts whatever view carries viewPager_item to this
   * class.
   */
  @NonNull
  public final ViewPager viewPagerItem;

  private ListItemFavoriteBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnRemove,
      @NonNull ImageView dragHandle, @NonNull TextView noData,
      @NonNull ViewPager viewPagerItem) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.dragHandle = dragHandle;
    this.noData = noData;
    this.viewPagerItem = viewPagerItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets the root's layout params here; attaching happens through addView below
    // when asked.
    View root = inflater.inflate(R.layout.list_item_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemFavoriteBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.btn_remove;
      ImageView btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.no_data;
      TextView noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      // This is the last lookup, so a missing ViewPager is reported only when the three earlier
      // children were all found.
      id = R.id.viewPager_item;
      ViewPager viewPagerItem = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerItem == null) {
        break missingId;
      }

      return new ListItemFavoriteBinding((LinearLayout) rootView, btnRemove, dragHandle, noData,
          viewPagerItem);
    }
    // id still holds the value set just before the failed lookup, which is why each step assigns
    // it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
