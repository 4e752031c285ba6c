/*
 * Shows the comment history of one alert as a list with a header, a loading spinner and an
 * empty-state view. newInstance puts the alert id and name into the arguments, onCreateView builds
 * the list and header from them, and onViewCreated starts a comments request for the id. The
 * request's callbacks switch between the spinner and the main layout and, on success, turn the
 * response's "value" array into AlertComment entities for the adapter. Each row's ViewHolder fills
 * in the user, formatted date, status label and comment text.
 */
package com.cytetra.dorvotix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytetra.dorvotix.DateUtils;
import com.cytetra.dorvotix.model.AlertComment;
import com.cytetra.dorvotix.model.AlertCommentProperty;
import com.cytetra.dorvotix.model.Status;
import com.cytetra.dorvotix.network.request.GetAlertCommentsRequest;
import com.dorvotix.R;

import core.entity.Entities;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONObject;

public class AlertHistoryFragment extends Fragment {

    private static final String ALERT_ID = "AlertHistoryFragment.ALERT_ID";
    private static final String ALERT_NAME = "AlertHistoryFragment.ALERT_NAME";

    private ListView _listView;
    private ListAdapter _listAdapter;
    /**
     * Stays null until the first successful response, and is handed to each new adapter in
     * onCreateView so a recreated view can show the last loaded list.
     */
    private ArrayList<AlertComment> _comments;
    private GetAlertCommentsAsyncRequest _request;

    public static AlertHistoryFragment newInstance(String alertId, String alertName) {
        AlertHistoryFragment fragment = new AlertHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ALERT_ID, alertId);
        args.putString(ALERT_NAME, alertName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_alert_comments, container, false);
        _listView = (ListView) root.findViewById(R.id.comments_list);
        _listAdapter = new ListAdapter();
        // _comments may still be null here, and getCount treats null as zero rows.
        _listAdapter.setData(_comments);
        _listView.setAdapter(_listAdapter);
        // The empty view is shown whenever the adapter reports zero rows, both before data arrives
        // and when the response has no comments.
        _listView.setEmptyView(root.findViewById(R.id.view_no_data));
        String alertName = null;
        if (getArguments() != null && getArguments().containsKey(ALERT_NAME)) {
            alertName = getArguments().getString(ALERT_NAME);
        }
        ((TextView) root.findViewById(R.id.header)).setText(alertName);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String alertId = null;
        if (getArguments() != null && getArguments().containsKey(ALERT_ID)) {
            alertId = getArguments().getString(ALERT_ID);
        }
        // Every view creation starts a fresh request, and a missing id is passed on as null.
        makeRequest(alertId);
    }

    private void showSpinner() {
        // These helpers go through getView(), so they need a live view, which is why the request
        // callbacks check isVisible() before calling them.
        getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    private void hideSpinner() {
        getView().findViewById(R.id.progress).setVisibility(View.GONE);
    }

    private void showMainLayout() {
        getView().findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
    }

    private void hideMainLayout() {
        getView().findViewById(R.id.main_layout).setVisibility(View.GONE);
    }

    private void makeRequest(String alertId) {
        // Cancelling the previous request keeps only the newest request active when the view is
        // created again.
        if (_request != null) {
            _request.cancel();
        }

        _request = new GetAlertCommentsAsyncRequest(alertId);
        _request.execute();
    }

    private class ListAdapter extends BaseAdapter {

        private ArrayList<AlertComment> _items;

        private LayoutInflater _inflater;

        public ListAdapter() {
            _inflater = getActivity().getLayoutInflater();
        }

        @Override
        public int getCount() {
            return _items == null ? 0 : _items.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read straight from _items in getView, so nothing in this class relies on
            // getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its holder in its tag, so inflation and view lookups
            // happen only for new rows.
            if (convertView == null) {
                convertView = _inflater.inflate(R.layout.list_item_alert_comment, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.setData(_items.get(position));
            return convertView;
        }

        public void setData(ArrayList<AlertComment> items) {
            _items = items;
        }
    }

    private class ViewHolder {

        /**
         * Maps a status id to its localized label. Any id not in the map gives null, which leaves
         * the status text empty.
         */
        private HashMap<Integer, String> _statusValues = new HashMap<>();

        private TextView _user;
        private TextView _date;
        private TextView _status;
        private TextView _comment;

        public ViewHolder(View view) {
            _user = view.findViewById(R.id.user);
            _date = view.findViewById(R.id.date);
            _status = view.findViewById(R.id.status);
            _comment = view.findViewById(R.id.comment);

            // getString is called on the enclosing fragment, so holders must be built while the
            // fragment is attached.
            _statusValues.put(Status.NOT_HANDLED.getId(), getString(R.string.not_handled));
            _statusValues.put(Status.HANDLED.getId(), getString(R.string.handled));
        }

        private void resetView() {
            _user.setText(null);
            _date.setText(null);
            _status.setText(null);
            _comment.setText(null);
        }

        public void setData(AlertComment comment) {
            // Clears all four fields first so that a recycled row starts blank before the new
            // comment's values are set.
            resetView();
            _user.setText(comment.getTextProperty(AlertCommentProperty.USER));
            _date.setText(getDateString(comment));
            _status.setText(getStatusString(comment));
            _comment.setText(comment.getTextProperty(AlertCommentProperty.COMMENT));
        }

        public String getStatusString(AlertComment comment) {
            int status = comment.getIntProperty(AlertCommentProperty.STATUS).intValue();
            return _statusValues.get(status);
        }

        public String getDateString(AlertComment comment) {
            String strDate = comment.getTextProperty(AlertCommentProperty.DATE);
            // Parses the stored date text with DateUtils and prints it as day.month.year and
            // 24-hour hours:minutes, separated by dots and a colon.
            return DateTimeFormat.forPattern("dd.MM.YYYY HH:mm").print(DateUtils.parseDateTime(strDate));
        }

    }

    /**
     * Inner class so its callbacks can reach the fragment's views, adapter and _comments.
     */
    public class GetAlertCommentsAsyncRequest extends GetAlertCommentsRequest {

        public GetAlertCommentsAsyncRequest(String alertId) {
            super(alertId);
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Views are only touched while the fragment is visible, since the helpers would
            // otherwise act on a view that may be gone.
            if (isVisible()) {
                showSpinner();
                hideMainLayout();
            }
        }

        @Override
        protected void onFinish() {
            super.onFinish();
            if (isVisible()) {
                hideSpinner();
                showMainLayout();
            }
        }

        @Override
        protected void onSuccess() {
            super.onSuccess();
            try {
                // The response is expected to be an object holding the comments in its "value"
                // array. The cast assumes Entities.fromJSONArray returns an ArrayList.
                JSONObject data = getRequestResult().data();
                JSONArray comments = data.getJSONArray("value");
                _comments = (ArrayList<AlertComment>) Entities.fromJSONArray(AlertComment.class, comments);
                _listAdapter.setData(_comments);
                // Tells the ListView to query the count and rows again so that the new comments
                // appear.
                _listAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Any parse or cast error is only logged, and the list keeps whatever data it had
                // before.
                e.printStackTrace();
            }
        }

        @Override
        protected void onFailure() {
            super.onFailure();
            // Restores the same state as onFinish, so a failed load also leaves the spinner hidden
            // and the list area shown.
            if (isVisible()) {
                hideSpinner();
                showMainLayout();
            }
        }

    }
}
