package com.cytetra.dorvotix.ui;

import androidx.fragment.app.Fragment;

/**
 * Creates the screen fragments, so fragments never construct one another directly and the activity
 * supplies the factory. Overloads differ only by argument types. For example, a long or a String
 * reaches a different alerts overload.
 */
public interface IFragmentFactory {

    Fragment newAlertCommentsFragmentInstance(String alertId, String sensorId);

    Fragment newAlertsFragmentInstance();
    Fragment newAlertsFragmentInstance(long nodeId);
    Fragment newAlertsFragmentInstance(String sensorId);

    Fragment newAssetFragmentInstance(int assetId, int section, long assetMeasurementId);

    Fragment newAssetGroupsFragmentInstance();

    Fragment newAssetPagerFragmentInstance(int assetId, String agrigatedSeriesId);
    Fragment newAssetPagerFragmentInstance(String assetMeasurementId, int page, String agregatedSeriesId);
    Fragment newAssetPagerFragmentInstance(int assetId,
              String measurement_codename, String name, AssetPagerFragment.AssetIdBy assetIdBy);

    Fragment newAssetsListFragmentInstance(long nodeId, String name);

    Fragment newChartFragmentInstance(String measurementId, String description, String valueName, String measurementIdBy);

    Fragment newFavoritesFragmentInstance();

    Fragment newMapFragmentInstance(String assetAreaIds);

    Fragment newNodesListFragmentInstance(long groupId);

    Fragment newSensorsListFragmentInstance(long groupId, long nodeId);

    Fragment newUserFragmentInstance();
}
