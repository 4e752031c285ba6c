/*
 * Pages through assets, one child fragment per asset, under a header with the group name, plus a
 * map button and an alert badge in the activity for the current page. The arguments pick one of
 * three modes: the scheduler's shared "GetAssets" request, a single asset id passed in as a
 * string, or an address looked up by node or gateway. In list mode each "GetAssets" broadcast
 * reloads the adapter. In lookup mode onResume starts an async request whose onSuccess puts one
 * asset holding the returned id into the adapter, and onFailure shows the no-data view. Selecting
 * a page redraws the badge from the asset's stored alert count, or by counting the scheduler's
 * alerts for its id.
 */
package com.cytetra.dorvotix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.cytetra.dorvotix.model.Alert;
import com.cytetra.dorvotix.model.AlertProperty;
import com.cytetra.dorvotix.model.Asset;
import com.cytetra.dorvotix.model.AssetProperty;
import com.cytetra.dorvotix.network.request.GetAssetIdByGatewayAddressRequest;
import com.cytetra.dorvotix.network.request.GetAssetIdByNodeAddressRequest;
import com.cytetra.dorvotix.network.scheduledrequest.GetAlerts;
import com.cytetra.dorvotix.network.scheduledrequest.GetAssets;
import com.dorvotix.R;

import java.util.ArrayList;

public class AssetPagerFragment extends Fragment {
    /**
     * Argument keys. The presence of ASSET_ID_BY alone switches to lookup mode; ASSET_IDS holds a
     * single id as a string.
     */
    private static final String POSITION_ARGUMENT = "AssetFragment.POSITION_ARGUMENT";
    private static final String GROUP_NAME = "AssetFragment.GROUP_NAME";
    private static final String ASSET_IDS = "AssetFragment.ASSET_IDS";
    private static final String ADDRESS = "AssetFragment.ADDRESS";
    private static final String ASSET_ID_BY = "AssetFragment.ASSET_ID_BY";
    /**
     * Kept so that a later onResume can cancel the previous lookup before starting a new one.
     */
    private AssetIdByNodeAsyncRequest _assetIdByNodeAsyncRequest;
    private AssetIdByGatewayAsyncRequest _assetIdByGatewayAsyncRequest;


    public enum AssetIdBy { GATEWAY, NODE }

    private AssetPagerAdapter _adapter;

    private BroadcastReceiverProxy _onGetAssets = new BroadcastReceiverProxy() {
        @Override
        public void onReceived(Context context, Intent intent) {
            // In lookup mode the pager holds the looked-up asset, and getAssets gives null.
            if (getArguments().containsKey(ASSET_ID_BY)) return;

            // An empty pager ignores setCurrentItem, so the starting page is set once assets arrive.
            boolean wasEmpty = _adapter.getCount() == 0;
            _adapter.setData(getAssets());
            _adapter.notifyDataSetChanged();
            if (wasEmpty) {
                ((ViewPager) getView().findViewById(R.id.viewPager_assetpager)).setCurrentItem(getArguments().getInt(POSITION_ARGUMENT, 0));
            }

            hideProgress(getView());
        }
    };

    /**
     * List mode: assets come from the scheduler's "GetAssets" request.
     */
    public static AssetPagerFragment newInstance(int position, String groupName) {
        AssetPagerFragment fragment = new AssetPagerFragment();
        Bundle bundle = new Bundle();

        bundle.putInt(POSITION_ARGUMENT, position);
        bundle.putString(GROUP_NAME, groupName);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Single-asset mode: assetId must parse as a long, or Long.valueOf in getAssets throws
     * NumberFormatException.
     */
    public static AssetPagerFragment newInstance(String assetId, int position, String groupName) {
        AssetPagerFragment fragment = new AssetPagerFragment();
        Bundle bundle = new Bundle();

        bundle.putString(ASSET_IDS, assetId);
        bundle.putInt(POSITION_ARGUMENT, position);
        bundle.putString(GROUP_NAME, groupName);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Lookup mode: address and kind are stored, and the asset id is fetched in onResume.
     */
    public static AssetPagerFragment newInstance(int position, String groupName, String address, AssetIdBy assetIdBy) {
        AssetPagerFragment fragment = new AssetPagerFragment();
        Bundle bundle = new Bundle();

        bundle.putInt(POSITION_ARGUMENT, position);
        bundle.putString(GROUP_NAME, groupName);
        bundle.putString(ADDRESS, address);
        bundle.putSerializable(ASSET_ID_BY, assetIdBy);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Returns null in lookup mode or when the scheduler has no "GetAssets" request; in
     * single-asset mode it returns a one-element list whose Asset has only ID set.
     */
    private ArrayList<Asset> getAssets() {
        ArrayList<Asset> data = null;

        if (!getArguments().containsKey(ASSET_ID_BY)) {
            if (getArguments().containsKey(ASSET_IDS)) {
                data = new ArrayList<Asset>();
                Asset asset = new Asset();
                asset.setProperty(AssetProperty.ID, Long.valueOf(getArguments().getString(ASSET_IDS)));
                data.add(asset);
            } else {
                GetAssets assetsRequest = AppContext.get().getRequestScheduler().getRequest("GetAssets");

                if (assetsRequest != null) {
                    data = assetsRequest.getData();
                }
            }
        }

        return data;
    }

    private void showProgress(View root) {
        if (root == null) return;

        root.findViewById(R.id.viewPager_assetpager).setVisibility(View.GONE);
        root.findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    private void hideProgress(View root) {
        if (root == null) return;

        root.findViewById(R.id.viewPager_assetpager).setVisibility(View.VISIBLE);
        root.findViewById(R.id.progress).setVisibility(View.GONE);
    }

    /**
     * Used when a lookup fails; unlike hideProgress it leaves the pager hidden.
     */
    private void showNoData(View root) {
        if (root == null) return;

        root.findViewById(R.id.viewPager_assetpager).setVisibility(View.GONE);
        root.findViewById(R.id.progress).setVisibility(View.GONE);
        root.findViewById(R.id.view_no_data).setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_asset_pager, container, false);

        TextView headerTextView = (TextView) root.findViewById(R.id.header);

        headerTextView.setText(getArguments().getString(GROUP_NAME));
        headerTextView.setVisibility(View.VISIBLE);

        ViewPager viewPager = (ViewPager)root.findViewById(R.id.viewPager_assetpager);

        viewPager.setOnPageChangeListener(_onPageChange);

        ArrayList<Asset> assets = getAssets();
        _adapter = new AssetPagerAdapter(getChildFragmentManager(), assets);
        viewPager.setAdapter(_adapter);
        viewPager.setCurrentItem(getArguments().getInt(POSITION_ARGUMENT, 0));

        // A null result means lookup mode or no "GetAssets" request yet; the spinner stays until
        // the broadcast or the lookup's onFinish hides it.
        if (assets == null) {
            showProgress(root);
        }

        View mapButton = root.findViewById(R.id.map_button);

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAssetId returns 0 when there is no asset at the current page, so the map is
                // then opened with "0".
                long assetId = ((AssetPagerAdapter)viewPager.getAdapter()).getAssetId(viewPager.getCurrentItem());

                FragmentManager fm = ((ITabActivity) getActivity()).getTabFragmentManager();
                Fragment frag = ((IFactoryActivity) getActivity()).getFragmentFactory().newMapFragmentInstance(String.valueOf(assetId));

                fm.beginTransaction().addToBackStack(null).replace(R.id.root_fragment, frag).commitAllowingStateLoss();
            }
        });

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The badge for the starting page is set here rather than in onCreateView, because
        // onPageSelected looks the badge up in the activity's view.
        _onPageChange.onPageSelected(getArguments().getInt(POSITION_ARGUMENT, 0));
    }

    private ViewPager.OnPageChangeListener _onPageChange = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The badge belongs to the activity layout, not this fragment; if it is absent,
            // nothing is done.
            View alertBadge = getActivity().findViewById(R.id.alert_button);

            if (alertBadge != null) {
                alertBadge.setVisibility(View.GONE);

                Asset asset = _adapter.getAsset(position);
                long alertsCount = 0;

                if (asset != null) {
                    // A stored ALERTS_COUNT wins. Otherwise alerts are counted by ID, and with
                    // neither property the count is 0. Example: ID 12 with no stored count and
                    // alerts for "12", "12" and "4" gives 2.
                    if (asset.isPropertySet(AssetProperty.ALERTS_COUNT)) {
                        alertsCount = asset.getIntProperty(AssetProperty.ALERTS_COUNT);
                    } else if (asset.isPropertySet(AssetProperty.ID)) {
                        alertsCount = getAlertsCountByAssetId(asset.getIntProperty(AssetProperty.ID));
                    }
                }

                if (alertsCount > 0) {
                    TextView alertCountText = (TextView) alertBadge.findViewById(R.id.alert_count);

                    alertCountText.setText(String.valueOf(alertsCount));
                    alertBadge.setVisibility(View.VISIBLE);

                    // A new listener is set on each selection and captures this page's asset; with
                    // a zero count the badge stays hidden, so the old listener cannot be clicked.
                    alertBadge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FragmentManager fm = ((ITabActivity) getActivity()).getTabFragmentManager();
                            Fragment frag = ((IFactoryActivity) getActivity()).getFragmentFactory().newAlertsFragmentInstance(asset.getIntProperty(AssetProperty.ID));

                            fm.beginTransaction().addToBackStack(null).replace(R.id.root_fragment, frag).commitAllowingStateLoss();
                        }
                    });
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private class AssetPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Asset> _assets;

        public AssetPagerAdapter(FragmentManager fm, ArrayList<Asset> assets) {
            super(fm);

            _assets = assets;
        }

        @Override
        public int getCount() {
            if (_assets != null) {
                return _assets.size();
            }

            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            // The factory receives the page position, the total page count and the asset id.
            long assetId = _assets.get(position).getIntProperty(AssetProperty.ID);

            return ((IFactoryActivity) getActivity()).getFragmentFactory().newAssetFragmentInstance(position, getCount(), assetId);
        }

        public Asset getAsset(int position) {
            // Returns null past the end or while no data is loaded, which onPageSelected handles
            // as a zero count.
            if (_assets != null && position < _assets.size()) {
                return _assets.get(position);
            }

            return null;
        }

        public long getAssetId(int position) {
            if (_assets != null && position < _assets.size()) {
                return _assets.get(position).getIntProperty(AssetProperty.ID);
            }

            return 0;
        }

        public void setData(ArrayList<Asset> assets) {
            _assets = assets;
        }
    }

    /**
     * Matches each alert's ASSET_ID text against the id's decimal string. Any exception, such as
     * null data, is printed and the count reached so far is returned.
     */
    private int getAlertsCountByAssetId(long assetId) {
        int alertsCount = 0;

        try {
            GetAlerts alertsRequest = AppContext.get().getRequestScheduler().getRequest("GetAlerts");

            if (alertsRequest != null) {
                ArrayList<Alert> alerts = alertsRequest.getData();

                for (Alert alert: alerts) {
                    if (alert.getTextProperty(AlertProperty.ASSET_ID).equals(String.valueOf(assetId))) {
                        ++alertsCount;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return alertsCount;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume in lookup mode starts a fresh lookup and cancels one still running from an
        // earlier resume.
        if (getArguments().containsKey(ASSET_ID_BY)) {
            AssetIdBy assetIdBy = (AssetIdBy) getArguments().getSerializable(ASSET_ID_BY);

            if (assetIdBy.equals(AssetIdBy.NODE)) {
                if (_assetIdByNodeAsyncRequest != null) {
                    _assetIdByNodeAsyncRequest.cancel(true);
                }

                _assetIdByNodeAsyncRequest = new AssetIdByNodeAsyncRequest(getArguments().getString(ADDRESS));
                _assetIdByNodeAsyncRequest.execute();
            } else if (assetIdBy.equals(AssetIdBy.GATEWAY)) {
                if (_assetIdByGatewayAsyncRequest != null) {
                    _assetIdByGatewayAsyncRequest.cancel(true);
                }

                _assetIdByGatewayAsyncRequest = new AssetIdByGatewayAsyncRequest(getArguments().getString(ADDRESS));
                _assetIdByGatewayAsyncRequest.execute();
            }
        }

        // Registered in every mode; in lookup mode the receiver ignores it.
        _onGetAssets.register(getActivity(), "GetAssets");
    }

    @Override
    public void onPause() {
        _onGetAssets.unregister(getActivity());

        super.onPause();
    }

    /**
     * Node lookup. onStart and onFinish toggle the spinner, and onSuccess replaces the pager data
     * with one asset.
     */
    private class AssetIdByNodeAsyncRequest extends GetAssetIdByNodeAddressRequest {
        public AssetIdByNodeAsyncRequest(String nodeAddress) {
            super(nodeAddress);
        }

        @Override
        public void onStart() {
            showProgress(getView());
        }

        @Override
        public void onFinish() {
            hideProgress(getView());
        }

        @Override
        public void onSuccess() {
            try {
                ArrayList<Asset> assets = new ArrayList<Asset>();
                Asset asset = new Asset();
                // Expects the result data to hold a long under "value"; if reading it throws, the
                // error is printed and onFailure shows the no-data view.
                asset.setProperty(AssetProperty.ID, getRequestResult().data().getLong("value"));
                assets.add(asset);

                _adapter.setData(assets);
                _adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();

                onFailure();
            }
        }

        @Override
        public void onFailure() {
            showNoData(getView());
        }
    }

    /**
     * Gateway lookup, handled exactly like the node lookup above.
     */
    private class AssetIdByGatewayAsyncRequest extends GetAssetIdByGatewayAddressRequest {
        public AssetIdByGatewayAsyncRequest(String gatewayAddress) {
            super(gatewayAddress);
        }

        @Override
        public void onStart() {
            showProgress(getView());
        }

        @Override
        public void onFinish() {
            hideProgress(getView());
        }

        @Override
        public void onSuccess() {
            try {
                ArrayList<Asset> assets = new ArrayList<Asset>();
                Asset asset = new Asset();
                // Same "value" read as the node lookup; any failure goes to onFailure.
                asset.setProperty(AssetProperty.ID, getRequestResult().data().getLong("value"));
                assets.add(asset);

                _adapter.setData(assets);
                _adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();

                onFailure();
            }
        }

        @Override
        public void onFailure() {
            // Hides both the pager and the spinner and shows the no-data view.
            showNoData(getView());
        }
    }
}
