/*
 * First step of the add-favorite flow: a list of the three favorite types, asset, node and sensor.
 * Tapping a row opens the asset chooser for that type in the activity's container. The change goes
 * onto the back stack, so Back returns to this list.
 */
package com.cytetra.dorvotix.ui.addfavorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorvotix.R;

public class AddFavoritesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.fragment_simple_list, container, false);
        // Row labels. Their order must match the onClicks array, because a tapped position indexes
        // that array directly.
        String[] listItems = new String[]{
                getString(R.string.asset),
                getString(R.string.node),
                getString(R.string.sensor)
        };
        // One handler per row, each passing its own FavoriteType to ChooseAssetFragment. Every
        // flow starts by picking an asset, and the type decides what the asset chooser does next.
        final View.OnClickListener[] onClicks = new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        Fragment frag = ChooseAssetFragment.newInstance(FavoriteType.ASSET);
                        // Adding the replace to the back stack lets Back restore this list.
                        // Allowing state loss means a commit made after the activity saved its
                        // state is not rejected.
                        fm.beginTransaction()
                                .addToBackStack(null)
                                .replace(R.id.frag_container, frag)
                                .commitAllowingStateLoss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        Fragment frag = ChooseAssetFragment.newInstance(FavoriteType.NODE);
                        fm.beginTransaction()
                                .addToBackStack(null)
                                .replace(R.id.frag_container, frag)
                                .commitAllowingStateLoss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        Fragment frag = ChooseAssetFragment.newInstance(FavoriteType.SENSOR);
                        fm.beginTransaction()
                                .addToBackStack(null)
                                .replace(R.id.frag_container, frag)
                                .commitAllowingStateLoss();
                    }
                }
        };
        ListView lvTypes = (ListView) res.findViewById(R.id.listView_nodes_list);
        lvTypes.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.default_list_item, listItems));
        lvTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position picks the handler. Tapping row 1 (node) runs onClicks[1] and opens
                // the asset chooser with FavoriteType.NODE.
                onClicks[position].onClick(view);
            }
        });
        return res;
    }

}
