/*
 * Checks the feed layer below the screens while a main screen runs. It covers entry sync and the
 * purge of hidden entries when the database starts again, loading a stored feed through the
 * provider, and parsing of RSS 2, RSS 1 and Atom input. It also covers the downloader's size limit
 * and refused responses, and the schema script runner. Setup stops any app left by an earlier
 * class and waits for the home feed's four entries, which the later counts build on.
 */
package com.cyvotia.app347622;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.cyvotia.app347622.activity.MainActivity;
import com.cyvotia.app347622.download.DownloadResult;
import com.cyvotia.app347622.download.HttpDownloader;
import com.cyvotia.app347622.feed.FeedEntryStore;
import com.cyvotia.app347622.feed.FeedManager;
import com.cyvotia.app347622.feed.components.Entity;
import com.cyvotia.app347622.feed.components.Feed;
import com.cyvotia.app347622.feed.components.FeedEntity;
import com.cyvotia.app347622.feed.parser.FeedParser;
import com.cyvotia.app347622.listener.ResultListener;
import com.cyvotia.app347622.script.SqliteScriptRunner;
import com.cyvotia.app347622.script.StatementHandler;
import com.cyvotia.app347622.sync.SyncResult;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/** Job 19 (purge at database start) and the rules the feed jobs rest on: sync, parser, downloader. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {
	private static final String NEWS = TestSupport.HOST + "/feeds/news.xml";
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// an app left running by an earlier test class would keep its modules bound to its own screen
		SystemManager.getInstance().getDatabaseComponent().stop(RuntimeEnvironment.getApplication());
		SystemManager.getInstance().stop(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.feedview);
		// The sync test's counts assume exactly these four stored entries.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 10000));
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	@Test
	public void syncHidesVanishedEntriesAndDatabaseStartPurgesHiddenOnesBeyondMax() throws Exception {
		Feed feed = FeedManager.findFeed(NEWS);
		FeedEntryStore store = new FeedEntryStore(controller.get(), feed);
		List<Entity> batch = new ArrayList<>();
		// 103 new URLs, none of which matches the four stored entries.
		for (int i = 0; i < 103; i++) {
			Entity entry = new Entity();
			entry.setUrl(NEWS + "#old" + i);
			batch.add(entry);
		}
		// Sync adds all 103 and marks the 4 entries missing from the batch as removed, leaving 103
		// visible.
		SyncResult result = store.synchronize(batch, null);
		assertEquals(103, result.added);
		assertEquals(4, result.removed);
		assertEquals(103, FeedManager.getEntriesForFeed(feed).size());
		// An empty batch removes all 103, so 107 entries are now hidden: the 103 plus the earlier
		// 4.
		result = store.synchronize(Collections.emptyList(), null);
		assertEquals(107, result.removed);
		assertEquals(107, hidden());

		// A new activity starts the database again, which cuts the hidden entries down to 100; the
		// FeedEntity table then counts 100 rows.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(TestSupport.waitFor(() -> hidden() == 100, 10000));
		assertEquals(100, helper().getDao(FeedEntity.class).countOf());
	}

	@Test
	public void loadingAStoredFeedEndsWithItsResult() {
		// Slot 0 gets the feed and slot 1 its code. Only onResult fills them, so an error would
		// end in the wait timing out.
		Object[] result = new Object[2];
		SystemManager.getInstance().getFeedComponent().getFeedProvider().loadFeed(NEWS, new ResultListener() {
			public void onResult(Object feed, Integer code) {
				result[0] = feed;
				result[1] = code;
			}
			public void onProgress(Object feed, Integer code) {
			}
			public void onMessage(String message) {
			}
			public void onError(Exception e, Integer code) {
			}
		});
		assertTrue(TestSupport.waitFor(() -> result[1] != null, 10000));
		assertEquals(16777216, result[1]);
		assertEquals(NEWS, ((Feed) result[0]).getUrl());
	}

	@Test
	public void parserReadsRss2Rss1AndAtomAndRejectsBadInput() throws Exception {
		FeedParser parser = new FeedParser();
		Feed rss2;
		// Relative path, so the test reads the same file the backend serves only when run from the
		// project root.
		try (InputStream in = new FileInputStream("stubs/backend/data/feeds/news.xml")) {
			rss2 = parser.parse(NEWS, in);
		}
		assertEquals(NEWS, rss2.getUrl());
		assertEquals("Cyvotia News", rss2.getTitle());
		Entity welcome = (Entity) rss2.getEntries().get(0);
		assertEquals(TestSupport.HOST + "/news/welcome", welcome.getUrl());
		assertEquals("The demo app is up and running.", welcome.getSummary());
		assertTrue(welcome.getContent().startsWith("<p>The demo app is <b>up and running</b>"));
		assertEquals(TestSupport.HOST + "/images/news1.png", welcome.getThumbnailUrl());
		assertEquals(1717407000000L, welcome.getPubdate().getTime());
		assertEquals(TestSupport.HOST + "/media/song.mp3", ((Entity) rss2.getEntries().get(1)).getPlayableAudioUrl());
		assertEquals(TestSupport.HOST + "/media/clip.mp4", ((Entity) rss2.getEntries().get(2)).getPlayableVideoUrl());
		Entity meetup = (Entity) rss2.getEntries().get(3);
		assertEquals("52.5163/13.3777", meetup.getGeoPointLat() + "/" + meetup.getGeoPointLong());
		// An item with no content yields an empty string, not null.
		assertEquals("", meetup.getContent());

		// RSS 1 in RDF form, using the default RSS 1 namespace and Dublin Core for the creator and
		// date.
		Feed rss1 = parse(parser, "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#' xmlns='http://purl.org/rss/1.0/'"
				+ " xmlns:dc='http://purl.org/dc/elements/1.1/'><channel><title>One</title><link>http://x/</link></channel>"
				+ "<item><title>A</title><link>http://x/a</link><dc:creator>Dee</dc:creator><dc:date>2024-06-01T10:00:00Z</dc:date></item>"
				+ "<item><title>B</title></item></rdf:RDF>");
		Entity a = (Entity) rss1.getEntries().get(0);
		assertEquals("One|A|http://x/a|Dee|1717236000000", rss1.getTitle() + "|" + a.getTitle() + "|" + a.getUrl() + "|"
				+ a.getAuthorName() + "|" + a.getPubdate().getTime());
		// An item with no link gets the feed URL plus '#' and its zero-based index, so the second
		// item gets '#1'.
		assertEquals("http://x/feed#1", ((Entity) rss1.getEntries().get(1)).getUrl());

		Feed atom;
		try (InputStream in = new FileInputStream("stubs/backend/data/feeds/blog.xml")) {
			atom = parser.parse("http://x/feed", in);
		}
		assertEquals(3, atom.getEntries().size());
		Entity notes = (Entity) atom.getEntries().get(0);
		// For Atom, the entry URL is the entry's id, while its link is kept separately.
		assertEquals("Cyvotia Blog|tag:localhost,2024:blog/release-notes|" + TestSupport.HOST + "/blog/release-notes|Bob Writer|<p>Sections, albums and messages.</p>",
				atom.getTitle() + "|" + notes.getUrl() + "|" + notes.getLink() + "|" + notes.getAuthorName() + "|" + notes.getContent());
		assertEquals(1717322400000L, ((Entity) atom.getEntries().get(1)).getPubdate().getTime());
		// An entry without a video enclosure has a null video URL.
		assertNull(((Entity) atom.getEntries().get(1)).getPlayableVideoUrl());

		// Truncated XML and well-formed markup that is not a feed both end in SAXException.
		for (String bad : new String[] {"<rss><channel><item><title>cut", "<html><body>page</body></html>"}) {
			try {
				parse(parser, bad);
				fail(bad);
			} catch (SAXException expected) {
			}
		}
	}

	@Test
	public void downloaderReleasesRefusedResponsesSoLaterDownloadsGoOn() throws Exception {
		HttpDownloader downloader = new HttpDownloader(controller.get());
		downloader.init(controller.get());
		// With a 100-byte limit the news feed is too large and gets its own status, distinct from
		// the missing file. Repeating both three times shows that refused responses do not use up
		// the pool.
		downloader.setMaxSize(100);
		for (int i = 0; i < 3; i++) {
			assertEquals(268435457, downloader.download(TestSupport.HOST + "/feeds/missing.xml", null).status);
			assertEquals(268439568, downloader.download(NEWS, null).status);
		}
		downloader.setMaxSize(100000);
		DownloadResult ok = downloader.download(NEWS, null);
		assertEquals(16777217, ok.status);
		// The caller owns the returned stream and closes it.
		ok.stream.close();
	}

	@Test
	public void schemaScriptKeepsSpacesAtEntitiesAndUnknownCheckNamesFailOnlyTheirCheck() throws Exception {
		// The script creates a table and inserts a value containing an escaped ampersand. It then
		// runs three checks, with an unknown type, an unknown condition and an unknown mode, each
		// guarding one insert.
		String script = "<script>\n<statement id='t' mode='update'>CREATE TABLE T (name VARCHAR)</statement>\n"
				+ "<statement id='i' mode='insert'>INSERT INTO T VALUES ('Tom &amp; Jerry')</statement>\n"
				+ "<statement id='dt' dependent='true' type='Bool' condition='exists' result='false'>SELECT 1</statement>"
				+ "<statement id='dc' dependent='true' type='bool' condition='Exists' result='false'>SELECT 1</statement>"
				+ "<statement id='dm' dependent='true' type='bool' condition='exists' result='false' mode='Select'>SELECT 1 FROM T WHERE name = 'x'</statement>"
				+ "<statement id='a' depends='dt' mode='insert'>INSERT INTO T VALUES ('type')</statement>"
				+ "<statement id='b' depends='dc' mode='insert'>INSERT INTO T VALUES ('condition')</statement>"
				+ "<statement id='c' depends='dm' mode='insert'>INSERT INTO T VALUES ('mode')</statement></script>";
		StatementHandler handler = new StatementHandler();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		XMLReader reader = spf.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		// The handler collects statements while the reader parses. Statement text can arrive in
		// several character callbacks around the entity, and the inserted value must come back
		// with its spaces intact.
		reader.parse(new InputSource(new ByteArrayInputStream(script.getBytes("UTF-8"))));
		// An in-memory database, handed to the runner together with a null second argument.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		// an unknown type or condition fails its check; an unknown mode is checked as a select
		assertEquals(3, new SqliteScriptRunner(db, null).runStatements(handler.getStatements()));
		// Only the 'mode' insert ran. Checks dt and dc fail. Check dm, run as a select, finds no
		// row for 'x', so exists is false and matches its expected result of false.
		assertEquals("Tom & Jerry|mode", DatabaseUtils.stringForQuery(db, "SELECT group_concat(name, '|') FROM T", null));
		db.close();
	}

	private static Feed parse(FeedParser parser, String xml) throws Exception {
		return parser.parse("http://x/feed", new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	private static OrmLiteSqliteOpenHelper helper() {
		return SystemManager.getInstance().getDatabaseComponent().getHelper();
	}

	private static int hidden() {
		try {
			// Counts entities whose status column is 1, the value the sync and purge counts above
			// track as hidden.
			return helper().getDao(Entity.class).queryForEq("status", 1).size();
		} catch (java.sql.SQLException e) {
			throw new AssertionError(e);
		}
	}
}
