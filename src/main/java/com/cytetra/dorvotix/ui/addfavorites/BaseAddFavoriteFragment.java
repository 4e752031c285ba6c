/*
 * Base for the chooser steps, which each show or hide a loading spinner.
 */
package com.cytetra.dorvotix.ui.addfavorites;

import androidx.fragment.app.Fragment;

public abstract class BaseAddFavoriteFragment extends Fragment {

    abstract protected void showSpinner();

    abstract protected void hideSpinner();

}
