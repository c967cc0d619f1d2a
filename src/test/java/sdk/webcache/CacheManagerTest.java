/*
 * Runs CacheManager against an HttpServer on a loopback port that serves one fixed HTML page for
 * any path ending in .html, echoes the path as the body for anything else, and counts hits per
 * path. submit() hands a job to the singleton manager and waits up to 20 seconds on the listener's
 * queue for the status, key and index path. Each test gets a new temporary directory as
 * CacheSession.baseDir.
 */
package sdk.webcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.common.base.support.ConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
	HttpServer server;
	String base;
	final Map<String, Integer> hits = new ConcurrentHashMap<>();
	final BlockingQueue<Object[]> finished = new LinkedBlockingQueue<>();
	/**
	 * The listener is called on another thread, so results reach the test through a blocking
	 * queue; only status, key and indexPath are kept.
	 */
	final CacheListener listener = (status, key, url, indexPath, e) -> finished.add(new Object[] { status, key, indexPath });

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().toString();
			hits.merge(path, 1, Integer::sum);
			// The page holds a stylesheet with a query, a script whose src ends in "/", two
			// images, a relative page link and a javascript: link, and declares gbk.
			byte[] body = path.endsWith(".html") ? ("<html><head><meta name=\"description\" content=\"d\">"
					+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gbk\"><link rel=\"stylesheet\" href=\"css/s.css?v=2\">"
					+ "<script src=\"js/\"></script></head><body><img src=\"a.png\"><img src=\"img?id=1\">"
					+ "<a href=\"next.html\">next</a><a href=\"javascript:go()\">go</a></body></html>").getBytes()
					: path.getBytes();
			// The hit is counted before this check: under /broken an img path always gets 404, and
			// /broken/js/ fails on its first two hits and succeeds on the third.
			boolean missing = path.startsWith("/broken/img") || path.equals("/broken/js/") && hits.get(path) < 3;
			ex.getResponseHeaders().add("Content-Type", "text/html");
			ex.sendResponseHeaders(missing ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
		CacheSession.baseDir = Files.createTempDirectory("webcache").toString() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	Object[] submit(String key, String url) throws Exception {
		assertTrue(CacheManager.getInstance(ConnectionManager.getInstance()).submit(key, url, 5, listener));
		Object[] result = finished.poll(20, TimeUnit.SECONDS);
		assertEquals(key, result[1]);
		return result;
	}

	@Test
	public void savesThePageAndItsResourcesWithLocalLinks() throws Exception {
		Object[] result = submit("k1", base + "/page/index.html");
		assertEquals(CacheStatus.OK, result[0]);
		assertEquals(new File(CacheSession.baseDir, "k1/1.html").getAbsolutePath(), result[2]);
		String html = Files.readString(Path.of((String) result[2]));
		// numbered link, img, script in turn; the extension is what follows the last '.', up to '?'
		assertTrue(html, html.contains("href=\"res/1_css\""));
		assertTrue(html, html.contains("src=\"res/2_png\""));
		assertTrue(html, html.contains("src=\"res/3_img\""));
		// The numbers follow the order link, images, script, not page order, where the script
		// comes before the images.
		assertTrue(html, html.contains("src=\"res/4_\""));
		// The .html link is not cached but made absolute against the page's directory, and the
		// javascript: link is left as it is.
		assertTrue(html, html.contains("href=\"" + base + "/page/next.html\""));
		assertTrue(html, html.contains("href=\"javascript:go()\""));
		// only the content type is rewritten, to the charset the index is saved in
		assertTrue(html, html.contains("<meta name=\"description\" content=\"d\">"));
		assertTrue(html, html.contains("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">"));
		// Each resource file holds the server's echo of the path fetched, showing that the
		// relative URL was resolved against /page/ and that the query was kept.
		assertEquals("/page/css/s.css?v=2", Files.readString(Path.of(CacheSession.baseDir, "k1/res/1_css")));
		assertEquals("/page/img?id=1", Files.readString(Path.of(CacheSession.baseDir, "k1/res/3_img")));
	}

	@Test
	public void aResourceThatKeepsFailingIsTriedThreeTimes() throws Exception {
		// the script, after the missing image, succeeds at its third try: the last event is a success
		Object[] result = submit("k2", base + "/broken/page.html");
		assertEquals(CacheStatus.OK_SOME_RES_FAILED, result[0]);
		// Three hits on the image that is always missing show the try limit, while a.png succeeded
		// on its first hit and its file was written.
		assertEquals(3, (int) hits.get("/broken/img?id=1"));
		assertEquals(1, (int) hits.get("/broken/a.png"));
		assertEquals(3, (int) hits.get("/broken/js/"));
		assertTrue(new File(CacheSession.baseDir, "k2/res/2_png").exists());
	}

	@Test
	public void anUnreachablePageIsAnHttpErrorAndABusyKeyIsRefused() throws Exception {
		CacheManager manager = CacheManager.getInstance(ConnectionManager.getInstance());
		assertTrue(manager.submit("k3", base + "/page/slow.html", 5, listener));
		// The second submit comes right after the first while k3 is still taken, and it is refused
		// without a fetch, as the single hit shows.
		assertFalse(manager.submit("k3", base + "/page/slow.html", 5, listener));
		assertEquals(CacheStatus.OK, finished.poll(20, TimeUnit.SECONDS)[0]);
		assertEquals(1, (int) hits.get("/page/slow.html"));

		server.stop(0);
		// With the server stopped the page cannot be fetched, and the manager reports ERROR_HTTP.
		assertEquals(CacheStatus.ERROR_HTTP, submit("k4", base + "/page/gone.html")[0]);
	}
}
