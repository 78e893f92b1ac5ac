package com.cyvotia.app347622.modules;

import android.content.Context;

import com.cyvotia.app347622.SystemManager;
import com.cyvotia.app347622.config.AppProperties;
import com.cyvotia.app347622.sync.DatabaseHelperHolder;
import com.cyvotia.app347622.errors.ErrorReporter;
import com.cyvotia.app347622.feed.PurgeEntriesTask;
import com.cyvotia.app347622.util.HashUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

/**
 * The {@code DatabaseModule} component provides the application persistent storage through an
 * ORMLite helper.  The database name and version are read from the application properties; when a
 * random name is used, the database gets a hashed random name instead.
 */
public final class DatabaseModule extends BaseModule {
	
	private OrmLiteSqliteOpenHelper helper;
	
	private PurgeEntriesTask purgeTask = null;
	
	int databaseVersion;
	String databaseName;
	
	private boolean useRandomName = false;
	
	
	@Override
	protected boolean initialize(Context context) {
		
		// pull properties to get the database version and name
		AppProperties properties = SystemManager.getInstance().getConfigComponent().getConfigManager();
		
		// Version and name must be set before the factory is installed below, because the factory
		// reads both fields each time it builds a helper.
		this.databaseVersion = properties.getInt("db.version", 1);
		if (useRandomName) {
			this.databaseName = HashUtils.hash(String.valueOf(Math.random()).getBytes());
			 
		} else {
			this.databaseName = properties.getOrDefault("db.name", "cyvotia.db");
		}
		
		// provide a helper factory for constructing the helper interface on demand
		SqliteOpenHelperFactory factory = new DatabaseHelperFactory(this);
		DatabaseHelperHolder.getInstance().setFactory(factory);
		
		// get the helper
		helper = DatabaseHelperHolder.getInstance().getHelper(context);
		
		// unless a random name is used, purge the old entries
		if (helper != null && !useRandomName) {
			// A purge task left by an earlier initialize is cancelled before a new one starts.
			if (purgeTask != null) {
				purgeTask.cancel(true);
			}
			purgeTask = new PurgeEntriesTask();
			purgeTask.execute(new Context[] { context });
		}

		// A null helper reports failure, so BaseModule leaves the module unstarted and a later
		// start calls initialize again.
		return (helper != null);
	}
	

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	protected void teardown(Context context) throws IOException {
				
		try {
			if (purgeTask != null) {
				purgeTask.cancel(true);
				purgeTask = null;
			}
			DatabaseHelperHolder.getInstance().release();
		} catch (Exception e) {
			ErrorReporter.reportException(e);
		} finally {
			// Runs even when cancel or release throws, so the DAO cache is still cleared.
			DaoManager.clearCache();
		}
		super.teardown(context);
	}
	
	public OrmLiteSqliteOpenHelper getHelper() {
		return helper;
	}
	 
}
