/*
 * Third step for node and sensor favorites: loads the nodes of the asset passed in its arguments
 * through a GetNodes request and lists them under the asset name. The result is heard through a
 * receiver registered under the request's id while resumed. For a NODE favorite, a pick fetches
 * that node's latest measurements and, if any exist, stores the favorite and closes the activity.
 * For SENSOR, it pushes ChooseSensorFragment with the asset id and the node's id and name.
 */
package com.cytetra.dorvotix.ui.addfavorites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.cytetra.dorvotix.Helper;
import com.cytetra.dorvotix.model.AssetMeasurements;
import com.cytetra.dorvotix.model.Node;
import com.cytetra.dorvotix.model.NodeProperty;
import com.cytetra.dorvotix.network.request.GetLatestNodeMeasurementsRequest;
import com.cytetra.dorvotix.network.scheduledrequest.GetNodes;
import com.dorvotix.R;

import core.entity.Entities;
import core.network.RequestResult;

public class ChooseNodeFragment extends BaseAddFavoriteFragment {
    public static final String ARG_FAVORITE_TYPE = "ChooseNodeFragment.ARG_FAVORITE_TYPE";
    public static final String ARG_ASSET_ID = "ChooseNodeFragment.ARG_ASSET_ID";
    public static final String ARG_ASSET_NAME = "ChooseNodeFragment.ARG_ASSET_NAME";
    private GetNodes _requestGetNodes;
    private GetLatestNodeMeasurementsRequest _requestGetMeasurements;
    /**
     * Null until nodes load, and stays null when the load fails. ArrayAdapter shows each Node
     * through its toString().
     */
    private ArrayAdapter<Node> _adapter;
    private ListView _listView;
    /**
     * Copied from the arguments in onCreate, so the click handler and the measurement request can
     * use it without reading the bundle again.
     */
    private long _assetId;
    private BroadcastReceiverProxy _onGetNodes = new BroadcastReceiverProxy() {
        @Override
        public void onReceived(Context context, Intent intent) {
            // The spinner is hidden before the null check, so a failed load still reveals the
            // empty view.
            hideSpinner();
            // A failed request has no data; the list then shows its empty view.
            if (_requestGetNodes.getData() == null) {
                return;
            }
            _adapter = new ArrayAdapter<Node>(getActivity(),
                    R.layout.default_list_item, _requestGetNodes.getData());
            _listView.setAdapter(_adapter);
        }
    };

    public static ChooseNodeFragment newInstance(FavoriteType favoriteType, long assetId, String assetName) {
        // Rejects ASSET, which never reaches this step because the asset chooser adds asset
        // favorites itself. Any other type fails fast with a RuntimeException.
        if (favoriteType != FavoriteType.NODE
                && favoriteType != FavoriteType.SENSOR) {
            throw new RuntimeException("Only NODE and SENSOR favorite types are supported");
        }
        ChooseNodeFragment res = new ChooseNodeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FAVORITE_TYPE, favoriteType);
        args.putLong(ARG_ASSET_ID, assetId);
        args.putString(ARG_ASSET_NAME, assetName);

        res.setArguments(args);
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _assetId = getArguments().getLong(ARG_ASSET_ID);
        // The request is tied to this asset and lives as long as the fragment, so its response is
        // reused when the view is rebuilt after Back from the sensor step.
        _requestGetNodes = new GetNodes(AppContext.get(), _assetId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.fragment_simple_list, container, false);
        _listView = (ListView) res.findViewById(R.id.listView_nodes_list);
        // Reattaches the adapter from an earlier view, or null before any data has arrived.
        _listView.setAdapter(_adapter);
        _listView.setEmptyView(res.findViewById(R.id.view_no_data));
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FavoriteType favoriteType = (FavoriteType) getArguments().getSerializable(ARG_FAVORITE_TYPE);

                // Given the check in newInstance, any type other than NODE here is SENSOR, which
                // continues to the sensor step.
                if (favoriteType != FavoriteType.NODE) {
                    Node node = _adapter.getItem(position);
                    long nodeId = node.getIntProperty(NodeProperty.ID);
                    String nodeName = node.getTextProperty(NodeProperty.NAME);
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // The sensor step gets the asset id kept in this fragment plus the tapped
                    // node's id and name.
                    Fragment frag = ChooseSensorFragment.newInstance(_assetId, nodeId, nodeName);
                    fm.beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.frag_container, frag)
                            .commitAllowingStateLoss();
                } else {
                    long nodeId = _adapter.getItem(position).getIntProperty(NodeProperty.ID);
                    addToFavorites(_assetId, nodeId);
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
        // Skips the load and the spinner when a response is already held, such as after returning
        // from the sensor step.
        if (!_requestGetNodes.hasResponse()) {
            showSpinner();
            _requestGetNodes.makeRequestOnce();
        }
    }

    /**
     * Sets the header to the asset name picked on the previous step, then listens for the node
     * list only while this step is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AddFavoritesActivity) getActivity()).setHeader(getArguments().getString(ARG_ASSET_NAME));
        _onGetNodes.register(getActivity(), _requestGetNodes.getId());
        // A response that came while paused was not heard, so it is shown now.
        if (_adapter == null && _requestGetNodes.hasResponse()) {
            _onGetNodes.onReceived(getActivity(), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        _onGetNodes.unregister(getActivity());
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

    private void addToFavorites(final long assetId, final long nodeId) {
        _requestGetMeasurements = getMeasurementsRequest(assetId, nodeId);
        _requestGetMeasurements.execute();
    }

    private GetLatestNodeMeasurementsRequest getMeasurementsRequest(final long assetId, final long nodeId) {
        // Both ids are sent as strings, and the start and finish hooks wrap the fetch in the
        // spinner.
        return new GetLatestNodeMeasurementsRequest(String.valueOf(assetId), String.valueOf(nodeId)) {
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
                    // Node measurements are parsed into the same AssetMeasurements type from the
                    // "value" object. Any parse error goes to the catch and is shown as a failure.
                    AssetMeasurements measurements = Entities.newEntity(AssetMeasurements.class,
                            result.data().getJSONObject("value"));
                    // A node with no measurements is not added. The user sees a message and can
                    // pick another node.
                    if (measurements.getMeasurements().isEmpty()) {
                        Helper.popupMsg(getActivity(), null, getString(R.string.node_has_no_measurements));
                    } else {
                        // The favorite is stored with both the asset id and the node id, then the
                        // whole flow closes.
                        AppContext.get().getFavouritesManager().addNode(assetId, nodeId, measurements);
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
