/*
 * Shows the sensors of one node of one asset in a list that is filled by a scheduled network
 * request. newInstance puts both ids into the argument bundle. onCreate reads them back, builds
 * the request and creates an adapter with no data. onResume registers a broadcast proxy under a
 * key made from the ids, shows a progress view until the request has a response, and adds the
 * request to the app-wide scheduler. Each broadcast copies the request's data into the adapter.
 * onPause unregisters the proxy and pauses the request, and onDestroy removes the request from the
 * scheduler.
 */
package com.cytetra.dorvotix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.cytetra.dorvotix.model.NodeProperty;
import com.cytetra.dorvotix.model.Sensor;
import com.cytetra.dorvotix.model.SensorProperty;
import com.cytetra.dorvotix.network.scheduledrequest.GetNodeSensors;
import com.dorvotix.R;

import java.util.ArrayList;

public class SensorsListFragment extends Fragment {

   public final static String ASSET_ID_ARGUMENT = "NodesListFragment.ASSET_ID_ARGUMENT";
   public final static String NODE_ID_ARGUMENT = "NodesListFragment.NODE_ID_ARGUMENT";

   /**
    * Created once in onCreate and reused across every resume and pause cycle, so onResume can
    * check whether this same request already holds a response.
    */
   private GetNodeSensors _request = null;
   private ListView _listView;
   private ListAdapter _adapter;

   private long _assetId;
   private long _nodeId;

   /**
    * Refreshes the list on each broadcast it receives, and it is registered only between onResume
    * and onPause, so no update runs while the fragment is paused.
    */
   private BroadcastReceiverProxy _onGetSensors = new BroadcastReceiverProxy(){

      @Override
      public void onReceived(Context context, Intent intent) {
         updateSensorsList();
      }
   };

   OnItemClickListener _onListItemClick = new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
      }
   };

   /**
    * The ids travel in the argument bundle rather than in fields, because the framework restores a
    * fragment's arguments when it recreates the fragment and onCreate reads them from there.
    */
   public static SensorsListFragment newInstance(long assetId, long nodeId) {
      SensorsListFragment instance = new SensorsListFragment();
      Bundle arguments = new Bundle();
      arguments.putLong(ASSET_ID_ARGUMENT, assetId);
      arguments.putLong(NODE_ID_ARGUMENT, nodeId);
      instance.setArguments(arguments);
      return instance;
   }

   /**
    * Finds the title view once for each inflated row, so a recycled row skips the findViewById
    * lookup.
    */
   private class SensorViewHolder {

      private TextView _titleTextView;

      public SensorViewHolder(View root) {
         _titleTextView = (TextView) root.findViewById(R.id.textView_title);
      }

      public void setContent(Sensor sensor) {
    	  _titleTextView.setText(sensor.getTextProperty(SensorProperty.NAME));
      }
   }

   private class ListAdapter extends BaseAdapter {

      private Context _context;
      private ArrayList<Sensor> _items;
      private LayoutInflater _inflater;

      public ListAdapter(Context context, ArrayList<Sensor> items) {
         _context = context;
         _items = items;
         _inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      }

      /**
       * When the list passes in a recycled convertView, its tagged holder is reused; otherwise a
       * row is inflated and tagged with a new holder. A null entry leaves whatever text the
       * recycled row already showed.
       */
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         SensorViewHolder holder;
         View root;

         if (convertView == null) {
            root = _inflater.inflate(R.layout.list_item_asset, parent, false);
            holder = new SensorViewHolder(root);
            root.setTag(holder);
         } else {
            root = convertView;
            holder = (SensorViewHolder) root.getTag();
         }

         Sensor entity = _items.get(position);
         if (entity != null) {
            holder.setContent(entity);
         }

         return root;
      }

      @Override
      public int getCount() {
         // The adapter starts with null items from onCreate, so before the first update the list
         // reports zero rows and shows its empty view.
         if (_items != null) {
            return _items.size();
         } else {
            return 0;
         }
      }

      @Override
      public Sensor getItem(int position) {
         return _items.get(position);
      }

      @Override
      public long getItemId(int position) {
         Sensor entity = _items.get(position);
         return entity.getIntProperty(NodeProperty.ID);
      }

      /**
       * This only swaps the reference, so the caller must call notifyDataSetChanged afterwards, as
       * updateSensorsList does.
       */
      public void setData(ArrayList<Sensor> items) {
         _items = items;
      }
   }

   public void showProgress(View rootView) {
      // getView() is null before onCreateView has run or after the view is destroyed, so the call
      // does nothing then.
      if (rootView == null) {
         return;
      }

      View contentView = rootView.findViewById(R.id.content);
      contentView.setVisibility(View.GONE);

      View progressView = rootView.findViewById(R.id.progress);
      progressView.setVisibility(View.VISIBLE);
   }

   public void hideProgress(View rootView) {
      if (rootView == null) {
         return;
      }

      View contentView = rootView.findViewById(R.id.content);
      contentView.setVisibility(View.VISIBLE);

      View progressView = rootView.findViewById(R.id.progress);
      progressView.setVisibility(View.GONE);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Missing argument keys fall back to 0 for both ids.
      _assetId = getArguments().getLong(ASSET_ID_ARGUMENT, 0);
      _nodeId = getArguments().getLong(NODE_ID_ARGUMENT, 0);
      _request = new GetNodeSensors(getActivity(), _assetId, _nodeId);
      // Starts with null data, so the list stays empty until updateSensorsList hands over the
      // request's data.
      _adapter = new ListAdapter(getActivity(), null);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_assets_list, container, false);

      _listView = (ListView)rootView.findViewById(R.id.listView_assets_list);
      _listView.setAdapter(_adapter);
      _listView.setEmptyView(rootView.findViewById(R.id.view_no_data));
      _listView.setOnItemClickListener(_onListItemClick);
      
      return rootView;
   }

   @Override
   public void onResume() {
      super.onResume();

      // The key joins the ids as text; for example, asset 12 and node 3 give "GetNodeSensors123".
      // Registering before the request is scheduled lets a broadcast sent when it completes reach
      // this fragment.
      _onGetSensors.register(getActivity(), "GetNodeSensors" + _assetId + _nodeId);

      // A response held from an earlier cycle is shown at once; otherwise the progress view stays
      // up until the broadcast arrives.
      if (!_request.hasResponse()) {
         showProgress(getView());
      } else {
         updateSensorsList();
      }

      // The request is added on every resume, and each add is paired with the pause call in
      // onPause.
      AppContext.get().getRequestScheduler().add(_request);
   }

   @Override
   public void onPause() {
      _onGetSensors.unregister(getActivity());
      AppContext.get().getRequestScheduler().pause(_request);

      super.onPause();
   }

	/**
	 * Reads whatever data the request currently holds, refreshes the adapter with it, then swaps
	 * the progress view for the content view.
	 */
	private void updateSensorsList() {
      ArrayList<Sensor> sensors = _request.getData();
      _adapter.setData(sensors);
      _adapter.notifyDataSetChanged();

      hideProgress(getView());
   }

   @Override
   public void onDestroy() {
      // Once the request is removed here, it is never added again, because onCreate is the only
      // place that builds it.
      AppContext.get().getRequestScheduler().remove(_request);
      super.onDestroy();
   }

	public void setOnItemClickListener(OnItemClickListener onListItemClick) {
		_onListItemClick = onListItemClick;
	}
}
