/*
 * Lists the nodes of one asset, whose id comes from the fragment arguments. A GetNodes request is
 * added to the app's request scheduler on each resume, paused on pause and removed on destroy. Its
 * broadcast, registered only while resumed, calls updateNodesList, which hands the new list to the
 * adapter and hides the progress view. The adapter starts without a list, so the layout's empty
 * view shows until data arrives.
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

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.cytetra.dorvotix.model.AssetProperty;
import com.cytetra.dorvotix.model.Node;
import com.cytetra.dorvotix.model.NodeProperty;
import com.cytetra.dorvotix.network.scheduledrequest.GetNodes;
import com.dorvotix.R;

import java.util.ArrayList;

public class NodesListFragment extends Fragment
{
	private GetNodes _nodesRequest = null;
	private ListView _listView;
	private ListAdapter _adapter;
	private long _assetId;

	public static final String ASSET_ID_ARGUMENT = "NodesListFragment.ASSET_ID_ARGUMENT";

	/**
	 * Stored as the row view's tag, so recycled rows skip the findViewById lookup.
	 */
	private class NodeViewHolder
	{
		private TextView _titleTextView;

		public NodeViewHolder(View view)
		{
			_titleTextView = (TextView)(view.findViewById(R.id.textView_title));
		}

		public void setContent(Node node)
		{
			_titleTextView.setText(node.getTextProperty(AssetProperty.NAME));
		}
	}
	
	private class ListAdapter extends BaseAdapter
	{
		private Context _context;
		private LayoutInflater _inflater;
		private ArrayList<Node> _items;

		public ListAdapter(Context context, ArrayList<Node> items)
		{
			_context = context;
			_items = items;
			_inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			NodeViewHolder holder;

			if (convertView == null)
			{
				// it's a new view
				convertView = _inflater.inflate(R.layout.list_item_asset, parent, false);

				// create a holder to access fast the views
				holder = new NodeViewHolder(convertView);

				// set the holder as a tag
				convertView.setTag(holder);
			}
			else	// view is not null
				holder = (NodeViewHolder)convertView.getTag();

			Node item = _items.get(position);

			// A null entry leaves the recycled row's previous text in place.
			if (item != null)
				holder.setContent(item);

			return convertView;
		}

		@Override
		public int getCount()
		{
			// A null list, as before the first response, counts as empty, so the ListView shows
			// its empty view.
			return (_items != null) ? _items.size() : 0;
		}

		@Override
		public Node getItem(int position)
		{
			return _items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is the node's ID property, not its position.
			return _items.get(position).getIntProperty(NodeProperty.ID);
		}

		public void setData(ArrayList<Node> items)
		{
			_items = items;
		}
	}
	
	public static NodesListFragment newInstance(long assetId)
	{
		NodesListFragment fragment = new NodesListFragment();
		Bundle args = new Bundle();
		
		args.putLong(ASSET_ID_ARGUMENT, assetId);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public void showProgress(View view)
	{
		if (view == null)
			return;
		
		view.findViewById(R.id.content).setVisibility(View.GONE);
		view.findViewById(R.id.progress).setVisibility(View.VISIBLE);
	}

	public void hideProgress(View view)
	{
		if (view == null)
			return;
		
		view.findViewById(R.id.content).setVisibility(View.VISIBLE);
		view.findViewById(R.id.progress).setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A missing argument gives asset id 0.
		_assetId = getArguments().getLong(ASSET_ID_ARGUMENT, 0);
		_nodesRequest = new GetNodes(getActivity(), _assetId);
		_adapter = new ListAdapter(getActivity(), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_assets_list, container, false);
		
		// initialize list view
		_listView = (ListView)rootView.findViewById(R.id.listView_assets_list);
		_listView.setAdapter(_adapter);
		_listView.setEmptyView(rootView.findViewById(R.id.view_no_data));
		// Whatever listener the field holds at this point is the one attached.
		// setOnItemClickListener has to be called before the view is created to take effect.
		_listView.setOnItemClickListener(_onListItemClick);
		
		return rootView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// register for GetNodes
		_onGetNodes.register(getActivity(), "GetNodes" + _assetId);
		
		// check if request was already made
		if (!_nodesRequest.hasResponse())
			showProgress(getView());
		else
			updateNodesList();
		
		// Added on every resume; onPause pauses it and onDestroy removes it.
		AppContext.get().getRequestScheduler().add(_nodesRequest);
	}
	
	@Override
	public void onPause()
	{
		// unregister from GetNodes
		_onGetNodes.unregister(getActivity());
		AppContext.get().getRequestScheduler().pause(_nodesRequest);
		
		super.onPause();
	}
	
	private BroadcastReceiverProxy _onGetNodes = new BroadcastReceiverProxy()
	{
		@Override
		public void onReceived(Context context, Intent intent)
		{
			updateNodesList();
		}
	};

	/**
	 * Does nothing until it is replaced through setOnItemClickListener.
	 */
	AdapterView.OnItemClickListener _onListItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
		}
	};
	
	private void updateNodesList()
	{
		// If this is null, the adapter's getCount treats it as an empty list.
		ArrayList<Node> nodes = _nodesRequest.getData();
		
		_adapter.setData(nodes);
		// Makes the ListView requery the count and rows after the list is swapped.
		_adapter.notifyDataSetChanged();
		
		hideProgress(getView());
	}
	
	@Override
	public void onDestroy()
	{
		AppContext.get().getRequestScheduler().remove(_nodesRequest);
		
		super.onDestroy();
	}

	/**
	 * Replaces only the field; a ListView that already exists keeps the listener it got in
	 * onCreateView.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		_onListItemClick = listener;
	}
}
