package org.quarotix.SnapzuAPI;

import java.io.IOException;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Soup {
	/*
	 * base address of snapzu
	 */
	public final static String address = "http://snapzu.com";

	/**
	 * returns tribes parsed from default address of snapzu
	 * @return Tribe[]
	 * @throws IOException 
	 * 			throws exception when website not found
	 */
	public Tribe[] getTribes() throws IOException {
		Document doc = Jsoup.connect(address).get();
		return fetchTribes(doc, "div.headerTribeBar a[href]", false);
	}

	/**
	 * returns tribes parsed from custom address of user list
	 * @return Tribe[]
	 * @throws IOException 
	 * 			throws exception when website not found
	 */
	public Tribe[] getTribes(String user) throws IOException {
		Document doc = Jsoup.connect(user + "/tribes").get();
		return fetchTribes(doc, "div.tribeList div.tribeName a[href]", true);
	}

	/**
	 * returns posts parsed from website
	 * @see org.quarotix.SnapzuAPI.Post
	 * @param tribe - url of tribe
	 * @param sort - ex. /random
	 * @param page - page number
	 * @return Post[]
	 * @throws IOException 
	 * 			throws exception when website not found
	 */
	public Post[] getPosts(String tribe, String sort, String page) throws IOException {
		String link = String.format("%s%s/%s", tribe, sort, page);
		Document doc = Jsoup.connect(link).get();
		// Covers both the tribe page and list page layouts; :not(.tribes) keeps the tribe lists
		// nested inside each post out of the results.
		return fetchPosts(doc, "div.tribeSnapList ul:not(.tribes) > li, div.snapList ul:not(.tribes) > li");
	}

	/**
	 * returns comments parsed from website
	 * @see org.quarotix.SnapzuAPI.Comment
	 * @param link - string of link to post
	 * @return Comment[]
	 * @throws IOException 
	 * 			throws exception when website not found
	 */
	public Comment[] getComments(String link) throws IOException {
		Document doc = Jsoup.connect(link).get();
		return fetchComments(doc);
	}

	/**
	 * scrapes the picture of a user
	 * @param user - string of link of user
	 * @return String of pic url
	 * @throws IOException 
	 * 			throws exception when website not found
	 */
	public String getPicture(String user) throws IOException {
		Document doc = Jsoup.connect(user).get();
		// extractPicture takes HTML text, so the fetched page is serialized and then parsed again.
		return extractPicture(doc.toString());
	}

	/**
	 * parse the string to find picture
	 * @param String
	 * @return String
	 * @throws IOException 
	 * 			throws exception if there is a syntax error
	 */
	public String extractPicture(String html) throws IOException {
		Document doc = Jsoup.parse(html);
		return linkify(doc.select("a.profilePhoto img").attr("src"));
	}

	/**
	 * scrapes user level connected from cookies
	 * @param cookies
	 * @return
	 * @throws IOException 
	 * 			throws exception if something is wrong with the website
	 */
	public String getLevel(String cookies) throws IOException {
		// If the cookie string cannot be parsed, the request is sent with no cookies at all.
		Document doc = Jsoup.connect(address).cookies(cookiesToHashMap(cookies)).get();
		return extractLevel(doc.toString());
	}

	/**
	 * parse the string to extract level
	 * @param String
	 * @return String
	 * @throws IOException 
	 * 			throws exception if something is wrong with syntax
	 */
	public String extractLevel(String html) throws IOException {
		Document doc = Jsoup.parse(html);
		Elements elems = doc.select("div.panel-footer strong");
		// The level is the second matching strong element; with fewer than two matches the result
		// is empty.
		if (elems.size() > 1)
			return elems.get(1).text();
		return "";
	}

	/**
	 * scrapes user messages
	 * @param cookies
	 * @return
	 * @throws IOException 
	 * 			throws exception if something is wrong with the website 
	 */
	public String getMessages(String cookies) throws IOException {
		Document doc = Jsoup.connect(address).cookies(cookiesToHashMap(cookies)).get();
		return extractMessages(doc.toString());
	}

	/**
	 * parse the string to find number of messages
	 * @param String
	 * @return String
	 * @throws IOException 
	 * 			throws error if it find a syntax error
	 */
	public String extractMessages(String html) throws IOException {
		Document doc = Jsoup.parse(html);
		// With no matching span the result is empty.
		Elements elems = doc.select("span#topheader-unread-messages");
		if (elems.size() > 0)
			return elems.first().text();
		return "";
	}

	/**
	 * scrapes following feed
	 * @param user
	 * @param cookies
	 * @return Post[]
	 * @throws IOException 
	 * 			throws error if something wrong with website
	 */
	public Post[] getFollowingFeed(String user, String cookies, String page) throws IOException {
		// Timeout is 10000 ms, and the page number goes at the end of the path.
		Document doc = Jsoup.connect(user + "/home/follow/" + page).cookies(cookiesToHashMap(cookies)).timeout(10000).get();
		return fetchPostsFromFeed(doc, "div.feedList > ul > li", true);
	}

	/**
	 * scrapes tribe feed
	 * @param user
	 * @param cookies
	 * @return Post[]
	 * @throws IOException 
	 * 			throws error if something wrong with website
	 */
	public Post[] getTribeFeed(String user, String cookies, String page) throws IOException {
		Document doc = Jsoup.connect(user + "/home/tribes/" + page).cookies(cookiesToHashMap(cookies)).timeout(10000).get();
		return fetchPostsFromFeed(doc, "div.feedList > ul > li", false);
	}

	/**
	 * scrapes user pins
	 * @param user
	 * @param cookies
	 * @return Post[]
	 * @throws IOException 
	 * 			throws error if something wrong with website
	 */
	public Post[] getPinnedFeed(String user, String cookies, String page) throws IOException {
		Document doc = Jsoup.connect(user + "/home/pinups/" + page).cookies(cookiesToHashMap(cookies)).timeout(10000).get();
		return fetchPostsFromFeed(doc, "div.feedList > ul > li", false);
	}

	/* hidden method calls */

	/**
	 * parses document for an array of tribes
	 * @see org.quarotix.SnapzuAPI.Tribe
	 * @param Document
	 * @param String
	 * @param boolean
	 * @return Tribe[]
	 * @throws IOException 
	 * 			throws error if it can't find tribes
	 */
	private Tribe[] fetchTribes(Document doc, String query, boolean user) throws IOException {
		Elements elems = doc.select(query);
		int i, len = elems.size();
		Tribe[] tribes;
		if (!user) {
			// Needs at least three matched links, or an exception is thrown. Slots 0 and 1 are
			// fixed, and links from index 3 onward fill slots 2 and up, so 10 links give 9 tribes.
			tribes = new Tribe[len - 1];
			tribes[0] = new Tribe("all", "http://snapzu.com/list");
			tribes[1] = new Tribe("lounge", "http://snapzu.com/t/lounge");
			for (i = 3; i < len; i++)
				tribes[i - 1] = elementToTribe(elems.get(i), user);
		} else {
			// Slot 0 is the fixed "all" entry, so every matched link moves up one slot; 4 links
			// give 5 tribes.
			tribes = new Tribe[len + 1];
			tribes[0] = new Tribe("all", "http://snapzu.com/list");
			for (i = 1; i < len+1; i++)
				tribes[i] = elementToTribe(elems.get(i-1), user);
		}

		return tribes;
	}

	private Tribe elementToTribe(Element elem, boolean user) throws IOException {
		// The first three characters of a user tribe list entry are dropped; shorter text throws
		// StringIndexOutOfBoundsException.
		if (user)
			return new Tribe(elem.text().substring(3), "http://snapzu.com"+elem.attr("href"));
		else
			return new Tribe(elem.text(), "http://snapzu.com"+elem.attr("href"));
	}

	private Post[] fetchPosts(Document doc, String query) throws IOException {
		Elements posts = doc.select(query);
		int i, len = posts.size();
		Post[] postArray = new Post[len];
		for (i = 0; i < len; i++)
			postArray[i] = elementToPost(posts.get(i));
		return postArray;
	}

	private Post elementToPost(Element elem) throws IOException {
		// scrape information
		Post post = new Post();
		// Title, user, marker, comments, date and score must be present, or a NullPointerException
		// is thrown. Only via, image and paragraph may be missing.
		Element title = elem.select("h4.title").select("a").first();
		Element via = elem.select("a.linkDomain").first();
		Element image = elem.select("div.itemImage").select("img").first();
		Element user = elem.select("a.user").first();
		Element type = elem.select("span.marker").first();
		Element comments = elem.select("a.comments").first();
		Element paragraph = elem.select("p").first();
		Element date = elem.select("span.date").first();
		Element score = elem.select("span.count").first();
		// get information
		post.setTitle(title.text());
		post.setLink(linkify(title.attr("href")));
		post.setUser(user.text());
		post.setUserLink(linkify(user.attr("href")));
		post.setType(type.text());
		post.setCommentsLink(linkify(comments.attr("href")));
		post.setComments(comments.text());
		post.setDate(date.text());
		post.setScore(score.text());

		// optional stuff
		if (via != null)
			post.setVia(via.text());
		if (image != null)
			post.setItemImage(bigPicture(linkify(image.attr("src"))));
		if (paragraph != null)
			post.setParagraph(paragraph.text());

		// scrape tribes
		Elements tribeElems = elem.select("ul.tribes").select("li").select("a");
		int j, tribeLen = tribeElems.size();
		Tribe[] mrsTribe = new Tribe[tribeLen];
		for (j = 0; j < tribeLen; j++)
			mrsTribe[j] = elementToTribe(tribeElems.get(j), false);
		post.setTribes(mrsTribe);
		return post;
	}

	/**
	 * scrape comments
	 * @param Document
	 * @return Comment[]
	 * @throws IOException 
	 * 			throw error if document can't be parsed
	 */
	private Comment[] fetchComments(Document doc) throws IOException {
		// Rebuilds the reply tree from the flat list in page order. papa is the latest comment
		// that may still take replies, and childIndent is its depth plus one, or 0 at top level.
		int childIndent = 0;
		Comment vagrant;
		Comment papa = null;

		Elements elems = doc.select("div.comment");
		int i, len = elems.size();
		Comment[] comments = new Comment[len];
		for (i = 0; i < len; i++) {
			// step back up in tree
			while (papa != null && papa.getNumChildren() == papa.getCurrentChildren()) {
				papa = papa.getParent();
				childIndent -= 1;
			}
			// create comment and add
			vagrant = elementToComment(elems.get(i));
			vagrant.setParent(papa);
			vagrant.setIndent(childIndent);
			comments[i] = vagrant;
			// setup parent to recieve comment
			repliedInParent(papa);
			// Each new comment is tried as the parent of the next one; the loop above backs out if
			// it takes no replies.
			papa = vagrant;
			childIndent++;

		}

		return comments;
	}

	private void repliedInParent(Comment papa) {
		while (papa != null) {
			papa.increaseCurrentChildren();
			papa = papa.getParent();
		}
	}

	private Comment elementToComment(Element elem) throws IOException {
		Comment comment = new Comment();
		// scrape magic
		String user = elem.select("a.user").text();
		String userLink = linkify(elem.select("a.user").attr("href"));
		String imageLink = linkify(elem.select("a.user img").attr("src"));
		String vote = elem.select("span.voteCount").text();
		String date = elem.select("div.date").text();
		String paragraph = elem.select("p").text();
		String replyCount = elem.select("div.replyCount").text();
		// handle number of children
		int numChildren = 0;
		try {
			// Only the first space-separated token is parsed; empty or non-numeric text counts as
			// 0 replies.
			numChildren = Integer.parseInt(replyCount.split(" ")[0]);
		} catch (NumberFormatException e) {
			numChildren = 0;
		}

		// set magic
		comment.setUser(user);
		comment.setUserLink(userLink);
		comment.setImageLink(imageLink);
		comment.setVote(vote);
		comment.setDate(date);
		comment.setParagraph(paragraph);
		comment.setNumChildren(numChildren);
		return comment;

	}

	/**
	 * grab posts from the new feed format
	 * @param doc
	 * @param query
	 * @param myFeed
	 * @return Post[]
	 * @throws IOException
	 * 			throw error if parsing fails
	 */
	private Post[] fetchPostsFromFeed(Document doc, String query, boolean myFeed) throws IOException {
		Elements posts = doc.select(query);
		int i, len = posts.size();
		// The first list item of the follow feed is skipped; the size check avoids removing from
		// an empty list.
		if (myFeed && len > 0) {
			i = 0;
			len -= 1;
			posts.remove(i);
		}
		// Entries that elementToPostFromFeed rejects stay null in the array, so callers must skip
		// nulls.
		Post[] postArray = new Post[len];
		for (i = 0; i < len; i++) {
			postArray[i] = elementToPostFromFeed(posts.get(i));
		}
		return postArray;
	}

	/**
	 * ensure compatibility with feed posts
	 * @param elem
	 * @return Post, or null for entries without post content
	 * @throws IOException
	 * 			throw error if it can't compare to a post
	 */
	private Post elementToPostFromFeed(Element elem) throws IOException {
		// look for bad posts that can occur from following feed
		if (elem.childNodes().size() < 2)
			return null;

		// scrape information
		Post post = new Post();
		// Unlike elementToPost, the type comes from span.activity, and comments and date may be
		// missing. Title, user and type are still required.
		Element title = elem.select("h4.title").select("a").first();
		Element via = elem.select("a.linkDomain").first();
		Element image = elem.select("div.itemImage").select("img").first();
		Element user = elem.select("a.user").first();
		Element type = elem.select("span.activity").first();
		Element comments = elem.select("a.comments").first();
		Element paragraph = elem.select("p").first();
		Element date = elem.select("span.date").first();
		Element score = elem.select("span.count").first();

		// set information
		post.setTitle(title.text());
		post.setLink(linkify(title.attr("href")));
		post.setUser(user.text());
		post.setUserLink(linkify(user.attr("href")));
		post.setType(type.text());

		// optional stuff
		if (comments != null) {
			post.setCommentsLink(linkify(comments.attr("href")));
			post.setComments(comments.text());
		}
		if (date != null)
			post.setDate(date.text());
		if (via != null)
			post.setVia(via.text());
		if (image != null)
			post.setItemImage(bigPicture(linkify(image.attr("src"))));
		if (paragraph != null)
			post.setParagraph(paragraph.text());

		// scrape tribes
		Elements tribeElems = elem.select("ul.tribes").select("li").select("a");
		int j, tribeLen = tribeElems.size();
		Tribe[] mrsTribe = new Tribe[tribeLen];
		for (j = 0; j < tribeLen; j++)
			mrsTribe[j] = elementToTribe(tribeElems.get(j), false);
		post.setTribes(mrsTribe);
		return post;
	}

	/**
	 * split cookies into usable format
	 * @param String
	 * @return HashMap<String,String>
	 */
	public static HashMap<String, String> cookiesToHashMap(String cookies) {
		HashMap<String, String> hashCookies = null;
		try {
			hashCookies = new HashMap<String, String>(7);
			// Expects pairs joined by "; ". A null string or any pair without "=" makes the whole
			// result empty, not partial.
			String[] crumbs = cookies.split("; ");
			int i;
			String[] halves;
			for (i = 0; i < crumbs.length; i++) {
				halves = crumbs[i].split("=");
				// A value containing "=" keeps only the part before its next "="; a repeated name
				// keeps the last value.
				hashCookies.put(halves[0], halves[1]);
			}
		} catch (Exception e) {
			hashCookies = new HashMap<String, String>(0);
		}
		return hashCookies;
	}

	/**
	 * append snapzu to incomplete links provided by website
	 * @param String
	 * @return String
	 */
	public static String linkify(String link) {
		// Only root-relative paths get the host prepended; absolute and empty links are returned
		// unchanged.
		if (!link.isEmpty() && link.charAt(0) == '/') {
			return "http://snapzu.com" + link;
		}
		return link;
	}

	/**
	 * converts a picture link from thumb to fpi
	 * @param String
	 * @return String
	 */
	public static String bigPicture(String pic) {
		// Only the first occurrence is replaced; the pattern is treated as a regex but has no
		// special characters.
		return pic.replaceFirst("thumb_100", "fpi_large");
	}
}
