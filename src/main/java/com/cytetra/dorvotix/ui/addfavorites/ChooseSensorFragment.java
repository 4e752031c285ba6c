/*
 * Lets the user pick one sensor of a node and save it as a favorite. onCreate builds the sensor
 * list request from the asset and node ids in the arguments, and onActivityCreated starts it
 * unless a response already exists. A receiver, registered only while resumed, fills the list from
 * that response. Tapping a row fires a latest-measurement request whose callbacks toggle the
 * spinner, save the favorite and close the activity, or show a message. onCreate expects the
 * arguments bundle that newInstance builds.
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

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.cytetra.dorvotix.Helper;
import com.cytetra.dorvotix.model.AssetMeasurements;
import com.cytetra.dorvotix.model.Sensor;
import com.cytetra.dorvotix.model.SensorProperty;
import com.cytetra.dorvotix.network.request.GetLatestSensorMeasurementRequest;
import com.cytetra.dorvotix.network.scheduledrequest.GetNodeSensors;
import com.dorvotix.R;

import core.entity.Entities;
import core.network.RequestResult;

public class ChooseSensorFragment extends BaseAddFavoriteFragment {


    /**
     * Bundle keys read in onCreate and onResume; the node name is used only for the activity
     * header.
     */
    public static final String ARG_ASSET_ID = "ChooseSensorFragment.ARG_ASSET_ID";
    public static final String ARG_NODE_ID = "ChooseSensorFragment.ARG_NODE_ID";
    public static final String ARG_NODE_NAME = "ChooseSensorFragment.ARG_NODE_NAME";

    private long _assetId;
    private long _nodeId;
    private ListView _listView;
    private GetNodeSensors _requestGetSensors;
    private GetLatestSensorMeasurementRequest _requestGetMeasurements;
    /**
     * Null until the first sensors result with data arrives; onCreateView hands it to each new
     * list view, so a recreated view keeps its rows.
     */
    private ArrayAdapter<Sensor> _adapter;

    /**
     * Only live between onResume and onPause. It rebuilds the list each time the sensors request
     * broadcasts a result with data.
     */
    private BroadcastReceiverProxy _onGetSensors = new BroadcastReceiverProxy() {
        @Override
        public void onReceived(Context context, Intent intent) {
            hideSpinner();
            // A failed request has no data; the list then shows its empty view.
            if (_requestGetSensors.getData() == null) {
                return;
            }
            _adapter = new ArrayAdapter<Sensor>(getActivity(), R.layout.default_list_item, _requestGetSensors.getData());
            _listView.setAdapter(_adapter);
        }
    };

    public ChooseSensorFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the ids and node name as fragment arguments, which Android keeps when it recreates
     * the fragment.
     */
    public static ChooseSensorFragment newInstance(long assetId, long nodeId, String nodeName) {
        ChooseSensorFragment fragment = new ChooseSensorFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_ASSET_ID, assetId);
        args.putLong(ARG_NODE_ID, nodeId);
        args.putString(ARG_NODE_NAME, nodeName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _assetId = getArguments().getLong(ARG_ASSET_ID);
        _nodeId = getArguments().getLong(ARG_NODE_ID);
        // Created before any view exists, so onActivityCreated and onResume can ask it whether a
        // response has already come.
        _requestGetSensors = new GetNodeSensors(getActivity(), _assetId, _nodeId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);

        _listView = (ListView)view.findViewById(R.id.listView_nodes_list);
        // _adapter may still be null here; the list then has no rows and the empty view shows.
        _listView.setAdapter(_adapter);
        _listView.setEmptyView(view.findViewById(R.id.view_no_data));

        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The id is read as an int property and widened to long; rows exist only once _adapter
            // is set, so it is non-null here.
            long sensorId = _adapter.getItem(position).getIntProperty(SensorProperty.ID);
            addToFavorites(_assetId, _nodeId, sensorId);

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        ((AddFavoritesActivity)getActivity()).setHeader(null);
        if (_requestGetMeasurements != null) {
            _requestGetMeasurements.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so showSpinner can reach the views through getView().
        if (!_requestGetSensors.hasResponse()) {
            showSpinner();
            _requestGetSensors.makeRequestOnce();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AddFavoritesActivity)getActivity()).setHeader(getArguments().getString(ARG_NODE_NAME));
        _onGetSensors.register(getActivity(), _requestGetSensors.getId());
        // A response that came while paused was not heard, so it is shown now.
        if (_adapter == null && _requestGetSensors.hasResponse()) {
            // Passes a null intent, which works because onReceived reads only the request's data
            // and never the intent.
            _onGetSensors.onReceived(getActivity(), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A result that arrives after this is caught only by the check in onResume.
        _onGetSensors.unregister(getActivity());
    }

    @Override
    protected void showSpinner() {
        // Needs getView() to be non-null, so both spinner methods work only between onCreateView
        // and onDestroyView.
        getView().findViewById(R.id.content).setVisibility(View.GONE);
        getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideSpinner() {
        getView().findViewById(R.id.content).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.progress).setVisibility(View.GONE);
    }

    private void addToFavorites(final long assetId, final long nodeId, final long sensorId) {
        // Each tap replaces the field, so onDestroyView can cancel only the newest request.
        _requestGetMeasurements = getMeasurementsRequest(assetId, nodeId, sensorId);
        _requestGetMeasurements.execute();
    }

    private GetLatestSensorMeasurementRequest getMeasurementsRequest(final long assetId, final long nodeId, final long sensorId) {
        return new GetLatestSensorMeasurementRequest(String.valueOf(assetId),
                String.valueOf(nodeId),
                String.valueOf(sensorId)) {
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
                RequestResult result = _requestGetMeasurements.getRequestResult();
                try {
                    // Parses the response's "value" object; any exception, such as a missing key,
                    // is reported like a failed request.
                    AssetMeasurements measurements = Entities.newEntity(AssetMeasurements.class, result.data().getJSONObject("value"));
                    // A sensor with no measurements is not added; the message shows and the user
                    // stays on the list.
                    if (measurements.getMeasurements().isEmpty()) {
                        Helper.popupMsg(getActivity(), null, getString(R.string.sensor_has_no_measurements));
                    } else {
                        // Saves the favorite with the fetched measurements, then finishes the
                        // activity, closing the add-favorites screen.
                        AppContext.get().getFavouritesManager().addSensor(assetId, nodeId, sensorId, measurements);
                        getActivity().finish();
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                    this.onFailure();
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
