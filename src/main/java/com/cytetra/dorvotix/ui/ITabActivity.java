/*
 * Implemented by the host activity to give fragments a tab's FragmentManager, either without a tag
 * or by tag.
 */
package com.cytetra.dorvotix.ui;

import androidx.fragment.app.FragmentManager;

public interface ITabActivity {

    FragmentManager getTabFragmentManager();

    FragmentManager getTabFragmentManager(String tag);
}
