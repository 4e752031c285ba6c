/*
 * Second step of the add-favorite flow: loads the asset list through a GetAssets request and lets
 * the user pick one. The result is heard through a receiver registered under the request's id
 * while resumed, and it fills the list adapter. For an ASSET favorite, a pick fetches the asset's
 * latest measurements and, when there are some, stores the favorite and closes the activity. For
 * NODE or SENSOR, it pushes ChooseNodeFragment for that asset. The same spinner covers both the
 * list load and the measurement fetch.
 */
package com.cytetra.dorvotix.ui.addfavorites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.cytetra.dorvotix.Helper;
import com.cytetra.dorvotix.model.Asset;
import com.cytetra.dorvotix.model.AssetMeasurements;
import com.cytetra.dorvotix.model.AssetProperty;
import com.cytetra.dorvotix.network.request.GetLatestMeasurementsForAssetIdRequest;
import com.cytetra.dorvotix.network.scheduledrequest.GetAssets;
import com.cytetra.dorvotix.ui.AssetsListFragment;
import com.dorvotix.R;

import core.entity.Entities;
import core.network.RequestResult;

public class ChooseAssetFragment extends BaseAddFavoriteFragment {
    public static final String ARG_FAVORITE_TYPE = "ChooseAssetFragment.ARG_FAVORITE_TYPE";
    private GetAssets _requestGetAssets;
    private GetLatestMeasurementsForAssetIdRequest _requestGetMeasurements;
    /**
     * Stays null until assets arrive. It is kept across view recreation, so returning from a later
     * step reattaches the same list without reloading.
     */
    private AssetsListFragment.ListAdapter _adapter;
    private ListView _listView;
    /**
     * Builds the adapter from the loaded assets and shows the list. onResume also calls this
     * directly when the response came while paused, which is why the intent is never read.
     */
    private BroadcastReceiverProxy _onGetAssets = new BroadcastReceiverProxy() {
        @Override
        public void onReceived(Context context, Intent intent) {
            hideSpinner();
            _adapter = new AssetsListFragment.ListAdapter(getActivity(),
                    _requestGetAssets.getData(), null);
            _listView.setAdapter(_adapter);
        }
    };

    public static ChooseAssetFragment newInstance(FavoriteType favoriteType) {
        ChooseAssetFragment res = new ChooseAssetFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FAVORITE_TYPE, favoriteType);
        res.setArguments(args);
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance rather than per view, so a response already held is
        // reused while this step sits on the back stack.
        _requestGetAssets = new GetAssets(AppContext.get(), -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.fragment_assets_list, container, false);
        res.findViewById(R.id.header_view).setVisibility(View.GONE);
        res.findViewById(R.id.progress).setPadding(0, 0, 0, 0);
        res.findViewById(R.id.content).setPadding(0, 0, 0, 0);
        _listView = (ListView) res.findViewById(R.id.listView_assets_list);
        // The adapter is null on first creation. After Back from a later step, this puts the
        // earlier adapter back.
        _listView.setAdapter(_adapter);
        _listView.setEmptyView(res.findViewById(R.id.view_no_data));
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type given to newInstance decides whether the pick ends here or continues to
                // the node step.
                FavoriteType favoriteType = (FavoriteType) getArguments().getSerializable(ARG_FAVORITE_TYPE);
                if (favoriteType != FavoriteType.ASSET) {
                    Asset asset = _adapter.getItem(position);
                    long assetId = asset.getIntProperty(AssetProperty.ID);
                    String assetName = asset.getTextProperty(AssetProperty.NAME);
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    Fragment frag = ChooseNodeFragment.newInstance(favoriteType, assetId, assetName);
                    fm.beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.frag_container, frag)
                            .commitAllowingStateLoss();
                } else {
                    long assetId = _adapter.getItem(position).getIntProperty(AssetProperty.ID);
                    addToFavorites(assetId);
                }
            }
        });
        return res;
    }

    /**
     * Clears the header and cancels any measurement fetch still running, since that request's
     * callbacks reach the view through getView() and may finish the activity.
     */
    @Override
    public void onDestroyView() {
        ((AddFavoritesActivity) getActivity()).setHeader(null);
        if (_requestGetMeasurements != null) {
            _requestGetMeasurements.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips the load and the spinner when a response is already held, as when this view is
        // rebuilt after returning from the node step.
        if (!_requestGetAssets.hasResponse()) {
            showSpinner();
            _requestGetAssets.makeRequestOnce();
        }
    }

    /**
     * Shows the assets header, then listens for the list result only while this step is visible;
     * onPause removes the receiver.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AddFavoritesActivity) getActivity()).setHeader(R.string.assets);
        _onGetAssets.register(getActivity(), _requestGetAssets.getId());
        // A response that came while paused was not heard, so it is shown now.
        if (_adapter == null && _requestGetAssets.hasResponse()) {
            _onGetAssets.onReceived(getActivity(), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        _onGetAssets.unregister(getActivity());
    }

    @Override
    protected void showSpinner() {
        getView().findViewById(R.id.content).setVisibility(View.GONE);
        getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideSpinner() {
        getView().findViewById(R.id.content).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.progress).setVisibility(View.GONE);
    }

    private void addToFavorites(final long assetId) {
        _requestGetMeasurements = getMeasurementsRequest(assetId);
        _requestGetMeasurements.execute();
    }

    private GetLatestMeasurementsForAssetIdRequest getMeasurementsRequest(final long assetId) {
        // A new request is built for each pick, with the asset id sent as a string. Its start and
        // finish hooks wrap the fetch in the spinner.
        return new GetLatestMeasurementsForAssetIdRequest(String.valueOf(assetId)) {
            @Override
            protected void onStart() {
                super.onStart();
                showSpinner();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                hideSpinner();
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();
                // Reads the result through the field, which addToFavorites set to this request
                // before executing it.
                RequestResult result = _requestGetMeasurements.getRequestResult();
                try {
                    // Expects the measurements under the response's "value" object. A missing key
                    // or a parse error lands in the catch and is reported as a failure.
                    AssetMeasurements measurements = Entities.newEntity(AssetMeasurements.class,
                            result.data().getJSONObject("value"));
                    // An asset with no measurements is not added. The user sees a message and
                    // stays on the list to pick another.
                    if (measurements.getMeasurements().isEmpty()) {
                        Helper.popupMsg(getActivity(), null, getString(R.string.asset_has_no_measurements));
                    } else {
                        // Saving the favorite ends the flow by finishing the host activity.
                        AppContext.get().getFavouritesManager().addAsset(assetId, measurements);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure();
                }
            }

            @Override
            protected void onFailure() {
                super.onFailure();
                Helper.popupMsg(getActivity(), null, getString(R.string.operation_could_not_be_completed));
            }
        };
    }
}
