/*
 * Inflates the fragment_root layout as its whole view and does nothing else.
 */
package com.cytetra.dorvotix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorvotix.R;

public class RootFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_root, container, false);
	}
}
