/*
 * Draws one sensor's plot data for a single day as a line chart, with prev and next buttons that
 * move the day. _dayOffset accumulates the steps relative to today. Each step cancels the running
 * request and starts a new one. The first request starts in onCreate, before any view exists. For
 * that reason the request callbacks touch the UI only while the fragment is visible, and
 * onActivityCreated rebuilds the UI from the request's status and any stored result.
 */
package com.cytetra.dorvotix.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytetra.dorvotix.User;
import com.cytetra.dorvotix.model.PlotData;
import com.cytetra.dorvotix.network.request.GetPlotDataForSensorIdListRequest;
import com.github.mikephil.charting.charts.LineChart;
import com.dorvotix.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;

public class ChartFragment extends Fragment {
    private static final String ASSET_ID = "ChartFragment.ASSET_ID";
    private static final String NODE_ID = "ChartFragment.NODE_ID";
    private static final String SENSOR_ID = "ChartFragment.SENSOR_ID";
    private static final String ASSET_NAME = "ChartFragment.ASSET_NAME";

    public static Fragment newInstance(String assetId, String nodeId, String sensorId, String assetName) {
        Fragment fragment = new ChartFragment();
        Bundle arguments = new Bundle();

        arguments.putString(ASSET_ID, assetId);
        arguments.putString(NODE_ID, nodeId);
        arguments.putString(SENSOR_ID, sensorId);
        arguments.putString(ASSET_NAME, assetName);
        fragment.setArguments(arguments);

        return fragment;
    }

    private String _assetId;
    private String _nodeId;
    private String _sensorId;
    private String _assetName;

    /**
     * _date is the displayed day; _dayOffset is the sum of all steps, where 0 means today.
     */
    private DateTime _date;
    private int _dayOffset = 0;

    private GetPlotDataForSensorIdListRequest _request;
    private PlotData _plotData;

    private LineChart chartView;
    private TextView assetTitle;
    private TextView yAxisUnits;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _assetId = getArguments().getString(ASSET_ID);
        _nodeId = getArguments().getString(NODE_ID);
        _sensorId = getArguments().getString(SENSOR_ID);
        _assetName = getArguments().getString(ASSET_NAME);

        makeRequest(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.fragment_chart, container, false);

        // The center control is hidden; navigation uses only prev and next.
        rv.findViewById(R.id.center).setVisibility(View.GONE);
        rv.findViewById(R.id.prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeRequest(-1);
            }
        });
        rv.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeRequest(1);
            }
        });

        chartView = (LineChart) rv.findViewById(R.id.lineChart);
        ChartUtil.setupChartView(chartView);
        assetTitle = (TextView) rv.findViewById(R.id.nodeName);
        yAxisUnits = (TextView) rv.findViewById(R.id.yAxisUnits);

        return rv;
    }

    private void showSpinner() {
        // Uses getView() directly, so this and the other show/hide helpers must only run while the
        // view exists.
        getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.view_no_data).setVisibility(View.GONE);

        if(chartView != null) {
            getView().findViewById(R.id.chart_container).setVisibility(View.GONE);
        }
    }

    private void hideSpinner() {
        getView().findViewById(R.id.progress).setVisibility(View.GONE);

        if(chartView != null) {
            getView().findViewById(R.id.chart_container).setVisibility(View.VISIBLE);
        }
    }

    private void showNoData() {
        getView().findViewById(R.id.view_no_data).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.chart_container).setVisibility(View.GONE);
    }

    private void hideNoData() {
        getView().findViewById(R.id.view_no_data).setVisibility(View.GONE);
        getView().findViewById(R.id.chart_container).setVisibility(View.VISIBLE);
    }

    private void showHeaderButtons() {
        getView().findViewById(R.id.prev).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.next).setVisibility(View.VISIBLE);
    }

    private void hideHeaderButtons() {
        getView().findViewById(R.id.prev).setVisibility(View.GONE);
        getView().findViewById(R.id.next).setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The navigation buttons stay hidden until a result is known; next starts disabled because
        // the offset starts at 0.
        hideHeaderButtons();
        getView().findViewById(R.id.next).setEnabled(false);

        // A running request means data is still loading; a finished one means _plotData holds
        // either its result or null.
        if (_request.getStatus() != AsyncTask.Status.FINISHED)
            showSpinner();
        else {
            hideSpinner();
            showHeaderButtons();

            if (_plotData == null)
                showNoData();
            else
                drawWindow();
        }
    }

    /**
     * Takes a delta, not an absolute offset. From 0, prev gives -1 and enables next; next then
     * returns to 0 and disables itself, so the user cannot step past today.
     */
    private void makeRequest(int offset) {
        _dayOffset += offset;

        if(getView() != null) {
            getView().findViewById(R.id.next).setEnabled(_dayOffset != 0);
        }

        if (_date == null)
            (_date = DateTime.now()).plusDays(_dayOffset);
        else
            _date = _date.plusDays(offset);

        // Cancels the previous request so that only the newest day's request keeps running.
        if (_request != null)
            _request.cancel();

        _request = getRequest();
        _request.execute();
    }

    private void drawWindow() {
        // Formats the header date with the user's chosen pattern.
        DateTimeFormatter formatter = DateTimeFormat.forPattern(User.get().getDateFormat());

        ((TextView) getView().findViewById(R.id.header)).setText(formatter.print(_date));

        if (_plotData == null) {
            showNoData();
        } else {
            hideNoData();
            assetTitle.setText(_assetName);
            // The unit string may contain HTML markup, which fromHtml renders.
            yAxisUnits.setText(Html.fromHtml(_plotData.getConstraint().maxYSiUnit));

            // Resets the chart before setting the data, so the previous day's settings do not
            // carry over.
            ChartUtil.resetChartSettings(chartView);
            ChartUtil.setChartData(chartView, _plotData);
        }
    }

    private GetPlotDataForSensorIdListRequest getRequest() {
        // Sends the cumulative offset, so each request fetches the day currently selected.
        return new GetPlotDataForSensorIdListRequest(_assetId, _nodeId, _sensorId, _dayOffset) {

            @Override
            protected void onStart() {
                super.onStart();

                if (isVisible()) {

                    showSpinner();
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();

                if (isVisible()) {

                    hideSpinner();
                    showHeaderButtons();
                }
            }

            @Override
            protected void onSuccess() {
                super.onSuccess();

                try {
                    // Cleared first, so a parse failure leaves null and drawWindow shows the
                    // no-data view; the exception is only printed.
                    _plotData = null;
                    JSONArray json = getRequestResult().data().getJSONArray("value");
                    // Uses the first object of the response's "value" array.
                    _plotData = new PlotData(json.getJSONObject(0));

                    if (_date == null) {
                        // Takes the date from the data's minX only when no date is set yet.
                        DateTimeFormatter formatter = ISODateTimeFormat.dateTime();
                        _date = formatter.parseDateTime(_plotData.getConstraint().minX);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                if (isVisible()) {
                    drawWindow();
                }
            }

            @Override
            protected void onFailure() {
                super.onFailure();
                // Failure shows the no-data view, leaving _plotData as it was.
                if (isVisible()) {

                    showNoData();
                }
            }
        };
    }
}
