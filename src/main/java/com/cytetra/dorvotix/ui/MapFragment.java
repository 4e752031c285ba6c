/*
 * Shows the routes of one or more assets for a single day on an osmdroid map, with prev and next
 * buttons stepping the day relative to today. A GetRoutes request, keyed by the asset-id argument
 * and the day offset, is started in onResume or on a day change. Its broadcast runs updateData,
 * which rebuilds the AssetItem markers from the routes, then updateView, which redraws the
 * overlays before the map zooms. The fragment and CustomOverlayWithFocus share _focusedItemIndex:
 * a tap toggles one item, and the focused item's route is drawn under the markers. Zoom and center
 * are saved in onPause and restored in the next onResume.
 */
package com.cytetra.dorvotix.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.cytetra.dorvotix.User;
import com.cytetra.dorvotix.model.Route;
import com.cytetra.dorvotix.model.RouteProperty;
import com.cytetra.dorvotix.network.scheduledrequest.GetRoutes;
import com.dorvotix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.Polyline;

public class MapFragment extends Fragment
{
	private MapView _mapView;
	/**
	 * Day offset relative to today: 0 is today and -1 is yesterday. updateOffset keeps it at or
	 * below zero by disabling "next" once it reaches 0.
	 */
	private int _offset = 0;
	private GetRoutes _request;
	/**
	 * Mirrors the overlay's items, and onCreateView seeds each new overlay from a copy of it, so
	 * markers survive when the view is recreated.
	 */
	private List<AssetItem> _list = new ArrayList<>();
	private CustomOverlayWithFocus _overlay;
	/**
	 * Index of the last tapped item in the overlay, or -1 before any tap on the current items.
	 */
	private int _focusedItemIndex = -1;
	
	/**
	 * Null until the first onPause, so the first onResume keeps whatever zoom the route broadcast
	 * chose.
	 */
	private IGeoPoint _center;
	private int _zoomLevel;
	private String _ids;
	
	private static final String ASSET_IDS_ARGUMENT = "MapFragment.ASSET_IDS_ARGUMENT";
	private static final float BOUNDS_SCALE = 1.3f;
	
	public static MapFragment newInstance(String ids)
	{
		MapFragment fragment = new MapFragment();
		Bundle args = new Bundle();
		
		args.putString(ASSET_IDS_ARGUMENT, ids);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	private void updateData()
	{
		// The focused item's asset id is read before the items are replaced, so focus can move to
		// the new item with the same asset id. It stays -1 when nothing is focused.
		long id = -1;
		
		if (_overlay.getFocusedItem() != null)
			id = _overlay.getFocusedItem().getId();
		
		ArrayList<Route> list = _request.getData();
		
		// With no data the previous markers are kept unchanged.
		if (list == null)
			return;
		
		// remove all current items
		_overlay.removeAllItems();
		_list.clear();
		
		// get new items
		for (Route item : list)
		{
			ArrayList<GeoPoint> points = item.getPoints();
			
			if (points != null && !points.isEmpty())
			{
				// The marker sits at the last point of the route, while the whole point list goes
				// to the item for its path and bounds.
				GeoPoint stop = points.get(points.size() - 1);
				long assetId = item.getIntProperty(RouteProperty.ASSET_ID);
				AssetItem overlayItem = new AssetItem(item.getTextProperty(RouteProperty.ASSET_NAME), assetId, stop, points);
				
				// removeAllItems reset the tapped index, so getFocusedItem finds this item by
				// scanning for the toggled one.
				if (assetId == id)
					overlayItem.setOn();
				
				_overlay.addItem(overlayItem);
				_list.add(overlayItem);
			}
		}
	}
	
	private void updateView()
	{
		// Clearing first avoids stacking copies on each call. Adding the path before the marker
		// overlay draws the route beneath the pins.
		_mapView.getOverlays().clear();
		
		if (_overlay.getFocusedItem() != null)
		{
			_mapView.getOverlayManager().add(_overlay.getFocusedItem().getPathOverlay());
		}
		
		_mapView.getOverlayManager().add(_overlay);
		hideProgress(getView());
		_mapView.postInvalidate();
	}
	
	private void showProgress(View view)
	{
		if (view == null)
			return;
		
		// Old routes are removed so the previous day's data is not shown while the new day loads.
		_mapView.getOverlays().clear();
		_mapView.postInvalidate();
		
		view.findViewById(R.id.progress).setVisibility(View.VISIBLE);
	}
	
	private void hideProgress(View view)
	{
		if (view == null)
			return;
		
		view.findViewById(R.id.progress).setVisibility(View.GONE);
	}
	
	private void updateOffset(View view)
	{
		if (view == null)
			return;
		
		SimpleDateFormat format = new SimpleDateFormat(User.get().getDateFormat());
		Calendar calendar = Calendar.getInstance();
		
		// Example: an offset of -2 shows the date two days before today, in the user's date
		// format.
		calendar.add(Calendar.DAY_OF_YEAR, _offset);
		
		((TextView)view.findViewById(R.id.header)).setText(format.format(calendar.getTime()));
		
		// enable "next" button only for past days
		view.findViewById(R.id.next).setEnabled(_offset < 0);
	}
	
	private void makeRequest()
	{
		String ids = getArguments().getString(ASSET_IDS_ARGUMENT);
		
		showProgress(getView());
		
		// The old request is stopped before it is replaced, so only the request for the new day
		// keeps running.
		if (_request != null)
			_request.stop();
		
		_request = new GetRoutes(getActivity(), ids, _offset);
		_request.makeRequestOnce();
	}
	
	private BroadcastReceiverProxy _onGetRoutes = new BroadcastReceiverProxy()
	{
		@Override
		public void onReceived(Context context, Intent intent)
		{
			updateData();
			
			// A lone route is focused automatically, so its path is drawn and the zoom below fits
			// it.
			if (_overlay.size() == 1)
				_overlay.getItem(0).setOn();
			
			updateView();
			
			// Zooms to the stop markers of all items when nothing is focused, otherwise to the
			// full route of the focused item.
			if (_overlay.getFocusedItem() == null)
				_mapView.zoomToBoundingBox(_overlay.getBoundingBox(), false);
			else
				_mapView.zoomToBoundingBox(_overlay.getFocusedItem().getBoundingBox(), false);
		}
	};
	
	private View.OnClickListener _nextButtonOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			_offset++;	
			updateOffset(getView());
			makeRequest();
		}
	};
	
	private View.OnClickListener _prevButtonOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			_offset--;
			updateOffset(getView());
			makeRequest();
		}
	};
	
	private View.OnClickListener _centerButtonOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The overlay only exists once onCreateView has run.
			if (_overlay == null)
				return;
			
			if (_overlay.getFocusedItem() == null)
				_mapView.zoomToBoundingBox(_overlay.getBoundingBox(), false);
			else
				_mapView.zoomToBoundingBox(_overlay.getFocusedItem().getBoundingBox(), false);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		_ids = getArguments().getString(ASSET_IDS_ARGUMENT);
		// Built here with offset 0 so that onResume can ask hasResponse before any request has
		// been made.
		_request = new GetRoutes(getActivity(), _ids, _offset);
		
		// load/initialize the osmdroid configuration
		Configuration.getInstance().load(getActivity(), PreferenceManager.getDefaultSharedPreferences(getActivity()));
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		//inflate and create the map
		Configuration.getInstance().setUserAgentValue(getActivity().getPackageName());
		View rootView = inflater.inflate(R.layout.fragment_map, container, false);
		List<AssetItem> list = new ArrayList<>();
		
		list.addAll(_list);
		
		// Tap flow: onSingleTapUpHelper toggles the item and records its index. This listener then
		// rebuilds the items from the last response, carrying focus over by asset id. The redraw
		// shows the newly focused path or drops the old one.
		_overlay = new CustomOverlayWithFocus(getActivity(), list, new ItemizedIconOverlay.OnItemGestureListener<AssetItem>()
		{
			@Override
			public boolean onItemSingleTapUp(int index, AssetItem item)
			{
				updateData();
				updateView();
				return false;
			}
			
			@Override
			public boolean onItemLongPress(int index, AssetItem item)
			{
				return false;
			}
		});
		
		_mapView = (MapView)rootView.findViewById(R.id.mapview);
		_mapView.setTileSource(TileSourceFactory.MAPNIK);
		_mapView.setMultiTouchControls(true);
		_mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.ALWAYS);
		_mapView.setTilesScaledToDpi(true);
		_mapView.setMinZoomLevel(2d);
		_mapView.setMaxZoomLevel(20.0d);
		
		rootView.findViewById(R.id.next).setOnClickListener(_nextButtonOnClick);
		rootView.findViewById(R.id.prev).setOnClickListener(_prevButtonOnClick);
		rootView.findViewById(R.id.center).setOnClickListener(_centerButtonOnClick);
		
		updateOffset(rootView);
		
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		_mapView.onResume();
		// The receiver is registered before any request starts below, so an early response still
		// reaches onReceived.
		_onGetRoutes.register(getActivity(), "GetRoutes" + _ids);
		
		// A request that already has its answer is reused without requesting again; otherwise a
		// fresh one is made for the current offset.
		if (!_request.hasResponse())
		{
			showProgress(getView());
			
			_request = new GetRoutes(getActivity(), _ids, _offset);
			_request.makeRequestOnce();
		}
		else
		{
			updateData();
			updateView();			
		}
		
		// Restores the zoom and center that onPause saved.
		if (_center != null)
		{
			_mapView.getController().setZoom(_zoomLevel);
			_mapView.getController().setCenter(_center);
		}
	}
	
	@Override
	public void onPause()
	{
		_request.stop();
		_zoomLevel = _mapView.getZoomLevel();
		_center = _mapView.getMapCenter();
		_onGetRoutes.unregister(getActivity());
		_mapView.onPause();
		
		super.onPause();
	}
	
	/*
	** Custom overlay with focus
	*/
	
	public class CustomOverlayWithFocus extends ItemizedIconOverlay<AssetItem>
	{
		private BoundingBox _boundingBox = null;
		
		public CustomOverlayWithFocus(final Context context, final List<AssetItem> items,
				final ItemizedIconOverlay.OnItemGestureListener<AssetItem> aOnItemGestureListener)
		{
			super(context, items, aOnItemGestureListener);
		}
		
		@Override
		protected boolean onSingleTapUpHelper(final int index, final AssetItem item, final MapView mapView)
		{
			// Tapping the focused item again turns it off; tapping another item turns it on and
			// the previous one off. Example: with index 2 focused, tapping 5 turns item 5 on and
			// item 2 off, and sets the index to 5. Tapping 5 again turns it off; the index stays
			// 5, so getFocusedItem returns null.
			item.toggle();
			
			if (_focusedItemIndex >= 0 && _focusedItemIndex != index)
				this.getItem(_focusedItemIndex).setOff();
			
			_focusedItemIndex = index;
			mapView.postInvalidate();
			
			// Hands off to the listener given in onCreateView, which rebuilds the items and
			// redraws them.
			return mOnItemGestureListener.onItemSingleTapUp(index, item);
		}
		
		/**
		 * With a known index, the item counts as focused only while it is still toggled on. Before
		 * any tap on the current items, items switched on in updateData are found by scanning.
		 */
		public AssetItem getFocusedItem()
		{
			if (_focusedItemIndex >= 0)
			{
				AssetItem item = this.getItem(_focusedItemIndex);
				
				return (item != null && item.isToggled()) ? item : null;
			}
			else
			{
				for (AssetItem item : mItemList)
				{
					if (item.isToggled())
						return item;
				}
				
				return null;
			}
		}
		
		/**
		 * These are the marker positions, that is the last point of each route, not the full
		 * routes.
		 */
		public ArrayList<IGeoPoint> getPoints()
		{
			ArrayList<IGeoPoint> list = new ArrayList<>();
			
			for (AssetItem item : mItemList)
				list.add(item.getPoint());
			
			return list;
		}

		/**
		 * Drops the cached bounds so they are computed from the new items, and the tapped index,
		 * which points into the removed ones.
		 */
		@Override
		public void removeAllItems()
		{
			super.removeAllItems();
			
			_boundingBox = null;
			_focusedItemIndex = -1;
		}

		/**
		 * Cached until removeAllItems, so items added after the box is computed are left out.
		 * updateData adds items right after a clear, and the box is only computed later.
		 */
		public BoundingBox getBoundingBox()
		{
			if (_boundingBox == null)
				_boundingBox = fromGeoPoints(getPoints());
			
			return _boundingBox;
		}
	}
	
	/*
	** Asset item
	*/
	
	public class AssetItem extends OverlayItem
	{
		private long _id;
		private boolean _toggled = false;
		private BoundingBox _boundingBox = null;
		/**
		 * Both pins are rendered once, in the constructor, and getMarker switches between them by
		 * the toggled state.
		 */
		private Drawable _defaultMarker;
		private Drawable _selectedMarker;
		private Polyline _pathOverlay = null;
		private ArrayList<GeoPoint> _points;
		
		public AssetItem(String title, long id, GeoPoint stop, ArrayList<GeoPoint> points)
		{
			super(title, "", stop);
			
			_id = id;
			_points = points;
			// getPin reads getTitle, so it has to run after the super constructor has set the
			// title.
			_defaultMarker = new BitmapDrawable(getResources(), getPin(false));
			_selectedMarker = new BitmapDrawable(getResources(), getPin(true));
			
			setMarker(_defaultMarker);
		}
		
		@Override
		public Drawable getMarker(int i)
		{
			// The current marker's bounds are copied onto the swapped drawable so the pin keeps
			// its placement.
			Rect bounds = mMarker.copyBounds();
			
			mMarker = _toggled ? _selectedMarker : _defaultMarker;
			
			mMarker.setBounds(bounds);
			
			return mMarker;
		}
		
		private Bitmap getPin(boolean selected)
		{
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.map_pin, null);
			TextView title = (TextView)view.findViewById(R.id.pin_title);
			
			title.setText(getTitle());
			title.setBackgroundResource(selected ? R.drawable.bubble_active : R.drawable.bubble);
			((ImageView)view.findViewById(R.id.pin_marker)).setImageResource(selected ? R.drawable.pin_active : R.drawable.pin);
			
			// Unspecified measure specs give the pin layout its natural size, which then becomes
			// the bitmap size.
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			
			Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			
			view.draw(canvas);
			
			return bitmap;
		}
		
		/**
		 * Built once, on first use, drawing the route's points as a line of width 5 in
		 * map_route_color.
		 */
		public Polyline getPathOverlay()
		{
			if (_pathOverlay == null)
			{
				_pathOverlay = new Polyline();
			
				_pathOverlay.setColor(getResources().getColor(R.color.map_route_color));
				_pathOverlay.setWidth(5f);
				_pathOverlay.setPoints(_points);
			}
			
			return _pathOverlay;
		}
		
		/**
		 * Unlike the overlay's box, this one covers every point of the route. Caching holds
		 * because the points are only set in the constructor.
		 */
		public BoundingBox getBoundingBox()
		{
			if (_boundingBox == null)
				_boundingBox = fromGeoPoints(getPoints());
			
			return _boundingBox;
		}

		public long getId()
		{
			return _id;
		}

		public ArrayList<GeoPoint> getPoints()
		{
			return _points;
		}
		
		public boolean isToggled()
		{
			return _toggled;
		}
		
		public void setOff()
		{
			_toggled = false;
		}
		
		public void setOn()
		{
			_toggled = true;
		}
		
		public void toggle()
		{
			_toggled = !_toggled;
		}
	}
	
	/**
	 * Returns the box around the points, widened by BOUNDS_SCALE around its center. Null or empty
	 * input gives the fixed box with north 85, east 85, south -85 and west -85.
	 */
	public static BoundingBox fromGeoPoints(ArrayList<? extends IGeoPoint> in)
	{
		if (in == null || in.size() == 0)
			return new BoundingBox(85, 85, -85, -85);

		// A single point would give a zero-size box, so 0.02 degrees are added on each side,
		// making it 0.04 wide before scaling.
		float spanCorrection = (in.size() == 1) ? 0.02f : 0; //we add a correction for the case that there is only one point.
		double north = -Double.MAX_VALUE;
		double east = -Double.MAX_VALUE;
		double south = Double.MAX_VALUE;
		double west = Double.MAX_VALUE;
		
		for (final IGeoPoint gp : in)
		{
			double longitude = gp.getLongitude();
			double latitude = gp.getLatitude();

			south = Math.min(south, latitude);
			west = Math.min(west, longitude);
			north = Math.max(north, latitude);
			east = Math.max(east, longitude);
		}

		BoundingBox boundingBox = new BoundingBox(north + spanCorrection, east + spanCorrection, south - spanCorrection, west - spanCorrection);
		// Each half-span becomes 1.3 times half the raw span. Example: latitudes 10 to 20 give
		// center 15 and an addition of 6.5, so north 21.5 and south 8.5. A single point at
		// latitude 10 gives 10.026 and 9.974.
		double latAddition = boundingBox.getLatitudeSpan() * BOUNDS_SCALE / 2;
		double lonAddition = boundingBox.getLongitudeSpan() * BOUNDS_SCALE / 2;
		
		north = boundingBox.getCenterLatitude() + latAddition;
		east = boundingBox.getCenterLongitude() + lonAddition;
		south = boundingBox.getCenterLatitude() - latAddition;
		west = boundingBox.getCenterLongitude() - lonAddition;

		return new BoundingBox(north, east, south, west);
	}
}
