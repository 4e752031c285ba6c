/*
 * Fills and styles MPAndroidChart line charts of timestamped readings. setupChartView sets up
 * fonts and axes and installs an x-label formatter; setChartData turns the readings into entries,
 * sets the axis bounds, then attaches the line. getEntries must run first, because it resets the
 * shared xOrigin, which setConstraints subtracts and the formatter adds back. xOrigin is a single
 * field of the object, shared by every chart these methods touch.
 */
package com.cytetra.dorvotix.ui

import android.graphics.Color

import com.cytetra.dorvotix.Config
import com.cytetra.dorvotix.model.PlotData
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min

/**
 * Line-chart helpers where x is a time in milliseconds after xOrigin, stored as a float.
 */
object ChartUtil {
    /**
     * Epoch milliseconds that x counts from: the first reading of the latest data. As floats, epoch
     * millis fall on multiples of 131072 ms; offsets within a day keep steps under 10 ms.
     */
    private var xOrigin = 0L

    @JvmStatic
    fun setChartData(chart: LineChart, plotData: PlotData) {
        // Must precede setConstraints, since this call sets the xOrigin that the bounds are
        // measured from.
        val entries = getEntries(plotData)
        setConstraints(chart, plotData, entries)
        // Values and circles are off, so only the line is drawn; the null label goes with the
        // disabled legend.
        val lineDataSet = LineDataSet(entries, null).apply {
            setDrawValues(false)
            setDrawCircles(false)
            color = Color.parseColor("#81527e")
        }

        chart.data = LineData(lineDataSet)
    }

    @JvmStatic
    fun setupChartView(chart: LineChart) {
        chart.axisLeft.textSize = 14f
        chart.axisRight.isEnabled = false
        chart.description = null
        chart.legend.isEnabled = false
        chart.setExtraBottomOffset(8f)
        chart.setDrawGridBackground(true)
        chart.setGridBackgroundColor(Color.parseColor("#f0f0f0"))
        chart.xAxis.textSize = 14f
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.xAxis.labelCount = 3
        // The formatter keeps a reference to this chart so it can read the visible x range each
        // time it labels.
        chart.xAxis.valueFormatter = getXAxisValueFormatter(chart)
    }

    @JvmStatic
    fun resetChartSettings(chart: LineChart) {
        // Undoes zoom and pan, then drops all data so the chart falls back to its empty state.
        chart.fitScreen()
        chart.data?.clearValues()
        chart.notifyDataSetChanged()
        chart.clear()
        chart.invalidate()
    }

    /**
     * Entries whose time does not parse are dropped, and null values give an empty list. The 'Z'
     * is matched as a literal: the times are the API time zone's wall time, as DateUtils reads them.
     */
    private fun getEntries(plotData: PlotData): List<Entry> {
        val entries = mutableListOf<Entry>()
        plotData.values?.forEach {
            val ts = try {
                // A new formatter is built for each value, parsing wall time in
                // Config.API_TIMEZONE.
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
                        .apply { timeZone = TimeZone.getTimeZone(Config.API_TIMEZONE) }
                        .parse(it.xValue)
                        .time
            } catch (e: ParseException) {
                null
            }

            if (ts != null) {
                // The first parsed reading becomes x = 0. For example, readings at 10:00:00.000
                // and 10:05:00.000 give x 0 and 300000. If nothing parses, xOrigin keeps its
                // previous value.
                if (entries.isEmpty()) xOrigin = ts
                entries.add(Entry((ts - xOrigin).toFloat(), it.yValue.toFloat()))
            }
        }
        return entries
    }

    /**
     * The label style follows the visible span. Over 172800000 ms (2 days) gives "dd MMM", over
     * 7200000 ms (2 hours) gives "EEE HH:mm", and anything less gives "HH:mm:ss". These formats
     * use the default time zone, so labels show device-local time.
     */
    private fun getXAxisValueFormatter(chart: LineChart): ValueFormatter {
        val viewPortHandler = chart.viewPortHandler
        val twoDaysMillis = TimeUnit.DAYS.toMillis(2)
        val twoHoursMillis = TimeUnit.HOURS.toMillis(2)
        val dayOfMonthFormat = SimpleDateFormat("dd MMM", Locale.ENGLISH)
        val dayOfWeekFormat = SimpleDateFormat("EEE HH:mm", Locale.ENGLISH)
        val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)

        return object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // Maps the content area's corner pixels to chart values to get the visible x
                // range, so zooming changes the label style.
                val minX = chart.getValuesByTouchPoint(
                        viewPortHandler.contentLeft(),
                        viewPortHandler.contentTop(),
                        YAxis.AxisDependency.LEFT
                )

                val maxX = chart.getValuesByTouchPoint(
                        viewPortHandler.contentRight(),
                        viewPortHandler.contentBottom(),
                        YAxis.AxisDependency.LEFT
                )

                return when {
                    // Adding xOrigin turns the relative float back into epoch milliseconds.
                    maxX.x - minX.x > twoDaysMillis -> dayOfMonthFormat.format(Date(xOrigin + value.toLong()))
                    maxX.x - minX.x > twoHoursMillis -> dayOfWeekFormat.format(Date(xOrigin + value.toLong()))
                    else -> timeFormat.format(Date(xOrigin + value.toLong()))
                }
            }
        }
    }

    private fun setConstraints(chart: LineChart, plotData: PlotData, entries: List<Entry>) {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        // A bound parses as midnight in the default time zone, relative to xOrigin. Any failure,
        // including a missing constraint, gives null and leaves that side to the data.
        val minX = try {
            (sdf.parse(plotData.constraint.minX).time - xOrigin).toFloat()
        } catch (e: Exception) {
            null
        }
        val maxX = try {
            (sdf.parse(plotData.constraint.maxX).time - xOrigin).toFloat()
        } catch (e: Exception) {
            null
        }
        val minY = plotData.constraint?.minYValue?.toFloat()
        val maxY = plotData.constraint?.maxYValue?.toFloat()

        if (entries.isNotEmpty()) {
            val dataMinX = entries.minBy { it.x }.x
            val dataMaxX = entries.maxBy { it.x }.x
            val dataMinY = entries.minBy { it.y }.y
            val dataMaxY = entries.maxBy { it.y }.y
            // The axis spans the union of the constraint and the data. For example, data at x
            // 0..300000 with minX at -3600000 gives an axis minimum of -3600000, while a
            // constraint inside the data range has no effect.
            val axisMinX = minX?.let { min(it, dataMinX) } ?: dataMinX
            val axisMaxX = maxX?.let { max(it, dataMaxX) } ?: dataMaxX
            val axisMinY = minY?.let { min(it, dataMinY) } ?: dataMinY
            val axisMaxY = maxY?.let { max(it, dataMaxY) } ?: dataMaxY

            chart.xAxis.axisMinimum = axisMinX
            chart.xAxis.axisMaximum = axisMaxX

            // Equal bounds, such as every reading at 5.0 with no constraints, leave the left axis
            // with whatever bounds it already had.
            if (axisMinY != axisMaxY) {
                chart.axisLeft.axisMinimum = axisMinY
                chart.axisLeft.axisMaximum = axisMaxY
            }
        } else {
            // With no entries, every bound returns to automatic scaling.
            chart.xAxis.resetAxisMinimum()
            chart.xAxis.resetAxisMaximum()
            chart.axisLeft.resetAxisMinimum()
            chart.axisLeft.resetAxisMaximum()
        }
    }
}
