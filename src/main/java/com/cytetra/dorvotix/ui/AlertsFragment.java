/*
 * Shows the alerts held by the scheduled "GetAlerts" request in a list, narrowed to one asset or
 * one sensor when newInstance put that key in the arguments. While resumed, the fragment listens
 * for the "GetAlerts" broadcast and rebuilds the list from the request's data; until a response
 * exists it hides the main layout and shows a spinner. ViewHolder binds each row: either a POI
 * condition or a measurement, buttons chosen by the user's alert rights, and clicks that open map,
 * comments or chart fragments in the tab fragment manager. The handle button opens
 * HandleAlertDialogFragment targeting this fragment, whose save callback sends a request that,
 * once confirmed, makes GetAlerts run again.
 */
package com.cytetra.dorvotix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.cytetra.dorvotix.DateUtils;
import com.cytetra.dorvotix.Helper;
import com.cytetra.dorvotix.User;
import com.cytetra.dorvotix.model.Alert;
import com.cytetra.dorvotix.model.AlertProperty;
import com.cytetra.dorvotix.network.request.HandleAlertWithCommentRequest;
import com.cytetra.dorvotix.network.scheduledrequest.GetAlerts;
import com.dorvotix.R;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class AlertsFragment extends Fragment implements HandleAlertDialogFragment.Listener
{
    /**
     * Container fragment that, on attach, puts a new alerts fragment from the activity's factory
     * into its R.id.root_fragment through the child fragment manager. The activity must implement
     * IFactoryActivity, or the cast throws.
     */
    public static class AlertsRootFragment extends RootFragment
    {
        @Override
        public void onAttach(Activity activity)
        {
            super.onAttach(activity);
            FragmentManager frag_man = getChildFragmentManager();
            Fragment alerts_frag = ((IFactoryActivity) getActivity()).getFragmentFactory().newAlertsFragmentInstance();
            // Each attach adds another alerts fragment; nothing here looks for one already
            // present.
            frag_man.beginTransaction().add(R.id.root_fragment, alerts_frag).commit();
        }
    }


    /**
     * Holds the list reference given to setData; getItem returns null and getItemId 0, so rows
     * come only from getView and item lookups through the ListView yield nothing useful.
     */
    private class ListAdapter extends BaseAdapter
    {
        public ListAdapter()
        {
            // The inflater comes from the activity at construction time, so the adapter has to be
            // built while the fragment is attached, as onCreateView does.
            _inflater = getActivity().getLayoutInflater();
        }

        private LayoutInflater _inflater;
        private ArrayList<Alert> _items;

        @Override
        public int getCount()
        {
            // A null list counts as zero rows, which lets the ListView show its empty view.
            return _items == null ? 0 : _items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            ViewHolder holder;
            // A new row inflates the layout and keeps its ViewHolder in the view tag; a recycled
            // row reuses that holder, so setData has to overwrite everything a previous alert may
            // have set.
            if(view == null)
            {
                view = _inflater.inflate(R.layout.list_item_alert, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) view.getTag();
            }
            holder.setData(_items.get(position));
            return view;
        }

        /**
         * Stores the reference without copying and does not refresh; the caller has to call
         * notifyDataSetChanged afterwards.
         */
        public void setData(ArrayList<Alert> items)
        {
            _items = items;
        }
    }


    /**
     * Caches one row's child views; as an inner class it uses the fragment's getResources,
     * getString and getActivity, so binding needs an attached fragment.
     */
    private class ViewHolder
    {
        private TextView _triggerName;
        private TextView _assetName;
        private TextView _nodeName;
        private TextView _date;
        private TextView _poi;
        private View _measurement;
        private TextView _sensorType;
        private TextView _value;
        private TextView _unitLabel;
        private Button _handleButton;
        private View _mapButton;
        private View _chartButton;
        private View _comment;
        private TextView _status;

        public ViewHolder(View view)
        {
            _triggerName = (TextView) view.findViewById(R.id.trigger_name);
            _assetName = (TextView) view.findViewById(R.id.asset_name);
            _nodeName = (TextView) view.findViewById(R.id.node_name);
            _date = (TextView) view.findViewById(R.id.date);
            _poi = (TextView) view.findViewById(R.id.poi);
            _measurement = view.findViewById(R.id.measurement);
            _sensorType = (TextView) view.findViewById(R.id.sensor_type);
            _value = (TextView) view.findViewById(R.id.value);
            _unitLabel = (TextView) view.findViewById(R.id.unit_label);
            _handleButton = (Button) view.findViewById(R.id.btn_handle);
            _mapButton = view.findViewById(R.id.btn_map);
            _chartButton = view.findViewById(R.id.btn_chart);
            _comment = view.findViewById(R.id.comment);
            _status = (TextView) view.findViewById(R.id.status);
        }

        /**
         * Clears texts and hides the handle button, chart button and comment view so a recycled
         * row shows nothing from its last alert; the map button only loses its listener and keeps
         * its visibility.
         */
        private void resetView()
        {
            _triggerName.setText(null);
            _assetName.setText(null);
            _nodeName.setText(null);
            _date.setText(null);
            _poi.setText(null);
            _handleButton.setOnClickListener(null);
            _handleButton.setVisibility(View.GONE);
            _mapButton.setOnClickListener(null);
            _chartButton.setVisibility(View.GONE);
            _comment.setVisibility(View.GONE);
        }

        public void setData(final Alert alert)
        {
            resetView();
            _triggerName.setText(alert.getTextProperty(AlertProperty.TRIGGER_NAME));
            _assetName.setText(alert.getTextProperty(AlertProperty.ASSET_NAME));
            _nodeName.setText(alert.getTextProperty(AlertProperty.NODE_NAME));
            _date.setText(getDateString(alert));

            // One element means a POI condition; three mean sensor type, value and unit. A failed
            // measurement parse also returns one empty element, so it lands in the POI branch with
            // blank text and no icon.
            String[] poiString = getPOIString(alert);
            if(poiString.length == 1)
            {
                Drawable image = null;
                // Matching ignores case; any other word leaves image null, so only the text is
                // shown.
                if (poiString[0].equalsIgnoreCase("in"))
                    image = getResources().getDrawable(R.drawable.in);
                else if (poiString[0].equalsIgnoreCase("out"))
                    image = getResources().getDrawable(R.drawable.out);
                else if (poiString[0].equalsIgnoreCase("arrived"))
                    image = getResources().getDrawable(R.drawable.arrived);
                else if (poiString[0].equalsIgnoreCase("left"))
                    image = getResources().getDrawable(R.drawable.left);

                if (image != null) {
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so the
                    // intrinsic size is set here.
                    image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
                }
                // Passing null also clears an icon left over from a recycled row.
                _poi.setCompoundDrawables(image, null, null, null);
                _poi.setText(poiString[0]);
                _poi.setVisibility(View.VISIBLE);
                _measurement.setVisibility(View.GONE);
            }
            else
            {
                _measurement.setVisibility(View.VISIBLE);
                _poi.setVisibility(View.GONE);

                _sensorType.setText(poiString[0]);
                _value.setText(poiString[1]);
                // The unit label is parsed as HTML so that markup or entities in it are rendered.
                _unitLabel.setText(Html.fromHtml(poiString[2]));
            }

            // Comments are offered only when the property equals exactly "true"; the rights switch
            // below decides whether that matters.
            int comment_visibility = alert.getProperty(AlertProperty.HAS_COMMENTS).equals("true") ? View.VISIBLE : View.GONE;
            // NONE hides both controls; VIEW shows comments when present but no button; COMMENT
            // and COMMENT_AND_HANDLE both show the button, labelled for commenting or for updating
            // the status.
            switch(User.get().getUserInfo().getAlertRights())
            {
                case NONE:
                    _comment.setVisibility(View.GONE);
                    _handleButton.setVisibility(View.GONE);
                    break;
                case VIEW:
                    _comment.setVisibility(comment_visibility);
                    _handleButton.setVisibility(View.GONE);
                    break;
                case COMMENT:
                    _comment.setVisibility(comment_visibility);
                    _handleButton.setVisibility(View.VISIBLE);
                    _handleButton.setText(R.string.comment);
                    break;
                case COMMENT_AND_HANDLE:
                    _comment.setVisibility(comment_visibility);
                    _handleButton.setVisibility(View.VISIBLE);
                    _handleButton.setText(R.string.update_status);
                    break;
            }

            _handleButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String alert_id = alert.getTextProperty(AlertProperty.ID);
                    HandleAlertDialogFragment f = new HandleAlertDialogFragment();
                    // The dialog gets the alert ID and this fragment as target with request code
                    // 1, so its save reaches onHandleAlertDialogSaveBtnClick;
                    // requireFragmentManager throws if the fragment is detached.
                    f.setArguments(HandleAlertDialogFragment.buildArgs(alert_id));
                    f.setTargetFragment(AlertsFragment.this, 1);
                    f.show(requireFragmentManager(), "handle_alert_dialog");
                }
            });

            _mapButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String assetID = alert.getTextProperty(AlertProperty.ASSET_ID);
                    FragmentManager fm = ((ITabActivity) getActivity()).getTabFragmentManager();
                    Fragment mapFragment = ((IFactoryActivity) getActivity()).getFragmentFactory().newMapFragmentInstance(assetID);
                    // Adding to the back stack lets Back return to the list;
                    // commitAllowingStateLoss lets the click go through even after state was
                    // saved, at the cost of losing the transaction if the activity is restored.
                    fm.beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.root_fragment, mapFragment)
                            .commitAllowingStateLoss();
                }
            });
            _comment.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String alert_id = alert.getTextProperty(AlertProperty.ID);
                    String trigger_name = alert.getTextProperty(AlertProperty.TRIGGER_NAME);
                    FragmentManager fm = ((ITabActivity) getActivity()).getTabFragmentManager();
                    Fragment commentsFragment = ((IFactoryActivity) getActivity()).getFragmentFactory().newAlertCommentsFragmentInstance(alert_id, trigger_name);
                    fm.beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.root_fragment, commentsFragment)
                            .commitAllowingStateLoss();
                }
            });
            // Only the exact text "true" counts as handled; anything else shows the not-handled
            // label.
            _status.setText(alert.getTextProperty(AlertProperty.HANDLED).equals("true") ? getString(R.string.handled) : getString(R.string.not_handled));

            boolean chartButtonVisible = true;
            if(alert.getProperty(AlertProperty.SENSOR_ID).equals("null")) chartButtonVisible = false;

            _chartButton.setVisibility(chartButtonVisible ? View.VISIBLE : View.GONE);
            // A SENSOR_ID of the text "null" means the alert has no sensor: the chart button is
            // hidden and its listener dropped, so a recycled row cannot open a chart for the wrong
            // alert.
            if(alert.getProperty(AlertProperty.SENSOR_ID).equals("null"))
            {
                _chartButton.setVisibility(View.GONE);
                _chartButton.setOnClickListener(null);
            }
            else
            {
                _chartButton.setVisibility(View.VISIBLE);
                _chartButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // IDs are read from the bound alert when clicked, so the chart opens for
                        // whichever alert this row showed when the listener was set.
                        final String assetID = alert.getTextProperty(AlertProperty.ASSET_ID);
                        String nodeID = alert.getTextProperty(AlertProperty.NODE_ID);
                        String assetName = alert.getTextProperty(AlertProperty.ASSET_NAME);
                        String sensorID = alert.getTextProperty(AlertProperty.SENSOR_ID);

                        FragmentManager fm = ((ITabActivity) getActivity()).getTabFragmentManager();
                        Fragment chartFragment = ((IFactoryActivity) getActivity()).getFragmentFactory().newChartFragmentInstance(assetID, nodeID, sensorID, assetName);
                        fm.beginTransaction()
                                .addToBackStack(null)
                                .replace(R.id.root_fragment, chartFragment)
                                .commitAllowingStateLoss();
                    }
                });
            }
        }

        /**
         * Returns a string array whose first item is text representing a Point of Interest aka POI, e.g. IN. If no POI available,
         * then an array of measurement values where index 0 is the sensor type, index 1 is the value, and index 2 is the unit
         * label.
         */
        public String[] getPOIString(Alert alert)
        {
            // Both a Java null and the text "null" count as no POI. Example measurement:
            // SENSOR_TYPE "Temp" and MEASUREMENT {"Value":"21.5","UnitLabel":"C"} give
            // {"Temp","21.5","C"}.
            String poiString = alert.getTextProperty(AlertProperty.POI_CONDITION);
            if(poiString != null && !poiString.equalsIgnoreCase("null"))
            {
                return new String[]{poiString};
            }
            else
            {
                try
                {
                    String[] arr = new String[3];
                    arr[0] = alert.getTextProperty(AlertProperty.SENSOR_TYPE);

                    JSONObject obj = new JSONObject(alert.getTextProperty(AlertProperty.MEASUREMENT));
                    arr[1] = obj.getString("Value");
                    arr[2] = obj.getString("UnitLabel");

                    return arr;
                }
                catch(Exception e)
                {
                    // Any failure, including bad JSON or a missing "Value" or "UnitLabel" key,
                    // yields a single empty string.
                    e.printStackTrace();
                    return new String[]{""};
                }
            }
        }

        /**
         * With an end time that is present, not "null" and different from the begin time, shows
         * "begin - end". Otherwise the span from begin time to alert time, not to now, is used: 21
         * minutes gives "21" plus the singular word, because the number ends in "1", then the
         * "ago" text. Spans of 60 minutes or more show only the begin time. A negative span also
         * counts as under 60.
         */
        public String getDateString(Alert alert)
        {
            String dateTime = alert.getTextProperty(AlertProperty.DATETIME);
            String beginDateTime = alert.getTextProperty(AlertProperty.BEGIN_DATETIME);
            String endDateTime = alert.getTextProperty(AlertProperty.END_DATETIME);
            DateTime beginTime = DateUtils.parseDateTime(beginDateTime);
            DateTime alertTime = DateUtils.parseDateTime(dateTime);

            DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.YYYY HH:mm");

            if(endDateTime != null && !endDateTime.equalsIgnoreCase("null") && !endDateTime.equals(beginDateTime))
            {
                DateTime endTime = DateUtils.parseDateTime(endDateTime);
                return formatter.print(beginTime) + " - " + formatter.print(endTime);
            }
            else
            {
                Duration activeTime = new Duration(beginTime, alertTime);
                long minutes = activeTime.getStandardMinutes();
                if(minutes < 60)
                {
                    String minute = String.valueOf(minutes).endsWith("1") ? getString(R.string.minute) : getString(R.string.minutes);
                    return minutes + " " + minute + " " + getString(R.string.ago);
                }
                return formatter.print(beginTime);
            }
        }
    }


    /**
     * Argument keys for the two filters; when both are present, updateAlertsList applies only the
     * asset filter.
     */
    private static final String ASSET_ID = "AlertsFragment.ASSET_ID";
    private static final String SENSOR_ID = "AlertsFragment.SENSOR_ID";

    /**
     * Without arguments every alert from GetAlerts is listed.
     */
    public static AlertsFragment newInstance(){ return new AlertsFragment(); }
    public static AlertsFragment newInstance(String sensorID)
    {
        AlertsFragment fragment = new AlertsFragment();
        Bundle arg = new Bundle();
        arg.putString(SENSOR_ID, sensorID);
        fragment.setArguments(arg);
        return fragment;
    }

    public static AlertsFragment newInstance(long assetID)
    {
        AlertsFragment fragment = new AlertsFragment();
        Bundle arg = new Bundle();
        arg.putLong(ASSET_ID, assetID);
        fragment.setArguments(arg);
        return fragment;
    }

    private ListAdapter _listAdapter;
    private ListView _listView;

    /**
     * Registered only between onResume and onPause; a null intent is ignored.
     */
    private BroadcastReceiverProxy _onGetAlerts = new BroadcastReceiverProxy()
    {

        @Override
        public void onReceived(Context context, Intent intent)
        {
            if(intent != null)
            {
                updateAlertsList();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_alerts, container, false);
        _listView = (ListView) view.findViewById(R.id.alerts_list);
        _listView.setAdapter(_listAdapter = new ListAdapter());
        // The empty view appears whenever the adapter reports zero rows, including when there is
        // no data at all.
        _listView.setEmptyView(view.findViewById(R.id.view_no_data));
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering before checking for a cached response means a response that arrives right
        // after the check still refreshes the list.
        _onGetAlerts.register(getActivity(), "GetAlerts");

        GetAlerts getAlerts = AppContext.get().getRequestScheduler().getRequest("GetAlerts");
        // A cached response is shown at once; otherwise the spinner stays up until the broadcast
        // arrives.
        if(getAlerts != null && getAlerts.hasResponse())
        {
            updateAlertsList();
        }
        else
        {
            hideMainLayout();
            showSpinner();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        _onGetAlerts.unregister(getActivity());
    }

    /**
     * Fills the adapter from GetAlerts, hiding the spinner and showing the layout first. The new
     * ArrayList keeps filtering from removing items from the request's own list.
     */
    private void updateAlertsList()
    {
        GetAlerts getAlerts = AppContext.get().getRequestScheduler().getRequest("GetAlerts");
        if(getAlerts != null)
        {
            hideSpinner();
            showMainLayout();
            ArrayList<Alert> filteredList = getAlerts.getData() != null ? new ArrayList<Alert>(getAlerts.getData()) : null;
            // Boxed so that a missing key gives null rather than 0.
            Long assetID = getArguments() != null && getArguments().containsKey(ASSET_ID) ? getArguments().getLong(ASSET_ID) : null;
            String sensorID = getArguments() != null && getArguments().containsKey(SENSOR_ID) ? getArguments().getString(SENSOR_ID) : null;
            if(assetID != null && filteredList != null)
            {
                int i = 0;
                while(i < filteredList.size())
                {
                    String assetProperty = filteredList.get(i).getTextProperty(AlertProperty.ASSET_ID);
                    // The asset ID is compared as decimal text, so 42 matches "42". After a
                    // removal, i is stepped back so the element that slid into slot i is checked
                    // next: filtering [42,7,42] by 42 leaves [42,42].
                    if(!String.valueOf(assetID).equals(assetProperty))
                    {
                        filteredList.remove(i);
                        i--;
                    }
                    i++;
                }
            }
            else if(sensorID != null && filteredList != null)
            {
                int i = 0;
                while(i < filteredList.size())
                {
                    String sensorIdProperty = filteredList.get(i).getTextProperty(AlertProperty.SENSOR_ID);
                    // A sensor ID that is not exactly equal to the row's text, case included,
                    // drops the row.
                    if(!String.valueOf(sensorID).equals(sensorIdProperty))
                    {
                        filteredList.remove(i);
                        i--;
                    }
                    i++;
                }
            }
            _listAdapter.setData(filteredList);
            _listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs the view to exist; it is called from onResume and when a handle request starts.
     */
    private void showSpinner()
    {
        getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    private void hideSpinner()
    {
        // A handle request can end after the user left the screen and its view is gone.
        if (getView() != null) {
            getView().findViewById(R.id.progress).setVisibility(View.GONE);
        }
    }

    private void showMainLayout()
    {
        getView().findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
    }

    private void hideMainLayout()
    {
        getView().findViewById(R.id.main_layout).setVisibility(View.GONE);
    }


    /**
     * Inner class so that its callbacks can show and hide this fragment's spinner and popups.
     */
    public class HandleAlertWithCommentAsyncRequest extends HandleAlertWithCommentRequest
    {
        public HandleAlertWithCommentAsyncRequest(String alertID, String alertStatus, String comment)
        {
            // The comment goes second and the status third in the superclass call, the reverse of
            // this constructor's order.
            super(alertID, comment, alertStatus);
        }

        @Override
        public void onStart()
        {
            showSpinner();
        }

        @Override
        protected void onFinish()
        {
            hideSpinner();
        }

        @Override
        public void onSuccess()
        {
            super.onSuccess();
            try
            {
                // The server confirms with "value" true. Anything else is shown as a failure, as
                // are errors reading the result.
                if(getRequestResult().data().getBoolean("value"))
                {
                    // Refresh list
                    GetAlerts getAlerts = AppContext.get().getRequestScheduler().getRequest("GetAlerts");
                    if(getAlerts != null)
                    {
                        getAlerts.makeRequestOnce();
                    }
                }
                else
                {
                    onFailure();
                }
            }
            catch (Exception e) { e.printStackTrace(); onFailure(); }
        }

        @Override
        public void onFailure()
        {
            // hideSpinner is null-safe, so this works after the fragment's view is gone.
            hideSpinner();
            // Once this fragment has left its activity there is nowhere to show the message.
            if (isAdded()) {
                Helper.popupMsg(getActivity(), null, getString(R.string.alert_handling_failure));
            }
        }
    }

    @Override
    public void onHandleAlertDialogSaveBtnClick(String alertID, String comment, String alertStatus)
    {
        // Called by the dialog with its entries; the request runs asynchronously through the
        // callbacks above.
        new HandleAlertWithCommentAsyncRequest(alertID, alertStatus, comment).execute();
    }
}
