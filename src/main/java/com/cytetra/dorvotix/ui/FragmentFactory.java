/*
 * Implements IFragmentFactory by passing each call to the static newInstance of the matching
 * fragment class, with the same arguments in the same order, so screens can create one another
 * without naming those classes. An activity hands it out through IFactoryActivity, and
 * FavoritesFragment uses it for the asset pager, alerts and favourites screens. Three overloads
 * build AlertsFragment and three build AssetPagerFragment, told apart only by their parameter
 * types.
 */
package com.cytetra.dorvotix.ui;

import androidx.fragment.app.Fragment;

public class FragmentFactory implements IFragmentFactory {

    @Override
    public Fragment newAlertsFragmentInstance() {

        return AlertsFragment.newInstance();
    }

    @Override
    public Fragment newAlertsFragmentInstance(String sensorId) {

        return AlertsFragment.newInstance(sensorId);
    }

    @Override
    public Fragment newAlertsFragmentInstance(long assetId) {

        return AlertsFragment.newInstance(assetId);
    }

    @Override
    public Fragment newAssetFragmentInstance(int position, int count, long assetId) {
        return AssetFragment.newInstance(position, count, assetId);
    }

    @Override
    public Fragment newAssetGroupsFragmentInstance() {
        return AssetGroupsFragment.newInstance();
    }

    @Override
    public Fragment newAssetPagerFragmentInstance(int position, String groupName) {
        return AssetPagerFragment.newInstance(position, groupName);
    }

    /**
     * Builds the pager for one asset given as text; FavoritesFragment passes a measurement ID,
     * page 0 and a null group name.
     */
    @Override
    public Fragment newAssetPagerFragmentInstance(String assetId, int position, String groupName) {

        return AssetPagerFragment.newInstance(assetId, position, groupName);
    }

    @Override
    public Fragment newAssetPagerFragmentInstance(int position, String groupName, String address, AssetPagerFragment.AssetIdBy assetIdBy) {
        return AssetPagerFragment.newInstance(position, groupName, address, assetIdBy);
    }

    @Override
    public Fragment newAssetsListFragmentInstance(long groupId, String groupName) {

        return AssetsListFragment.newInstance(groupId, groupName);
    }

    @Override
    public Fragment newChartFragmentInstance(String assetId, String nodeId, String sensorId, String assetName) {
        return ChartFragment.newInstance(assetId, nodeId, sensorId, assetName);
    }

    @Override
    public Fragment newFavoritesFragmentInstance() {
        return FavoritesFragment.newInstance();
    }

    @Override
    public Fragment newMapFragmentInstance(String assetIds) {
        return MapFragment.newInstance(assetIds);
    }

    @Override
    public Fragment newNodesListFragmentInstance(long assetId) {
        return NodesListFragment.newInstance(assetId);
    }

    @Override
    public Fragment newSensorsListFragmentInstance(long assetId, long nodeId) {
        return SensorsListFragment.newInstance(assetId, nodeId);
    }

    @Override
    public Fragment newUserFragmentInstance() {
        return UserFragment.newInstance();
    }

    /**
     * Despite its name, this method builds AlertHistoryFragment from the alert id and name.
     */
    @Override
    public Fragment newAlertCommentsFragmentInstance(String alertId, String alertName) {
        return AlertHistoryFragment.newInstance(alertId, alertName);
    }

}
