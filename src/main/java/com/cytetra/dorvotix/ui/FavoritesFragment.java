/*
 * Shows the user's favourite tiles as a reorderable list in which each row is a swipeable pager of
 * that tile's measurements, with alert counts, readings and links to asset and alert screens. On
 * resume it loads tiles from the favourites manager and alerts from the scheduled GetAlerts
 * request, and it reloads them when either of the two registered broadcasts arrives. The header
 * buttons toggle edit mode, which snapshots the list so rows can be removed and dragged; Done
 * writes removals and the new order to the manager, and Cancel restores the snapshot. ListAdapter
 * owns the tile list and builds one ListItemPagerAdapter per tile on every notify, and
 * TileViewHolder binds a recycled row to its pager.
 */
package com.cytetra.dorvotix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.cytetra.dorvotix.Helper;
import com.cytetra.dorvotix.model.Alert;
import com.cytetra.dorvotix.model.AlertProperty;
import com.cytetra.dorvotix.model.Measurement;
import com.cytetra.dorvotix.model.MeasurementProperty;
import com.cytetra.dorvotix.model.SensorValue;
import com.cytetra.dorvotix.model.SensorValueProperty;
import com.cytetra.dorvotix.model.Tile;
import com.cytetra.dorvotix.model.TileGroupProperty;
import com.cytetra.dorvotix.model.TileProperty;
import com.cytetra.dorvotix.network.scheduledrequest.GetAlerts;
import com.cytetra.dorvotix.ui.addfavorites.AddFavoritesActivity;
import com.mobeta.android.dslv.DragSortListView;
import com.dorvotix.R;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment {

// Private Fields ///////////////////////////////////////////////////////////////////////////////////

    private DragSortListView _listView;
    /**
     * Created in onCreate, before any view exists; its edit-mode flag drives both the header
     * buttons and the row controls.
     */
    private ListAdapter      _adapter;
    /**
     * Fires on the GetLatestMeasurementsForTile broadcast registered in onResume and reloads the
     * tiles; updateFavoritesList ignores it while editing.
     */
    private BroadcastReceiverProxy _onGetFavorites = new BroadcastReceiverProxy() {

        @Override
        public void onReceived(Context context, Intent intent) {
            updateFavoritesList();
        }
    };

    /**
     * Fires on the GetAlerts broadcast and pulls fresh alerts from the scheduler's request.
     */
    private BroadcastReceiverProxy _onGetAlerts = new BroadcastReceiverProxy() {

        @Override
        public void onReceived(Context context, Intent intent) {
            updateAlerts();
        }
    };

// Public Static Methods ////////////////////////////////////////////////////////////////////////////

    public static FavoritesFragment newInstance() {

        return new FavoritesFragment();
    }

// Life Cycle Overrides /////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        _adapter = new ListAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favorites, container, false); 
        _listView = (DragSortListView) view.findViewById(R.id.listView_favorites);
        _listView.setAdapter(_adapter);
        // The list shows this view while the adapter has no rows; updateItems sets its text so
        // that a null list reads differently from an empty one.
        _listView.setEmptyView(view.findViewById(R.id.view_no_data));

        view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getActivity(), AddFavoritesActivity.class));
            }
        });

        view.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEditMode();
            }
        });

        // Cancel leaves edit mode first and then restores the snapshot taken on entering it, so
        // the rows are rebuilt with the non-edit bindings.
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchEditMode();
                _adapter.undoRecentTilesChanges(); // undo all recent changes
            }
        });

        view.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the tiles taken out in edit mode, then saves the adapter's live list,
                // reorders included, before leaving edit mode.
                for (Tile tile : _adapter._tilesCopy) {
                    // contains uses Tile equality, so a snapshot tile counts as removed only when
                    // no equal tile is left in the live list.
                    if (!_adapter._tiles.contains(tile)) {
                        AppContext.get().getFavouritesManager().remove(tile);
                    }
                }
                AppContext.get().getFavouritesManager().update(_adapter._tiles); // save changes
                switchEditMode();
            }
        });

        // Dragging goes through onDrop, which reorders the adapter's live list and renumbers ORDER
        // on each tile.
        _listView.setDropListener(onDrop);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The header is set up here rather than in onCreateView because adjustHeaderViewState
        // reads getView(), which is null until onCreateView has returned.
        adjustHeaderViewState();
    }

    private void switchEditMode() {

        // Toggles the adapter first so that adjustHeaderViewState reads the new mode.
        _adapter.switchEditMode();
        adjustHeaderViewState();
    }

    private void adjustHeaderViewState() {

        View view = getView();
        boolean isEditMode = _adapter.isEditMode();

        view.findViewById(R.id.btn_cancel).setVisibility(isEditMode? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_done).setVisibility(isEditMode? View.VISIBLE : View.GONE);
        // The logo becomes INVISIBLE rather than GONE, so it keeps its space in the header while
        // Cancel and Done are shown.
        view.findViewById(R.id.logo).setVisibility(isEditMode? View.INVISIBLE : View.VISIBLE);
        view.findViewById(R.id.btn_edit).setVisibility(isEditMode? View.GONE : View.VISIBLE);
        view.findViewById(R.id.btn_add).setVisibility(isEditMode? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Receivers are registered here and unregistered in onPause, and the data is reloaded
        // straight away, so updates broadcast while the fragment was paused still show.
        _onGetFavorites.register(getActivity(), "GetLatestMeasurementsForTile");
        _onGetAlerts.register(getActivity(), "GetAlerts");
        updateFavoritesList();
        updateAlerts();
    }

    @Override
    public void onPause() {

        _onGetFavorites.unregister(getActivity());
        _onGetAlerts.unregister(getActivity());
        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private void updateFavoritesList() {

        // A reload here would replace the list that the user is dragging and removing from, and
        // Done and Cancel would then act on other data than the user edited.
        if (!_adapter.isEditMode()) { // if we are in edit mode - do not update the list
            _adapter.setData(AppContext.get().getFavouritesManager().getTiles());
            _adapter.notifyDataSetChanged();
            // hideSpinner shows main_layout and hides the progress view; it returns early when the
            // fragment has no view.
            hideSpinner(getView());
            adjustHeaderViewState();
        }
    }

    private void updateAlerts() {

        if (!_adapter.isEditMode()) { // if we are in edit mode - do not update the list
            GetAlerts request = AppContext.get().getRequestScheduler()
                    .getRequest("GetAlerts");
            // When the scheduler gives back no request, the adapter keeps its previous alerts.
            if (request != null) {
                _adapter.setAlerts(request.getData());
            }
        }
    }

    /**
     * The counterpart of hideSpinner: it shows the progress view and hides main_layout, and
     * ignores a null view.
     */
    private void showSpinner(View view) {

        if (view == null) {
            return;
        }

        View vProgressBar = view.findViewById(R.id.progress);
        View mainContent = view.findViewById(R.id.main_layout);

        vProgressBar.setVisibility(View.VISIBLE);
        mainContent.setVisibility(View.GONE);
    }

    private void hideSpinner(View view) {

        if (view == null) {
            return;
        }

        View vProgressBar = view.findViewById(R.id.progress);
        View mainContent = view.findViewById(R.id.main_layout);

        vProgressBar.setVisibility(View.GONE);
        mainContent.setVisibility(View.VISIBLE);
    }

// Private Types ////////////////////////////////////////////////////////////////////////////////////

    private class ListAdapter extends BaseAdapter {

        /**
         * This is the list object passed to setData, not a copy; in edit mode, removals and drops
         * change it in place.
         */
        private List<Tile>           _tiles;
        /**
         * A shallow copy: the tiles themselves are shared, so restoring it brings back membership
         * and order but not changes to a tile's own properties.
         */
        private ArrayList<Tile>      _tilesCopy; // to be able to restore after edit
        /**
         * Holds one pager adapter per tile, in the same order as _tiles; updateItems rebuilds it
         * on every notify.
         */
        private ArrayList<ListItemPagerAdapter> _pagerAdapters;
        /**
         * Null until setAlerts is first called; while it is null, updateItems writes no alert
         * counts.
         */
        private ArrayList<Alert> _alerts;
        private boolean _isEditMode;

    // Methods /////////////////////////////////////////////////////////////////////////////////

        public void setData(List<Tile> items) {

            // Swaps the list reference and rebuilds the pagers. With null, getCount becomes 0 and
            // the old pager adapters are kept.
            _tiles = items;
            updateItems();
            notifyDataSetChanged();
        }

        public void setAlerts(ArrayList<Alert> alerts) {

            _alerts = alerts;
            notifyDataSetChanged();
        }

        public void switchEditMode() {

            // Entering edit mode takes a new snapshot; leaving it keeps the old one, which Cancel
            // restores and Done compares against.
            _isEditMode = !_isEditMode;
            if (_isEditMode) {
                _tilesCopy = _tiles == null? null : new ArrayList<Tile>(_tiles);  // make a copy
            }
            notifyDataSetChanged();
        }

        public void undoRecentTilesChanges() {

            setData(_tilesCopy);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            TileViewHolder holder;
            View view;

            // Rows are recycled: a new view gets a holder stored in its tag, and a reused view
            // gets its holder back from that tag.
            if (convertView == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.list_item_favorite, parent, false);
                holder = new TileViewHolder(view);
                view.setTag(holder);
            }
            else {
                view = convertView;
                holder = (TileViewHolder)convertView.getTag();
            }

            // Expects _pagerAdapters to have an entry at every position; updateItems builds one
            // per tile each time the adapter is notified.
            holder.setContent(_pagerAdapters.get(position), _isEditMode,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removal asks for confirmation first; position is the one captured
                            // when this row was last bound.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.confirmation)
                                    .setMessage(R.string.are_you_sure_you_want_to_remove_item)
                                    .setPositiveButton(android.R.string.yes,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Removes from the adapter's list only; Done removes
                                                    // it from the manager. The notify then rebuilds the
                                                    // pager adapters so they stay aligned.
                                                    _adapter.getData().remove(position);
                                                    _adapter.notifyDataSetChanged();
                                                    dialog.dismiss();
                                                }
                                            })
                                    .setNegativeButton(android.R.string.no, null)
                                    .show();
                        }
                    });
            return view;
        }

        @Override
        public int getCount() {

            // A null list counts as zero rows, which makes the list show its empty view.
            return _tiles == null? 0 : _tiles.size();
        }

        @Override
        public Tile getItem(int position) {

            return _tiles.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row id is the tile's ID property.
            return _tiles.get(position).getIntProperty(TileProperty.ID);
        }

        @Override
        public void notifyDataSetChanged() {

            // Each notify rebuilds every pager adapter from the current tiles and alert counts and
            // then notifies each one, so a single call refreshes both the rows and their pages.
            super.notifyDataSetChanged();
            updateItems();
            if (_pagerAdapters != null) {
                for (ListItemPagerAdapter a : _pagerAdapters) {
                    a.notifyDataSetChanged();
                }
            }

        }

        // Properties //////////////////////////////////////////////////////////////////////////

        public List<Tile> getData() {

            return _tiles;
        }

        public boolean isEditMode() {

            return _isEditMode;
        }

    // Implementation //////////////////////////////////////////////////////////////////////////

        private void updateItems() {
            // Empty-view text is set only once the list view exists: no_data for a null list and
            // dont_have_favorites for an empty one; a non-empty list leaves the text alone.
            if (_listView != null) {
                if (_tiles == null) {
                    ((TextView) _listView.getEmptyView()).setText(R.string.no_data);
                } else if (_tiles.isEmpty()) {
                    ((TextView) _listView.getEmptyView()).setText(R.string.dont_have_favorites);
                }
            }
            if (_tiles != null) {
                _pagerAdapters = new ArrayList<ListItemPagerAdapter>();
                for (int i = 0; i < _tiles.size(); i++) {
                    Tile tile = _tiles.get(i);
                    ArrayList<Measurement> measurements = tile.getMeasurements();
                    // For each measurement, counts the alerts whose SENSOR_ID text equals the
                    // measurement's SENSOR_ID. For example, alerts on sensors s1, s1 and s2 give a
                    // measurement on s1 a count of 2 and one on s3 a count of 0.
                    if (_alerts != null) { // set alerts count
                        for (Measurement measurement : measurements) {
                            int alertsCount = 0;
                            for (Alert alert : _alerts) {
                                if (alert.getTextProperty(AlertProperty.SENSOR_ID).equals(
                                        measurement.getTextProperty(MeasurementProperty.SENSOR_ID))) {
                                    ++alertsCount;
                                }
                            }
                            // The count is stored on the Measurement object itself, which the tile
                            // also holds.
                            measurement.setProperty(MeasurementProperty.ALERTS_COUNT, alertsCount);
                        }
                    }
                    _pagerAdapters.add(new ListItemPagerAdapter(getActivity(), tile));
                }
            }
        }
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Moves by removing and then reinserting: [A,B,C,D] dropped from 0 to 2 becomes
            // [B,C,A,D]. Dropping an item back on its own slot changes nothing.
            if (from != to) {
                List<Tile> tiles = _adapter.getData();
                Tile item = tiles.remove(from);
                tiles.add(to, item);
                _adapter.notifyDataSetChanged();
                // update tiles order
                for (int i = 0; i < _adapter.getCount(); i++) {
                    Tile tile = _adapter.getItem(i);
                    tile.setProperty(TileProperty.ORDER, i);
                }
            }
        }
    };

    /**
     * Binds one recycled row: it swaps in the tile's pager adapter, shows or hides the edit
     * controls and remembers the last selected page.
     */
    private static class TileViewHolder implements ViewPager.OnPageChangeListener {

        private ViewPager _viewPager;
        private View      _btnRemove;
        private View      _btnDrag;
        private View      _noDataView;
        /**
         * The page index belongs to the row view, not to a tile, so a recycled view opens a
         * different tile at the same index when that tile has enough pages.
         */
        private int       _selectedPage;

        public TileViewHolder(View root) {

            _viewPager = (ViewPager) root.findViewById(R.id.viewPager_item);
            _viewPager.setOnPageChangeListener(this);
            _btnRemove = root.findViewById(R.id.btn_remove);
            _btnDrag = root.findViewById(R.id.drag_handle);
            _noDataView = root.findViewById(R.id.no_data);
        }

        public void setContent(PagerAdapter adapter, boolean isEdit,
                               View.OnClickListener onRemoveButtonClick) {

            if (_viewPager != null && adapter != null) {
                _viewPager.setAdapter(adapter);
                // A tile with zero measurements shows its no_data view in place of an empty pager.
                _noDataView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                // The remembered page is restored only if it exists. For example, page 3 on a tile
                // with 2 measurements leaves the pager at its default.
                if (_selectedPage < adapter.getCount()) {
                    _viewPager.setCurrentItem(_selectedPage);
                }
            }

            _btnRemove.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            _btnDrag.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind, so it carries the position of the tile now
            // shown in this row.
            _btnRemove.setOnClickListener(onRemoveButtonClick);
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int i) {
            _selectedPage = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    /**
     * Gives one page per measurement of a tile; each page is a freshly inflated view that is added
     * to the pager and removed again in destroyItem.
     */
    private class ListItemPagerAdapter extends PagerAdapter {

        private ArrayList<Measurement> _measurements;
        private Tile _tile;

        public ListItemPagerAdapter(Context context, Tile tile) {

            _tile = tile;
            _measurements = tile.getMeasurements();
        }

        @Override
        public int getCount() {

            // Null measurements count as zero pages.
            return _measurements == null ? 0 : _measurements.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {

            // instantiateItem returns the page view itself as the key, so an identity check
            // matches a page to its view.
            return view == (View) o;
        }

        @Override
        public Object instantiateItem(final View container, final int position) {

            Measurement measurement = _measurements.get(position);
            SensorValue sensorValue = measurement.getSensorValue();

            View view = getActivity().getLayoutInflater().inflate(R.layout.pager_item_favorite, (ViewGroup) container, false);

            // The mode is read when the page is built, while the badge listener below checks it at
            // the moment of the click.
            if (!_adapter.isEditMode()) { // view is clickable only in regular mode (not edit mode)
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fragmentManager =
                            ((ITabActivity)getActivity()).getTabFragmentManager();
                        // The measurement's numeric ID, as text, becomes the asset id for the
                        // pager fragment, which opens at page 0 with no group name.
                        String assetId = String.valueOf(_measurements.get(position).getIntProperty(MeasurementProperty.ID));
                        Fragment newFragment = ((IFactoryActivity)getActivity()).getFragmentFactory()
                            .newAssetPagerFragmentInstance(assetId, 0, null);
                        // Replacing root_fragment in the tab's manager and adding a back-stack
                        // entry lets Back return to the favourites. commitAllowingStateLoss
                        // commits even after state has been saved, and such a change can be lost
                        // when state is restored.
                        fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.root_fragment, newFragment).commitAllowingStateLoss();
                    }
                });
            }

            TextView sensorTypeName = (TextView) view.findViewById(R.id.sensor_type_name);
            TextView name = (TextView) view.findViewById(R.id.asset_name);
            TextView nodeName = (TextView) view.findViewById(R.id.node_name);
            TextView pageNo = (TextView) view.findViewById(R.id.page_no);
            TextView timeAgo = (TextView) view.findViewById(R.id.time_ago);
            TextView value = (TextView) view.findViewById(R.id.value);
            TextView unit = (TextView) view.findViewById(R.id.unit);

            sensorTypeName.setText(measurement.getTextProperty(MeasurementProperty.SENSOR_TYPE_NAME));
            name.setText(measurement.getTextProperty(MeasurementProperty.NAME));

            long alertsCount = measurement.getAlertsCount();

            // The badge appears only for a positive count; tapping it opens the alerts for this
            // measurement's sensor id.
            if (alertsCount > 0) {
                view.findViewById(R.id.alert_count_badge).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!_adapter.isEditMode()) { // view is clickable only in regular mode (not edit mode)
                            FragmentManager fragmentManager =
                                ((ITabActivity) getActivity()).getTabFragmentManager();
                            String sensorId = _measurements.get(position).getTextProperty(
                                MeasurementProperty.SENSOR_ID);
                            Fragment newFragment = ((IFactoryActivity) getActivity()).getFragmentFactory()
                                .newAlertsFragmentInstance(sensorId);
                            fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.root_fragment,
                                newFragment).commitAllowingStateLoss();
                        }
                    }
                });
                view.findViewById(R.id.alert_count_badge).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.alert_count)).setText(String.valueOf(alertsCount));
            }
            else {
                view.findViewById(R.id.alert_count_badge).setVisibility(View.GONE);
            }

            nodeName.setText(measurement.getTextProperty(MeasurementProperty.NODE_NAME));
            // A position counter; the second of five measurements shows 2/5.
            pageNo.setText((position + 1) + "/" + _measurements.size());


            // Only RED and GREEN get a time-ago text, a coloured dot, a value and a unit. GREY
            // shows not_available in its own colour, and any other state keeps the inflated
            // defaults.
            if (measurement.getSensorState() == Measurement.SensorState.RED
                  || measurement.getSensorState() == Measurement.SensorState.GREEN) {
                // set time
                timeAgo.setText(Helper.getTimeBetweenMessage(measurement.getTextProperty(MeasurementProperty.TIME),
                    _tile.getTextProperty(TileGroupProperty.DATETIME)));
                int imageResId = measurement.getSensorState() == Measurement.SensorState.RED?
                      R.drawable.dot_red : R.drawable.dot_green;
                timeAgo.setCompoundDrawablesWithIntrinsicBounds(imageResId, 0, 0, 0);

                // Value and unit are each set only if present; the unit is parsed as HTML, so any
                // markup in it renders.
                if (sensorValue.isPropertySet(SensorValueProperty.VALUE)) {
                    value.setText(Helper.doubleToString( sensorValue.getRealProperty(
                        SensorValueProperty.VALUE).doubleValue()));
                }
                if (sensorValue.isPropertySet(SensorValueProperty.SI_UNIT)) {
                    unit.setText(Html.fromHtml(sensorValue.getTextProperty(
                        SensorValueProperty.SI_UNIT)));
                }
            }
            else
            if (measurement.getSensorState() == Measurement.SensorState.GREY) {
                value.setText(R.string.not_available);
                value.setTextColor(getResources().getColor(R.color.n_a_asset_value_color));
            }
            ((ViewPager) container).addView(view, 0);
            // The view is added at index 0 and returned as the key that isViewFromObject compares.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the view that instantiateItem added.
            container.removeView((View) object);
        }
    }

    /**
     * Hosts the favourites screen in a tab: on attach it adds a FavoritesFragment, built by the
     * activity's factory, into R.id.root_fragment through its child fragment manager.
     */
    public static class FavoritesRootFragment extends RootFragment {

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            FragmentManager fragmentManager = getChildFragmentManager();
            // The activity must implement IFactoryActivity; otherwise this cast throws
            // ClassCastException.
            Fragment newFragment = ((IFactoryActivity)getActivity()).getFragmentFactory()
                    .newFavoritesFragmentInstance();
            fragmentManager.beginTransaction().add(R.id.root_fragment, newFragment).commit();
        }
    }

}
