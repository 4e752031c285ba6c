package com.cytetra.dorvotix.ui;

import androidx.fragment.app.Fragment;

/**
 * Default factory. Each method only forwards its arguments, in order, to the target fragment's
 * static newInstance.
 */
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
    public Fragment newAlertsFragmentInstance(long id) {

        return AlertsFragment.newInstance(id);
    }

    @Override
    public Fragment newAssetFragmentInstance(int assetId, int page, long id) {
        return AssetFragment.newInstance(assetId, page, id);
    }

    @Override
    public Fragment newAssetGroupsFragmentInstance() {
        return AssetGroupsFragment.newInstance();
    }

    @Override
    public Fragment newAssetPagerFragmentInstance(int assetId, String agrigatedSeriesId) {
        return AssetPagerFragment.newInstance(assetId, agrigatedSeriesId);
    }

    /**
     * Chosen over the (int, String) overload by its String first argument and extra page index.
     */
    @Override
    public Fragment newAssetPagerFragmentInstance(String assetMeasurementId, int page, String agregatedSeriesId) {

        return AssetPagerFragment.newInstance(assetMeasurementId, page, agregatedSeriesId);
    }

    @Override
    public Fragment newAssetPagerFragmentInstance(int assetId, String measurement_codename, String name, AssetPagerFragment.AssetIdBy assetIdBy) {
        return AssetPagerFragment.newInstance(assetId, measurement_codename, name, assetIdBy);
    }

    @Override
    public Fragment newAssetsListFragmentInstance(long nodeId, String name) {

        return AssetsListFragment.newInstance(nodeId, name);
    }

    /**
     * Values pass by position. The interface gives these parameters different names, so callers
     * should go by order.
     */
    @Override
    public Fragment newChartFragmentInstance(String sensorId, String measureTypeCode, String description, String sensorValue) {
        return ChartFragment.newInstance(sensorId, measureTypeCode, description, sensorValue);
    }

    @Override
    public Fragment newFavoritesFragmentInstance() {
        return FavoritesFragment.newInstance();
    }

    @Override
    public Fragment newMapFragmentInstance(String areaIds) {
        return MapFragment.newInstance(areaIds);
    }

    @Override
    public Fragment newNodesListFragmentInstance(long groupId) {
        return NodesListFragment.newInstance(groupId);
    }

    /**
     * The parameter names here are the reverse of the interface's. The values still pass through
     * by position.
     */
    @Override
    public Fragment newSensorsListFragmentInstance(long nodeId, long groupId) {
        return SensorsListFragment.newInstance(nodeId, groupId);
    }

    @Override
    public Fragment newUserFragmentInstance() {
        return UserFragment.newInstance();
    }

    @Override
    public Fragment newAlertCommentsFragmentInstance(String alertId, String sensorId) {
        return AlertHistoryFragment.newInstance(alertId, sensorId);
    }

}
