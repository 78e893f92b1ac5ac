/*
 * Checks where the config module takes its config when live config is on. It uses the server's
 * config when no cache is fresh, a cached config.json in the files directory while that file is
 * younger than config.max.life, and the bundled asset when the server path fails. AppState is
 * reset around each test, and startConfig stops all modules first so each start reads its source
 * again.
 */
package com.cyvotia.app347622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.cyvotia.app347622.activity.MainActivity;
import com.cyvotia.app347622.activity.SplashActivity;
import com.cyvotia.app347622.modules.ConfigModule;
import com.cyvotia.app347622.util.StreamUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveConfigTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The cached config that a server load writes and a later start reads while it is fresh.
	 */
	private final File cache = new File(app.getFilesDir(), "config.json");

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		AppState.reset();
		AppState.set("config.live.enabled", "true");
	}

	@After
	public void tearDown() throws Exception {
		AppState.reset();
	}

	@Test
	public void startShowsServerConfigAndCachesIt() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainActivity main = TestSupport.follow(splash, MainActivity.class, 15000);

		assertEquals("Cyvotia Live", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
		// The server's display name must also have been written to the cache file.
		assertTrue(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("Cyvotia Live"));
	}

	@Test
	public void cacheServesWhileYoungerThanMaxLife() throws Exception {
		AppState.set("config.max.life", "60");
		String asset = StreamUtil.readText(app.getAssets().open("config.json"));
		// a section without an icon is kept
		asset = asset.replace("Cyvotia Demo", "Cyvotia Cached").replace(", \"icon\": \"/icons/blog.png\"", "");
		Files.write(cache.toPath(), asset.getBytes(StandardCharsets.UTF_8));
		assertEquals("Cyvotia Cached", startConfig());
		assertEquals(5, SystemManager.getInstance().getConfigComponent().getConfig().getModules().size());

		// Aging the file by 61 minutes passes the limit of 60 set above, so the next start loads
		// from the server again.
		assertTrue(cache.setLastModified(System.currentTimeMillis() - 61 * 60 * 1000L));
		assertEquals("Cyvotia Live", startConfig());
	}

	@Test
	public void serverFailureFallsBackToAsset() throws Exception {
		// A config path the backend does not serve, so the module must fall back to the asset and
		// its display name.
		AppState.set("config.url.root", "/app_manager/missing/?build=");
		assertEquals("Cyvotia Demo", startConfig());
	}

	/** Starts the config module as SplashActivity does, on fresh modules. */
	private String startConfig() throws Exception {
		// Stopping first drops the config loaded earlier, so start has to read it anew.
		SystemManager.getInstance().stop(app);
		ConfigModule config = SystemManager.getInstance().getConfigComponent();
		config.start(app);
		return config.getConfig().getDisplayName();
	}
}
