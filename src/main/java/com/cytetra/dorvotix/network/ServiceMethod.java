/*
 * Lists the server calls the app makes. Each value pairs a method name with the widget page that
 * serves it, and url builds the call address from the configured API base.
 */
package com.cytetra.dorvotix.network;

import com.cytetra.dorvotix.Config;

public enum ServiceMethod {
    LOGIN("Login", "Authentication"),
    LOGOUT("Logout", "Authentication"),

    GET_SUBSCRIBED_GROUPS("GetSubscribedGroups", "Main"),
    GET_ASSET_GROUPS("GetAssetGroups", "Main"),
    GET_USER_ASSETS_BY_GROUP_ID("GetUserAssetsByGroupId", "Main"),
    GET_ALERTS("GetAlertsForUserAssets", "Main"),
    GET_ROUTE("GetRoute", "Main"),
    HANDLE_ALERT("HandleAlert", "Main"),
    GET_USER_ASSET("GetUserAsset", "Main"),
    GET_ASSET_ID_BY_NODE_ADDRESS("GetAssetIdByNodeAddress","Main"),
    GET_ASSET_ID_BY_GATEWAY_ADDRESS("GetAssetIdByGatewayAddress","Main"),
    GET_ASSET_NODES("GetAssetNodes","Main"),
    GET_NODE_SENSORS("GetNodeSensors", "Main"),
    GET_PLOT_DATA_FOR_SENSORS("GetPlotDataForSensorIdList", "Main"),
    GET_LATEST_MEASUREMENTS_FOR_ASSET_ID("GetLatestMeasurementsForAssetId", "Main"),
    GET_LATEST_NODE_MEASUREMENTS("GetLatestNodeMeasurements", "Main"),
    GET_LATEST_SENSOR_MEASUREMENT("GetLatestSensorMeasurement", "Main"),
    SAVE_SUBSCRIBED_GROUPS("SaveSubscribedGroups", "Main"),
    GET_USER_INFO("GetUserInfo", "Main"),
    GET_ALERT_COMMENTS("GetAlertsComments", "Main"),
    HANDLE_ALERT_WITH_COMMENT("HandleAlertWithComment", "Main");

    /**
     * Sent as the method query parameter.
     */
    private String _serviceMethodName;
    /**
     * Page prefix placed before ".widget.html"; only "Authentication" and "Main" are used.
     */
    private String _widget;

    ServiceMethod(String serviceMethodName, String widget) {
        _serviceMethodName = serviceMethodName;
        _widget = widget;
    }

    public String url(){
        // For LOGIN this gives the base followed by
        // "Authentication.widget.html?jsinterface=1&method=Login". Nothing is inserted after the
        // base, so any separating slash must already be part of it.
        return Config.apiUrl() + _widget + ".widget.html?jsinterface=1&method="+ _serviceMethodName;
    }
}
