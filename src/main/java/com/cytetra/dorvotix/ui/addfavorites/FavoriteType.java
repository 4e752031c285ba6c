/*
 * Kinds of item a favorite can point to: asset, node or sensor.
 */
package com.cytetra.dorvotix.ui.addfavorites;

public enum FavoriteType {
    ASSET, NODE, SENSOR
}
