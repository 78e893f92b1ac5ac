package com.cyvotia.app347622.modules;

import android.content.Context;

import com.cyvotia.app347622.sync.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * The {@code DatabaseHelperFactory} component provides the creation of a helper class capable of 
 * generating the database access routines.
 * 
 */
final class DatabaseHelperFactory implements SqliteOpenHelperFactory {
	
	private DatabaseModule owner;

	/**
	 * Creates an instance of the factory.
	 * 
	 * @param owner Reference to the DatabaseModule that this helper will work with
	 */
	DatabaseHelperFactory(DatabaseModule owner) {
		this.owner = owner;
	}
	
	@Override
	public OrmLiteSqliteOpenHelper getHelper(Context context) {
		// The fields are read on each call, so the helper uses the name and version set by the
		// latest DatabaseModule.initialize.
		return new DatabaseHelper(context, owner.databaseName, owner.databaseVersion);
	}

}
