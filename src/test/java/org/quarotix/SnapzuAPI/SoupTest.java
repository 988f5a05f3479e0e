package org.quarotix.SnapzuAPI;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import snapzu.SnapzuSite;

public class SoupTest {
	private static final String USER = "http://snapzu.com/SampleUser";
	private static final String COOKIES = "PHPSESSID=1; profile=SampleUser";
	private static ServerSocket site;
	private final Soup soup = new Soup();

	@BeforeClass
	public static void startSite() throws Exception {
		site = SnapzuSite.start(0, "stubs/site");
		// These JVM-wide properties send plain http connections through the local server, so they
		// must be set before Soup opens any connection.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(site.getLocalPort()));
	}

	@AfterClass
	public static void stopSite() throws IOException {
		site.close();
	}

	/**
	 * Joins display names with a trailing comma after each one: a Post gives its title, a Comment
	 * gives its user, and anything else gives its toString, so Tribes give their names and a null
	 * entry gives "null".
	 */
	private static String names(Object[] items) {
		StringBuilder out = new StringBuilder();
		for (Object item : items)
			out.append(item instanceof Post ? ((Post) item).getTitle() : item instanceof Comment ? ((Comment) item).getUser() : item).append(',');
		return out.toString();
	}

	@Test
	public void mainPrintsTheFollowingFeed() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures stdout as UTF-8 and restores it in finally, so a failing main does not leave
		// output redirected for later tests.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			// Main is loaded by reflection from the default package; the cast to Object passes the
			// empty array as the single String[] argument rather than as the varargs array.
			Class.forName("Main").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String[] lines = printed.toString("UTF-8").trim().split("\n");
		assertEquals(2, lines.length);
		assertTrue(lines[0].contains("Moon landing") && lines[0].contains("[science]"));
		assertTrue(lines[1].contains("Hello"));
	}

	@Test
	public void tribes() throws IOException {
		Tribe[] tribes = soup.getTribes();
		assertEquals("all,lounge,technology,science,", names(tribes));
		assertEquals("http://snapzu.com/t/science", tribes[3].getLink());
		assertEquals("all,lounge,science,", names(soup.getTribes(USER)));
	}

	@Test
	public void posts() throws IOException {
		Post[] posts = soup.getPosts("http://snapzu.com/t/lounge", "/new", "1");
		assertEquals("Moon landing,Hello,", names(posts));
		Post post = posts[0];
		assertEquals("http://example.org/moon", post.getLink());
		assertEquals("http://snapzu.com/SampleUser", post.getUserLink());
		assertEquals("link", post.getType());
		assertEquals("http://snapzu.com/t/lounge/1/moon-landing", post.getCommentsLink());
		assertEquals("4 comments 2 hours ago 12", post.getComments() + " " + post.getDate() + " " + post.getScore());
		assertEquals("example.org They landed.", post.getVia() + " " + post.getParagraph());
		assertEquals("http://snapzu.com/img/fpi_large/moon.jpg", post.getItemImage());
		assertEquals("lounge,science,", names(post.getTribes()));
		assertNull(posts[1].getVia());
		assertNull(posts[1].getItemImage());
		assertNull(posts[1].getParagraph());
	}

	@Test
	public void commentsNestAndStepBackToTheTop() throws IOException {
		Comment[] comments = soup.getComments("http://snapzu.com/t/lounge/1/moon-landing");
		assertEquals("Ann,Bob,Cid,Dee,", names(comments));
		assertEquals("Agreed.", comments[2].getParagraph());
		assertEquals("http://snapzu.com/img/users/Ann.jpg", comments[0].getImageLink());
		int[] indents = { 0, 1, 2, 0 };
		// Dee steps back to indent 0, so its parent must be null again and not a link into Cid's
		// chain.
		Comment[] parents = { null, comments[0], comments[1], null };
		for (int i = 0; i < comments.length; i++) {
			assertEquals(indents[i], comments[i].getIndent());
			assertSame(parents[i], comments[i].getParent());
		}
	}

	@Test
	public void pictureLevelAndMessages() throws IOException {
		assertEquals("http://snapzu.com/img/users/SampleUser.jpg", soup.getPicture(USER));
		assertEquals("7", soup.getLevel(COOKIES));
		assertEquals("3", soup.getMessages(COOKIES));
		// Without a profile cookie, both values are expected to be empty strings, not null and not
		// an exception.
		assertEquals("", soup.getLevel("PHPSESSID=1"));
		assertEquals("", soup.getMessages("PHPSESSID=1"));
	}

	@Test
	public void feeds() throws IOException {
		assertEquals("Moon landing,Hello,", names(soup.getFollowingFeed(USER, COOKIES, "1")));
		assertEquals(0, soup.getFollowingFeed(USER, COOKIES, "2").length);
		Post[] tribeFeed = soup.getTribeFeed(USER, COOKIES, "1");
		assertEquals("Mars rover,Hello,", names(tribeFeed));
		assertEquals("http://snapzu.com/img/fpi_large/mars.jpg", tribeFeed[0].getItemImage());
		assertEquals("http://snapzu.com/t/science/3/mars", tribeFeed[0].getLink());
		Post[] pinned = soup.getPinnedFeed(USER, COOKIES, "1");
		assertEquals("pinned", pinned[0].getType());
		// The pinned feed array may hold null entries; its second slot is expected to be null.
		assertNull(pinned[1]);
	}

	@Test(expected = IOException.class)
	public void feedOfAnotherProfileFails() throws IOException {
		// The cookie logs in as Ann while the feed is SampleUser's; the server refuses such home
		// pages, and the call must throw IOException.
		soup.getFollowingFeed(USER, "PHPSESSID=1; profile=Ann", "1");
	}

	@Test
	public void cookiesToHashMap() {
		// Values stay URL-encoded, and a piece without "=" is dropped, as the second assertion
		// checks.
		HashMap<String, String> cookies = Soup.cookiesToHashMap("time-zone=-08%3A00; profile=SampleUser");
		assertEquals(2, cookies.size());
		assertEquals("-08%3A00", cookies.get("time-zone"));
		assertTrue(Soup.cookiesToHashMap("profile").isEmpty());
	}

	@Test
	public void linkify() {
		assertEquals("http://snapzu.com/t/lounge", Soup.linkify("/t/lounge"));
		assertEquals("http://example.org/", Soup.linkify("http://example.org/"));
		assertEquals("", Soup.linkify(""));
	}
}
