/*
 * Shows one asset as a pager page: a header with its name, icon and alert count, and an expandable
 * list of its measurements grouped by node. The asset comes from the cached GetAssets list or,
 * failing that, from its own GetAsset request. Measurements come from a per-asset GetSensors
 * request that is added to the app's request scheduler only while the page is resumed. Alerts come
 * from the shared GetAlerts request. Receivers registered in onResume and unregistered in onPause
 * re-run the matching update method when a request broadcasts. Tapping a measurement opens its
 * chart.
 */
package com.cytetra.dorvotix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.cytetra.dorvotix.Helper;
import com.cytetra.dorvotix.model.Alert;
import com.cytetra.dorvotix.model.AlertProperty;
import com.cytetra.dorvotix.model.Asset;
import com.cytetra.dorvotix.model.AssetMeasurements;
import com.cytetra.dorvotix.model.AssetMeasurementsProperty;
import com.cytetra.dorvotix.model.AssetProperty;
import com.cytetra.dorvotix.model.Measurement;
import com.cytetra.dorvotix.model.MeasurementProperty;
import com.cytetra.dorvotix.model.SensorValue;
import com.cytetra.dorvotix.model.SensorValueProperty;
import com.cytetra.dorvotix.network.scheduledrequest.GetAlerts;
import com.cytetra.dorvotix.network.scheduledrequest.GetAsset;
import com.cytetra.dorvotix.network.scheduledrequest.GetAssets;
import com.cytetra.dorvotix.network.scheduledrequest.GetSensors;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvotix.R;

import java.util.ArrayList;

public class AssetFragment extends Fragment {

    /**
     * Bundle keys that onCreate and onCreateView read back; the position is stored zero-based and
     * shown one-based.
     */
    private static final String POSITION_ARGUMENT = "AssetFragment.POSITION_ARGUMENT";
    private static final String COUNT_ARGUMENT = "AssetFragment.COUNT_ARGUMENT";
    private static final String ID_ARGUMENT = "AssetFragment.ID_ARGUMENT";
    /**
     * When the adapter first holds more than this many node groups, notifyDataSetChanged collapses
     * all of them once; with five or fewer, groups stay as updateSensorsList expanded them.
     */
    private static final int MAX_UNCOLLAPSED_GROUPS = 5;

    /**
     * Asset ID from the arguments, defaulting to 0; it also suffixes the scheduler key and
     * receiver names "GetSensors" and "GetAsset", so each page's requests stay apart.
     */
    private long _id;
    private ExpandListAdapter _adapter;
    private ExpandableListView _listView;
    private GetSensors _sensorsRequest;
    /**
     * Null until it is found in the GetAssets cache or filled from _assetRequest's data by
     * updateAsset; once set, updateAsset never replaces it.
     */
    private Asset _asset;
    private GetAsset _assetRequest;

    /**
     * position and count only feed the "n / m" label; id selects the asset and its requests.
     */
    public static AssetFragment newInstance(int position, int count, long id) {
        AssetFragment f = new AssetFragment();

        Bundle args = new Bundle();
        args.putInt(POSITION_ARGUMENT, position);
        args.putInt(COUNT_ARGUMENT, count);
        args.putLong(ID_ARGUMENT, id);
        f.setArguments(args);

        return f;
    }

    /**
     * Looks up this asset in the cached GetAssets list. Returns null when that request is not
     * registered, has no data, or has no matching ID.
     */
    private Asset getAsset() {

        GetAssets assets = AppContext.get().getRequestScheduler().getRequest("GetAssets");
        if (assets != null && assets.getData() != null) {
            for (Asset asset : assets.getData()) {
                if (asset.getIntProperty(AssetProperty.ID) == _id) return asset;
            }
        }
        return null;
    }

    /**
     * Counts alerts whose ASSET_ID text equals _id written as a decimal string, so _id 42 matches
     * "42", and stores the count on _asset; while alerts or the asset are missing, the previous
     * count is kept.
     */
    private void updateAssetAlertsCount(View view) {

        ArrayList<Alert> alerts = getAlerts();
        if (alerts != null && _asset != null) {

            int count = 0;
            for (Alert alert : alerts) {
                if (alert.getTextProperty(AlertProperty.ASSET_ID).equals(String.valueOf(_id))) {
                    count++;
                }
            }
            _asset.setProperty(AssetProperty.ALERTS_COUNT, count);
        }
    }

    /**
     * Returns null when no GetAlerts request is registered with the scheduler, otherwise that
     * request's current data.
     */
    private ArrayList<Alert> getAlerts() {

        GetAlerts alertsRequest = AppContext.get().getRequestScheduler().getRequest("GetAlerts");
        if (alertsRequest != null) {
            return alertsRequest.getData();
        }
        return null;
    }

    /**
     * getView() returns null outside the view's lifetime, so a null root is ignored here and in
     * hideProgress.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _id = getArguments().getLong(ID_ARGUMENT, 0);

        // Both requests are built once per fragment instance, so a response received earlier is
        // still reported by hasResponse on a later onResume.
        _sensorsRequest = new GetSensors(getActivity(), _id);
        _assetRequest = new GetAsset(getActivity(), _id);

        // The cache is checked before any request is made; onResume calls GetAsset only when this
        // lookup failed and the request has no response yet.
        _asset = getAsset();
        // The adapter starts with no measurements, so getGroupCount stays 0 until
        // updateSensorsList supplies data, and that zero is what triggers the first expand.
        _adapter = new ExpandListAdapter(getActivity(), null, getAlerts());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_asset, container, false);

        // Position 0 of count 3 is shown as "1 / 3".
        int position = getArguments().getInt(POSITION_ARGUMENT, 0) + 1;
        int count = getArguments().getInt(COUNT_ARGUMENT, 0);

        ((TextView)view.findViewById(R.id.textView_number)).setText(position + " / " + count);

        // Stays hidden until updateAsset has an asset to show.
        view.findViewById(R.id.asset_info).setVisibility(View.GONE);

        updateAsset(view);

        // setup list
        _listView = (ExpandableListView)view.findViewById(R.id.list);
        _listView.setAdapter(_adapter);
        // The list shows this view while the adapter reports no groups.
        _listView.setEmptyView(view.findViewById(R.id.view_no_data));

        // add handlers
        _listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
            {
                // The measurement's ID is passed as the chart's asset ID; all four values are read
                // from the adapter at tap time.
                String assetId = String.valueOf(_adapter.getChild(groupPosition, childPosition).getProperty(MeasurementProperty.ID));

                String nodeId = String.valueOf(_adapter.getChild(groupPosition, childPosition).getProperty(MeasurementProperty.NODE_ID));
                String assetName = _adapter.getChild(groupPosition, childPosition).getTextProperty(MeasurementProperty.NAME);
                String sensorId = _adapter.getChild(groupPosition, childPosition).getTextProperty(MeasurementProperty.SENSOR_ID);

                // The host activity must implement both ITabActivity and IFactoryActivity, or
                // these casts throw ClassCastException.
                FragmentManager manager = ((ITabActivity)getActivity()).getTabFragmentManager();

                Fragment fragment = ((IFactoryActivity)getActivity()).getFragmentFactory().newChartFragmentInstance(assetId, nodeId, sensorId, assetName);

                // addToBackStack lets Back return to this page; commitAllowingStateLoss lets the
                // commit go through even after the activity has saved its state.
                manager.beginTransaction().addToBackStack(null).replace(R.id.root_fragment, fragment).commitAllowingStateLoss();

                // Returning false reports the click as not consumed.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Receivers are registered before the requests below are started or added, so a broadcast
        // sent for them can reach this page.
        _onGetSensors.register(getActivity(), "GetSensors" + _id);
        _onGetAlerts.register(getActivity(), "GetAlerts");
        _onGetAsset.register(getActivity(), "GetAsset" + _id);

        // A cached asset is shown at once; with no asset and no response, GetAsset is requested
        // once and _onGetAsset shows the result; with a response already held, updateAsset takes
        // its data.
        if (_asset == null) {
            if (!_assetRequest.hasResponse()) {
                _assetRequest.makeRequestOnce();
            } else {
                updateAsset(getView());
            }
        } else {
            updateAsset(getView());
        }

        // Without a sensors response the progress view covers the content until _onGetSensors
        // fires; otherwise the held data is shown now.
        if (!_sensorsRequest.hasResponse()) {
            showProgress(getView());
        } else {
            updateSensorsList();
        }

        updateAlerts();

        // Adds the sensors request to the scheduler under the per-asset key; onPause removes the
        // same key.
        AppContext.get().getRequestScheduler().add("GetSensors" + _id, _sensorsRequest);
    }

    @Override
    public void onPause() {

        // Mirrors onResume: each receiver is unregistered and the sensors request removed before
        // super.onPause.
        _onGetAlerts.unregister(getActivity());
        _onGetSensors.unregister(getActivity());
        _onGetAsset.unregister(getActivity());

        AppContext.get().getRequestScheduler().remove("GetSensors" + _id);

        super.onPause();
    }

    /**
     * Fills the header from _asset, falling back to _assetRequest's data only while _asset is
     * null.
     */
    private void updateAsset(View view) {
        if (view == null) return;

        if (_asset == null) {
            _asset = _assetRequest.getData();
        }

        if (_asset != null) {
            // update asset info
            String name = _asset.getTextProperty(AssetProperty.NAME);
            ((TextView)view.findViewById(R.id.textView_title)).setText(name);

            String imageUrl = _asset.getTextProperty(AssetProperty.ICON_URL);

            // cacheInMemory lets the image loader reuse the decoded icon when this runs again for
            // the same URL.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().build();
            ImageLoader.getInstance().displayImage(imageUrl, (ImageView)view.findViewById(R.id.image), options);
            view.findViewById(R.id.asset_info).setVisibility(View.VISIBLE);
            // Recounted here because the asset may arrive after the alerts did.
            updateAssetAlertsCount(view);
        } else {
            view.findViewById(R.id.asset_info).setVisibility(View.GONE);
        }
    }

    private void updateSensorsList() {
        AssetMeasurements assetMeasurements = _sensorsRequest.getData();

        // Read before setData: only when the adapter had no groups, that is on first data, are all
        // groups expanded, so later refreshes keep the user's expand and collapse state.
        boolean needExpand = _adapter.getGroupCount() == 0;

        // A null result clears _items but leaves the previous _groups, so the earlier rows stay
        // listed.
        _adapter.setData(assetMeasurements);

        if (assetMeasurements != null && needExpand) {
            for (int i = 0; i < _adapter.getGroupCount(); i++) {
                _listView.expandGroup(i);
            }
        }

        // Must follow the expand loop: this call recounts alerts and, on first data with more than
        // five groups, collapses the groups just expanded; 7 groups end collapsed, 3 stay
        // expanded.
        _adapter.notifyDataSetChanged();

        hideProgress(getView());
    }

    /**
     * Registered by each resumed page under the shared "GetAlerts" name.
     */
    private BroadcastReceiverProxy _onGetAlerts = new BroadcastReceiverProxy() {
        @Override
        public void onReceived(Context context, Intent intent) {

            updateAlerts();
        }
    };

    /**
     * Updates the header count first, then gives the adapter the current list;
     * notifyDataSetChanged recounts the per-measurement badges.
     */
    private void updateAlerts() {
        updateAssetAlertsCount(getView());
        _adapter.setAlerts(getAlerts());
        _adapter.notifyDataSetChanged();
    }

    private BroadcastReceiverProxy _onGetSensors = new BroadcastReceiverProxy() {
        @Override
        public void onReceived(Context context, Intent intent) {

            updateSensorsList();
        }
    };

    private BroadcastReceiverProxy _onGetAsset = new BroadcastReceiverProxy() {
        @Override
        public void onReceived(Context context, Intent intent) {
            updateAsset(getView());
        }
    };

    /**
     * Builds node groups from the flat measurement list and recounts per-measurement alerts on
     * each notifyDataSetChanged. For its one-time collapse it uses the enclosing fragment's
     * _listView, which onCreateView sets.
     */
    public class ExpandListAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private ArrayList<Measurement> _items;
        private ArrayList<Node> _groups;
        private LayoutInflater _inflater;
        private ArrayList<Alert> _alerts;
        /**
         * Timestamp of the whole data set, used as the reference point for each row's "time ago"
         * text.
         */
        private String _measurementsDate;
        /**
         * Set after the single collapse so later refreshes leave groups as the user left them.
         */
        private boolean _collapseDone;

        public ExpandListAdapter(Context context, ArrayList<Measurement> items, ArrayList<Alert> alerts) {

            _context = context;
            _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _items = items;
            _alerts = alerts;
            // With null items, _groups stays null, and getGroupCount reports that as 0.
            processData();
        }

        public void setData(AssetMeasurements assetMeasurements) {

            if (assetMeasurements != null) {
                _items = assetMeasurements.getMeasurements();
                _measurementsDate = assetMeasurements.getTextProperty(AssetMeasurementsProperty.DATETIME);
                processData();
            } else {
                _items = null;
            }
        }

        /**
         * Groups items by NODE_ID in first-seen order with a linear search per item: items on
         * nodes 7, 3, 7 give groups [7 with two children, 3 with one]. Each group takes its name
         * from its first item. The children are the same objects as in _items, so counts set in
         * notifyDataSetChanged appear on the rows.
         */
        private void processData() {
            if (_items != null) {

                _groups = new ArrayList<Node>();

                for(Measurement item : _items) {
                    long nodeId = item.getIntProperty(MeasurementProperty.NODE_ID);
                    boolean found = false;

                    for(Node node : _groups) {
                        if(node.getId() == nodeId) {
                            node.addChild(item);
                            found = true;
                            break;
                        }
                    }

                    if(!found) {
                        String nodeName = item.getTextProperty(MeasurementProperty.NODE_NAME);
                        Node node = new Node(nodeId, nodeName);
                        node.addChild(item);
                        _groups.add(node);
                    }
                }
            }
        }

        @Override
        public Measurement getChild(int groupPosition, int childPosition) {
            return _groups.get(groupPosition).getChilds().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child IDs are measurement IDs, matching hasStableIds.
            return getChild(groupPosition, childPosition).getIntProperty(MeasurementProperty.ID);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            Measurement item = getChild(groupPosition, childPosition);

            // we need to inflate view here!
            if (convertView == null) {
                // Inflating with a null parent discards the layout's root layout parameters.
                convertView = _inflater.inflate(R.layout.pager_item_favorite, null);
            }

            setMeasurementView(convertView, item);

            return convertView;
        }

        private void setMeasurementView(View view, Measurement measurement) {

            SensorValue value = measurement.getSensorValue();

            ((TextView)view.findViewById(R.id.sensor_type_name)).setText(measurement.getTextProperty(MeasurementProperty.SENSOR_TYPE_NAME));

            ((TextView)view.findViewById(R.id.asset_name)).setText(measurement.getTextProperty(MeasurementProperty.NAME));

            // A missing ALERTS_COUNT is treated as 0; INVISIBLE rather than GONE keeps the badge's
            // space so rows line up.
            long alertCount = measurement.isPropertySet(MeasurementProperty.ALERTS_COUNT) ?
                    measurement.getIntProperty(MeasurementProperty.ALERTS_COUNT) : 0;
            if (alertCount > 0) {
                view.findViewById(R.id.alert_count_badge).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.alert_count)).setText(String.valueOf(alertCount));
            } else {
                view.findViewById(R.id.alert_count_badge).setVisibility(View.INVISIBLE);
            }

            ((TextView)view.findViewById(R.id.node_name)).setText(measurement.getTextProperty(MeasurementProperty.NODE_NAME));

            // RED and GREEN rows get a time, a coloured dot, a value and a unit; GREY rows get
            // "not available"; other states set none of these fields.
            if (measurement.getSensorState() == Measurement.SensorState.RED ||
                    measurement.getSensorState() == Measurement.SensorState.GREEN) {

                TextView timeAgo = ((TextView)view.findViewById(R.id.time_ago));
                // The age is measured against the data set's DATETIME, not the device clock.
                timeAgo.setText(Helper.getTimeBetweenMessage(measurement.getTextProperty(MeasurementProperty.TIME), _measurementsDate));
                timeAgo.setCompoundDrawablesWithIntrinsicBounds(
                        measurement.getSensorState() == Measurement.SensorState.RED ? R.drawable.dot_red : R.drawable.dot_green,
                        0, 0, 0);

                // A recycled row may carry a GREY row's colour, or a value and unit this one lacks;
                // #212121 is the layout's colour.
                TextView valueTextView = (TextView)view.findViewById(R.id.value);
                valueTextView.setTextColor(Color.parseColor("#212121"));
                valueTextView.setText(null);
                if (value.isPropertySet(SensorValueProperty.VALUE)) {
                    valueTextView.setText(Helper.doubleToString(value.getRealProperty(SensorValueProperty.VALUE).doubleValue()));
                }

                TextView unitText = (TextView)view.findViewById(R.id.unit);
                unitText.setText(null);
                if (value.isPropertySet(SensorValueProperty.SI_UNIT)) {
                    // SI_UNIT is parsed as HTML, so markup in the unit text is rendered.
                    unitText.setText(Html.fromHtml(value.getTextProperty(SensorValueProperty.SI_UNIT)));
                }

            } else if (measurement.getSensorState() == Measurement.SensorState.GREY) {
                TextView valueView = (TextView)view.findViewById(R.id.value);
                valueView.setText(R.string.not_available);
                // The not-available colour is undone by the RED/GREEN branch when this row is
                // reused.
                valueView.setTextColor(getResources().getColor(R.color.n_a_asset_value_color));
                // A recycled row may carry the time, dot and unit of a RED or GREEN one.
                TextView timeAgo = (TextView)view.findViewById(R.id.time_ago);
                timeAgo.setText(null);
                timeAgo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                ((TextView)view.findViewById(R.id.unit)).setText(null);
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return _groups.get(groupPosition).getChilds().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return _groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return _groups == null ? 0 : _groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return _groups.get(groupPosition).getId();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            Node node = (Node)getGroup(groupPosition);

            // we need to inflate view here!
            if (convertView == null) {
                convertView = _inflater.inflate(R.layout.list_group_node, null);
            }

            TextView label = (TextView) convertView.findViewById(R.id.label);
            label.setText(node.getName());

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {

            // Sets each measurement's ALERTS_COUNT to the number of alerts whose SENSOR_ID text
            // equals its own, so two alerts on sensor "s1" give 2. This is skipped while alerts or
            // items are null, which keeps the old counts, and it runs before super so the rows
            // rebind with the new counts.
            if (_alerts != null && _items != null) {

                for (Measurement item : _items) {
                    int count = 0;
                    for (Alert alert : _alerts) {
                        if (alert.getTextProperty(AlertProperty.SENSOR_ID).equals(item.getTextProperty(MeasurementProperty.SENSOR_ID))) {
                            count++;
                        }
                    }

                    item.setProperty(MeasurementProperty.ALERTS_COUNT, count);
                }
            }

            super.notifyDataSetChanged();

            // If the first data set has 6 groups, all of them are collapsed once and the flag is
            // set. Sets of five or fewer never collapse and leave the flag false, so a later,
            // larger set can still trigger the collapse.
            if (!_collapseDone && getGroupCount() > MAX_UNCOLLAPSED_GROUPS) {
                for (int i = 0; i < getGroupCount(); i++) {
                    _listView.collapseGroup(i);
                }

                _collapseDone = true;
            }
        }

        @Override
        public boolean hasStableIds() {
            // Group IDs are node IDs and child IDs are measurement IDs.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * One expandable group: a node ID, its name, and its measurements in arrival order.
         */
        private class Node {

            private long _id;
            private String _name;
            private ArrayList<Measurement> _childs;

            public Node(long id, String name) {

                _id = id;
                _name = name;
                _childs = new ArrayList<Measurement>();
            }

            public void addChild(Measurement child) {

                _childs.add(child);
            }

            public ArrayList<Measurement> getChilds() {

                return _childs;
            }

            public long getId() {

                return _id;
            }

            public String getName() {

                return _name;
            }
        }

        /**
         * Only stores the list; counts change at the next notifyDataSetChanged.
         */
        public void setAlerts(ArrayList<Alert> alerts) {
            _alerts = alerts;
        }
    }

    /**
     * Root of the assets tab: on attach, it adds the asset-groups fragment into root_fragment
     * through its child fragment manager.
     */
    public static class AssetsRootFragment extends RootFragment {

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            FragmentManager manager = getChildFragmentManager();
            Fragment fragment = ((IFactoryActivity)getActivity()).getFragmentFactory().newAssetGroupsFragmentInstance();
            manager.beginTransaction().add(R.id.root_fragment, fragment).commit();
        }
    }
}
