/*
 * Defines the app's SQLite schema, a database named "LocalDB" at version 3: a fresh install
 * creates the cookie, request and Tile tables, while an upgrade to version 2 or 3 only adds the
 * Tile table.
 */
package com.cytetra.dorvotix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cytetra.dorvotix.model.Tile;

import core.entity.manager.db.DBEntityManager;
import core.network.manager.CookieEntity;
import core.network.manager.RequestEntity;

public class EntityManager extends DBEntityManager {
	public EntityManager(Context context) {
		super(context, "LocalDB", 3);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(CookieEntity.class, db);
		createTable(RequestEntity.class, db);
		createTable(Tile.class, db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion == 2 || newVersion == 3) {
			try {
				createTable(Tile.class, db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
