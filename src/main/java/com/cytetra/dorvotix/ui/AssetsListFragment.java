/*
 * Shows one asset group's assets in a list, each row with a badge giving that asset's alert count,
 * and lets the user open an asset pager or a map of every listed asset. The assets come from a
 * GetAssets request that this fragment owns and hands to the shared request scheduler. The alerts
 * are read from whatever "GetAlerts" request that scheduler holds. While the fragment is resumed,
 * broadcasts named "GetAssets" and "GetAlerts" refresh the adapter. The request is added on
 * resume, paused on pause and removed on destroy, so it only polls while the screen is shown.
 */
package com.cytetra.dorvotix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.cytetra.dorvotix.model.Alert;
import com.cytetra.dorvotix.model.AlertProperty;
import com.cytetra.dorvotix.model.Asset;
import com.cytetra.dorvotix.model.AssetProperty;
import com.cytetra.dorvotix.network.scheduledrequest.GetAlerts;
import com.cytetra.dorvotix.network.scheduledrequest.GetAssets;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvotix.R;

import java.util.ArrayList;

public class AssetsListFragment extends Fragment {

    /**
     * Argument keys: newInstance writes both values and onCreate reads them back.
     */
    public static final String GROUP_ID_ARGUMENT = "AssetsListFragment.ID_ARGUMENT";
    public static final String GROUP_NAME_ARGUMENT = "AssetsListFragment.NAME_ARGUMENT";

    private long _groupId;
    private String _groupName;

    /**
     * Packs the group into fragment arguments rather than fields, so the framework restores them
     * when it recreates the fragment.
     */
    public static AssetsListFragment newInstance(long groupId, String groupName) {
        AssetsListFragment fragment = new AssetsListFragment();

        Bundle arguments = new Bundle();
        arguments.putLong(GROUP_ID_ARGUMENT, groupId);
        arguments.putString(GROUP_NAME_ARGUMENT, groupName);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Hides the content and the map button while assets load. Both this and hideProgress accept
     * null because getView() is null before onCreateView and after the view is destroyed.
     */
    public void showProgress(View rv) {
        if (rv == null)
            return;

        rv.findViewById(R.id.content).setVisibility(View.GONE);
        rv.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        rv.findViewById(R.id.map_button).setVisibility(View.GONE);
    }

    public void hideProgress(View rv) {
        if (rv == null)
            return;

        rv.findViewById(R.id.content).setVisibility(View.VISIBLE);
        rv.findViewById(R.id.progress).setVisibility(View.GONE);
        rv.findViewById(R.id.map_button).setVisibility(View.VISIBLE);
    }

    /**
     * Returns null when the scheduler holds no "GetAlerts" request; in that case the adapter
     * leaves alert counts untouched.
     */
    private ArrayList<Alert> getAlerts() {
        GetAlerts request = AppContext.get().getRequestScheduler().getRequest("GetAlerts");

        return request != null ? request.getData() : null;
    }

    private ListView _listView;
    private ListAdapter _adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _groupId = getArguments().getLong(GROUP_ID_ARGUMENT, 0);
        _groupName = getArguments().getString(GROUP_NAME_ARGUMENT);

        // The adapter starts with null items, so getCount is 0 and the empty view shows until
        // assets arrive.
        _adapter = new ListAdapter(getActivity(), null, getAlerts());
        // Created once per fragment instance, so a response received earlier survives view
        // recreation and onResume can show it at once.
        _assetsRequest = new GetAssets(getActivity(), _groupId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.fragment_assets_list, container, false);

        TextView header = (TextView) rv.findViewById(R.id.header);
        header.setText(_groupName);
        header.setVisibility(View.VISIBLE);

        _listView = (ListView) rv.findViewById(R.id.listView_assets_list);
        _listView.setAdapter(_adapter);
        // The ListView shows view_no_data whenever the adapter reports zero items.
        _listView.setEmptyView(rv.findViewById(R.id.view_no_data));

        // Installs whatever listener the field holds at this moment, so setOnItemClickListener
        // only has an effect if it is called before the view is created.
        _listView.setOnItemClickListener(_onListItemClick);

        rv.findViewById(R.id.map_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a comma list of asset IDs; for IDs 4, 7 and 9 the loop gives ",4,7,9",
                // and replaceFirst drops the leading comma to give "4,7,9". An empty list yields
                // "".
                String ids = "";

                for (int i = 0; i < _adapter.getCount(); i++) {
                    ids += "," + _adapter.getItem(i).getIntProperty(AssetProperty.ID);
                }

                ids = ids.replaceFirst(",", "");

                // The host activity must implement both ITabActivity and IFactoryActivity,
                // otherwise these casts throw ClassCastException.
                FragmentManager fm = ((ITabActivity) getActivity()).getTabFragmentManager();
                Fragment fragment = ((IFactoryActivity) getActivity()).getFragmentFactory().newMapFragmentInstance(ids);

                // Adding to the back stack lets Back return to this list; commitAllowingStateLoss
                // lets the commit run even after state was saved, at the cost of the transaction
                // not being restored.
                fm
                        .beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.root_fragment, fragment)
                        .commitAllowingStateLoss();
            }
        });

        return rv;
    }

    private GetAssets _assetsRequest = null;

    private BroadcastReceiverProxy _onGetAssets = new BroadcastReceiverProxy() {
        @Override
        public void onReceived(Context context, Intent intent) {
            updateAssetsList();
        }
    };

    private BroadcastReceiverProxy _onGetAlerts = new BroadcastReceiverProxy() {
        @Override
        public void onReceived(Context context, Intent intent) {
            updateAlerts();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Receivers are registered before the request is handed to the scheduler, so its
        // completion broadcast has a listener.
        _onGetAssets.register(getActivity(), "GetAssets");
        _onGetAlerts.register(getActivity(), "GetAlerts");

        // A cached response, for example when returning via Back, is shown immediately; otherwise
        // the spinner covers the content until the broadcast arrives.
        if (!_assetsRequest.hasResponse())
            showProgress(getView());
        else
            updateAssetsList();

        updateAlerts();
        AppContext.get().getRequestScheduler().add(_assetsRequest);
    }

    @Override
    public void onPause() {
        // Unregisters both receivers and pauses the request so nothing updates the adapter while
        // the fragment is not visible.
        _onGetAlerts.unregister(getActivity());
        _onGetAssets.unregister(getActivity());

        AppContext.get().getRequestScheduler().pause(_assetsRequest);

        super.onPause();
    }

    private void updateAssetsList() {
        // Replaces the list with the request's latest data; the adapter's notifyDataSetChanged
        // then recomputes alert counts before redrawing.
        _adapter.setData(_assetsRequest.getData());
        _adapter.notifyDataSetChanged();

        hideProgress(getView());
    }

    private void updateAlerts() {
        // The setters do not notify, so each update must be followed by notifyDataSetChanged.
        _adapter.setAlerts(getAlerts());
        _adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        AppContext.get().getRequestScheduler().remove(_assetsRequest);

        super.onDestroy();
    }

    private AdapterView.OnItemClickListener _onListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            FragmentManager fm = ((ITabActivity) getActivity()).getTabFragmentManager();
            // Passes the clicked row position and the group name to the pager fragment.
            Fragment fragment = ((IFactoryActivity) getActivity()).getFragmentFactory().newAssetPagerFragmentInstance(position, _groupName);

            fm
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.root_fragment, fragment)
                    .commitAllowingStateLoss();
        }
    };

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        _onListItemClick = listener;
    }

    /**
     * Backs the list with assets whose alert counts it writes into the assets themselves; items
     * and alerts may be null until set.
     */
    public static class ListAdapter extends BaseAdapter {

        private Context _context;
        private ArrayList<Asset> _items;
        private ArrayList<Alert> _alerts;
        private LayoutInflater _inflater;

        public ListAdapter(Context context, ArrayList<Asset> items, ArrayList<Alert> alerts) {
            _context = context;
            _items = items;
            _alerts = alerts;
            _inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AssetViewHolder holder;

            if (convertView == null) {
                convertView = _inflater.inflate(R.layout.list_item_asset, parent, false);
                holder = new AssetViewHolder(convertView);

                convertView.setTag(holder);
            }
            else {
                holder = (AssetViewHolder) convertView.getTag();
            }

            // Null entries keep whatever content the recycled row last showed.
            Asset item = _items.get(position);

            if (item != null)
                holder.setContent(item);

            return convertView;
        }

        @Override
        public int getCount() {
            return _items != null ? _items.size() : 0;
        }

        @Override
        public Asset getItem(int position) {
            return _items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the asset's integer ID as the row ID, widened to long.
            return _items.get(position).getIntProperty(AssetProperty.ID);
        }

        /**
         * Before redrawing, stores ALERTS_COUNT on each asset as the number of alerts whose
         * ASSET_ID text equals the asset ID as a string. For asset 12 and alerts with IDs "12",
         * "5" and "12", the count is 2. Matching compares text, so "012" would not match 12. If
         * either list is null, no counts change.
         */
        @Override
        public void notifyDataSetChanged() {
            if (_alerts != null && _items != null) {
                for (Asset asset : _items) {
                    int count = 0;

                    for (Alert alert : _alerts) {
                        if (alert.getTextProperty(AlertProperty.ASSET_ID).equals(String.valueOf(asset.getIntProperty(AssetProperty.ID)))) {
                            count++;
                        }
                    }

                    asset.setProperty(AssetProperty.ALERTS_COUNT, count);
                }
            }

            super.notifyDataSetChanged();
        }

        public void setAlerts(ArrayList<Alert> alerts) {
            _alerts = alerts;
        }

        public void setData(ArrayList<Asset> items) {
            _items = items;
        }
    }

    /**
     * Caches the child views of one inflated row, so recycled rows skip findViewById.
     */
    public static class AssetViewHolder {
        private TextView
            _titleTextView,
            _alertCountTextView;

        private View _alertCountBadge;

        private ImageView _image;

        public AssetViewHolder(View rv) {
            _titleTextView = (TextView) rv.findViewById(R.id.textView_title);
            _image = (ImageView) rv.findViewById(R.id.image);
            _alertCountBadge = rv.findViewById(R.id.alert_count_badge);
            _alertCountTextView = (TextView) rv.findViewById(R.id.alert_count);
        }

        public void setContent(Asset asset) {
            _titleTextView.setText(asset.getTextProperty(AssetProperty.NAME));

            // Loads the icon asynchronously with in-memory caching; without a URL the view becomes
            // INVISIBLE, which keeps its layout space so titles stay aligned.
            if (asset.isPropertySet(AssetProperty.ICON_URL)) {
                _image.setVisibility(View.VISIBLE);

                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory()
                        .build();

                ImageLoader.getInstance().displayImage(asset.getTextProperty(AssetProperty.ICON_URL), _image, options);
            }
            else
                _image.setVisibility(View.INVISIBLE);

            // The badge appears only for a positive count; GONE removes it from the layout
            // entirely.
            if (asset.getAlertsCount() > 0) {
                _alertCountTextView.setText(String.valueOf(asset.getAlertsCount()));
                _alertCountBadge.setVisibility(View.VISIBLE);
            }
            else
                _alertCountBadge.setVisibility(View.GONE);
        }
    }
}
