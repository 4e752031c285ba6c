/*
 * Declares the four tabs of the main screen. Each tab carries a tag string, a title string
 * resource, an icon drawable and the class of its root fragment. The class is stored rather than
 * an instance, so whoever uses the enum creates the fragment.
 */
package com.cytetra.dorvotix.ui;

import androidx.fragment.app.Fragment;

import com.dorvotix.R;

public enum Tab {

	FAVORITES("tab_tag_favorites", R.string.tab_favorites, R.drawable.tab_favorites, FavoritesFragment.FavoritesRootFragment.class),
	ALERTS("tab_tag_alerts", R.string.tab_alerts, R.drawable.tab_alerts, AlertsFragment.AlertsRootFragment.class),
	ASSETS("tab_tag_assets", R.string.tab_assets, R.drawable.tab_assets, AssetFragment.AssetsRootFragment.class),
	USER("tab_tag_user", R.string.tab_user, R.drawable.tab_user, UserFragment.UserRootFragment.class);

	private int drawableId;
	private Class<? extends Fragment> fragmentClass;
	/**
	 * Each constant passes its own distinct tag string, so the tag can identify a single tab.
	 */
	private String tag;
	private int titleId;

	Tab(String tag, int titleId, int drawableId, Class<? extends Fragment> fragmentClass) {
		this.tag = tag;
		this.titleId = titleId;
		this.drawableId = drawableId;
		this.fragmentClass = fragmentClass;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public Class<? extends Fragment> getFragmentClass() {
		return fragmentClass;
	}

	public String getTag() {
		return tag;
	}

	public int getTitleId() {
		return titleId;
	}
}
