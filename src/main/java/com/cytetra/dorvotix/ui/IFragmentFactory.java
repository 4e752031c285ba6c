/*
 * Lists each fragment that one screen may ask to create for another. Each method returns a plain
 * Fragment, so callers depend only on this interface; FragmentFactory passes each call to the
 * matching newInstance.
 */
package com.cytetra.dorvotix.ui;

import androidx.fragment.app.Fragment;

public interface IFragmentFactory {

    Fragment newAlertCommentsFragmentInstance(String alertId, String alertName);

    Fragment newAlertsFragmentInstance();
    /**
     * The alerts overloads differ only by a long asset id or a String sensor id, so the argument's
     * type chooses the filter.
     */
    Fragment newAlertsFragmentInstance(long assetId);
    Fragment newAlertsFragmentInstance(String sensorId);

    Fragment newAssetFragmentInstance(int position, int count, long assetId);

    Fragment newAssetGroupsFragmentInstance();

    Fragment newAssetPagerFragmentInstance(int position, String groupName);
    Fragment newAssetPagerFragmentInstance(String assetId, int position, String groupName);
    Fragment newAssetPagerFragmentInstance(int position,
              String groupName, String address, AssetPagerFragment.AssetIdBy assetIdBy);

    Fragment newAssetsListFragmentInstance(long groupId, String groupName);

    Fragment newChartFragmentInstance(String assetId, String nodeId, String sensorId, String assetName);

    Fragment newFavoritesFragmentInstance();

    Fragment newMapFragmentInstance(String assetIds);

    Fragment newNodesListFragmentInstance(long assetId);

    Fragment newSensorsListFragmentInstance(long assetId, long nodeId);

    Fragment newUserFragmentInstance();
}
