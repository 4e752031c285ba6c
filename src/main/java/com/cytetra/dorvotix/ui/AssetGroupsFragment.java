/*
 * Shows a list of asset groups, each row with its asset count and a badge counting the alerts
 * whose asset id matches one of the group's asset ids. onResume registers two broadcast receivers
 * and adds the fragment's own GetAssetGroups request to the app's request scheduler, and onPause
 * removes the request and unregisters both receivers. When a "GetAssetGroups" broadcast arrives,
 * updateAssetGroupsList either hands the groups to the adapter or, for an empty list or a lone
 * group with id -1, replaces this fragment with an assets list fragment. Alerts are read from the
 * scheduler's "GetAlerts" request, and the adapter recomputes every group's alert count whenever
 * it is notified.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.cytetra.dorvotix.model.Alert;
import com.cytetra.dorvotix.model.AlertProperty;
import com.cytetra.dorvotix.model.AssetGroup;
import com.cytetra.dorvotix.model.AssetGroupProperty;
import com.cytetra.dorvotix.network.scheduledrequest.GetAlerts;
import com.cytetra.dorvotix.network.scheduledrequest.GetAssetGroups;
import com.dorvotix.R;

import java.util.ArrayList;

public class AssetGroupsFragment extends Fragment {
    private ListView _listView;
    private ListAdapter _adapter;
    /**
     * Created once in onCreate and kept across pause and resume; its getData is the only source of
     * the group list.
     */
    private GetAssetGroups _assetGroupsRequest;

    /**
     * Registered under "GetAssetGroups" in onResume; it only re-reads _assetGroupsRequest, so it
     * does not depend on the intent's contents.
     */
    private BroadcastReceiverProxy _onGetAssetGroups = new BroadcastReceiverProxy() {
        @Override
        public void onReceived(Context context, Intent intent) {
            updateAssetGroupsList();
        }
    };

    private BroadcastReceiverProxy _onGetAlerts = new BroadcastReceiverProxy() {
        @Override
        public void onReceived(Context context, Intent intent) {
            updateAlerts();
        }
    };

    public static AssetGroupsFragment newInstance() {
        return new AssetGroupsFragment();
    }

    /**
     * getView() is null before onCreateView or after the view is destroyed, so both helpers do
     * nothing then.
     */
    private void showProgress(View root) {
        if (root == null) return;

        root.findViewById(R.id.content).setVisibility(View.GONE);
        root.findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    private void hideProgress(View root) {
        if (root == null) return;

        root.findViewById(R.id.content).setVisibility(View.VISIBLE);
        root.findViewById(R.id.progress).setVisibility(View.GONE);
    }

    /**
     * Returns null when the scheduler holds no "GetAlerts" request; the adapter then skips alert
     * counting and keeps whatever counts the groups already had.
     */
    private ArrayList<Alert> getAlerts() {
        GetAlerts alertsRequest = AppContext.get().getRequestScheduler().getRequest("GetAlerts");

        if (alertsRequest != null) {
            return alertsRequest.getData();
        } else {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter starts with null groups, so getCount is 0 and the empty view shows until
        // data arrives; alerts are whatever is cached at this moment.
        _adapter = new ListAdapter(getActivity(), null, getAlerts());
        _assetGroupsRequest = new GetAssetGroups(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_asset_groups, container, false);

        _listView = (ListView) root.findViewById(R.id.listView_asset_groups);
        _listView.setAdapter(_adapter);
        _listView.setEmptyView(root.findViewById(R.id.view_no_data));
        _listView.setOnItemClickListener(_onListItemClick);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        _onGetAssetGroups.register(getActivity(), "GetAssetGroups");
        _onGetAlerts.register(getActivity(), "GetAlerts");

        // _assetGroupsRequest lives from onCreate, so after a pause it may already hold data; show
        // that at once instead of the spinner.
        if (!_assetGroupsRequest.hasResponse()) {
            showProgress(getView());
        } else {
            updateAssetGroupsList();
        }

        updateAlerts();

        // The request is added on every resume and removed on every pause, so it is scheduled only
        // while the fragment is visible.
        AppContext.get().getRequestScheduler().add(_assetGroupsRequest);
    }

    @Override
    public void onPause() {
        // The request is removed before the receivers are unregistered.
        AppContext.get().getRequestScheduler().remove(_assetGroupsRequest);

        _onGetAssetGroups.unregister(getActivity());
        _onGetAlerts.unregister(getActivity());

        super.onPause();
    }

    private void updateAssetGroupsList() {
        ArrayList<AssetGroup> groups = _assetGroupsRequest.getData();

        // With no groups or only the placeholder group (id -1), go straight to the assets list
        if (groups == null || (!groups.isEmpty() && (groups.size() != 1 || groups.get(0).getIntProperty(AssetGroupProperty.ID).longValue() != -1L))) {
            _adapter.setData(groups);
            _adapter.notifyDataSetChanged();

            hideProgress(getView());
        } else {
            String name = groups.isEmpty() ? null : groups.get(0).getTextProperty(AssetGroupProperty.NAME);
            // Both casts need the host activity to implement ITabActivity and IFactoryActivity,
            // otherwise a ClassCastException is thrown.
            FragmentManager fm = ((ITabActivity) getActivity()).getTabFragmentManager();
            Fragment frag = ((IFactoryActivity) getActivity()).getFragmentFactory().newAssetsListFragmentInstance(-1L, name);

            // Not added to the back stack, so Back does not return to the groups screen;
            // commitAllowingStateLoss lets the commit run even after state was saved, at the cost
            // of the change being lost on restore.
            fm.beginTransaction().replace(R.id.root_fragment, frag).commitAllowingStateLoss();
        }
    }

    private void updateAlerts() {
        // Reads the alerts again each time, then notifyDataSetChanged below recounts every group
        // before redrawing.
        _adapter.setAlerts(getAlerts());
        _adapter.notifyDataSetChanged();
    }

    AdapterView.OnItemClickListener _onListItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // Id and name both come from the same AssetGroup; the transaction goes on the back
            // stack so Back returns here.
            long groupId = _adapter.getItemId(position);
            String name = _adapter.getItem(position).getTextProperty(AssetGroupProperty.NAME);

            FragmentManager fm = ((ITabActivity) getActivity()).getTabFragmentManager();
            Fragment frag = ((IFactoryActivity) getActivity()).getFragmentFactory().newAssetsListFragmentInstance(groupId, name);

            fm.beginTransaction().addToBackStack(null).replace(R.id.root_fragment, frag).commitAllowingStateLoss();
        }
    };

    /**
     * Holds the groups and the alerts side by side; setData and setAlerts only swap references,
     * and a redraw needs notifyDataSetChanged.
     */
    public class ListAdapter extends BaseAdapter {
        private Context _context;
        private ArrayList<AssetGroup> _assetGroups;
        private ArrayList<Alert> _alerts;
        private LayoutInflater _inflater;

        public ListAdapter(Context context, ArrayList<AssetGroup> assetGroups, ArrayList<Alert> alerts) {
            super();

            _context = context;
            _assetGroups = assetGroups;
            _alerts = alerts;
            _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AssetViewHolder viewHolder;

            if (convertView == null) {
                convertView = _inflater.inflate(R.layout.list_item_asset_group, parent, false);
                viewHolder = new AssetViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AssetViewHolder) convertView.getTag();
            }

            // Only reached for position < getCount(), which is nonzero only when _assetGroups is
            // non-null.
            AssetGroup group = _assetGroups.get(position);

            if (group != null) {
                viewHolder.setContent(group);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            if (_assetGroups != null) {
                return _assetGroups.size();
            }

            return 0;
        }

        @Override
        public AssetGroup getItem(int position) {
            return _assetGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return _assetGroups.get(position).getIntProperty(AssetGroupProperty.ID);
        }

        @Override
        public void notifyDataSetChanged() {
            // Cost is groups × asset ids × alerts. Example: a group with asset ids "7" and "9" and
            // alerts for assets 7, 7 and 3 gets ALERTS_COUNT 2. The count is written onto each
            // group object before the list redraws.
            if (_alerts != null && _assetGroups != null) {
                for (AssetGroup group : _assetGroups) {
                    int alertsCount = 0;

                    for (String assetId : group.getAssetsIdsList()) {
                        for (Alert alert : _alerts) {
                            // Compared as text, so an alert's ASSET_ID must have exactly the same
                            // string form as the group's asset id.
                            if (alert.getTextProperty(AlertProperty.ASSET_ID).equals(assetId)) {
                                alertsCount++;
                            }
                        }
                    }

                    group.setProperty(AssetGroupProperty.ALERTS_COUNT, alertsCount);
                }
            }

            super.notifyDataSetChanged();
        }

        public void setAlerts(ArrayList<Alert> alerts) {
            _alerts = alerts;
        }

        public void setData(ArrayList<AssetGroup> assetGroups) {
            _assetGroups = assetGroups;
        }
    }

    /**
     * One holder per row view, kept in the view's tag so findViewById runs only when a row is
     * first inflated.
     */
    private class AssetViewHolder {
        private TextView _titleTextView;
        private TextView _countTextView;
        private View _alertCountBadge;
        private TextView _alertCountTextView;

        public AssetViewHolder(View view) {
            _titleTextView = (TextView) view.findViewById(R.id.textView_title);
            _countTextView = (TextView) view.findViewById(R.id.textView_count);
            _alertCountBadge = view.findViewById(R.id.alert_count_badge);
            _alertCountTextView = (TextView) view.findViewById(R.id.alert_count);
        }

        public void setContent(AssetGroup group) {
            _titleTextView.setText(group.getTextProperty(AssetGroupProperty.NAME));
            _countTextView.setText(String.valueOf(group.getAssetsCount()));

            // The badge is hidden for a count of 0, so a recycled row never shows a stale number.
            if (group.getAlertsCount() > 0) {
                _alertCountTextView.setText(String.valueOf(group.getAlertsCount()));
                _alertCountBadge.setVisibility(View.VISIBLE);
            } else {
                _alertCountBadge.setVisibility(View.GONE);
            }
        }
    }
}
