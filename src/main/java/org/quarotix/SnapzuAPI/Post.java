/*
 * Holds one scraped post: its title, links, author, type and display text, all kept as raw strings
 * (even the comment count and the score), plus the tribes it belongs to. Setters store values as
 * given, and toString prints every field, listing the tribes by name through Tribe.toString.
 */
package org.quarotix.SnapzuAPI;

import java.util.Arrays;

public class Post {
	private String title;
	private String link;
	private String user;
	private String userLink;
	private String type;
	private String commentsLink;
	/**
	 * Display text such as "4 comments", not a number, as the tests expect.
	 */
	private String comments;
	private String date;
	private String score;
	private String via;
	private String itemImage;
	/**
	 * Optional text; the tests expect via, itemImage and paragraph to stay null for a post that
	 * has none.
	 */
	private String paragraph;
	/**
	 * The array passed to setTribes is kept as is, so the caller and getTribes share the same
	 * array.
	 */
	private Tribe[] tribes;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUserLink() {
		return userLink;
	}

	public void setUserLink(String userLink) {
		this.userLink = userLink;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCommentsLink() {
		return commentsLink;
	}

	public void setCommentsLink(String commentsLink) {
		this.commentsLink = commentsLink;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getVia() {
		return via;
	}

	public void setVia(String via) {
		this.via = via;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public String getParagraph() {
		return paragraph;
	}

	public void setParagraph(String paragraph) {
		this.paragraph = paragraph;
	}

	public Tribe[] getTribes() {
		return tribes;
	}

	public void setTribes(Tribe[] tribes) {
		this.tribes = tribes;
	}

	public String toString() {
		// Arrays.toString prints null for a missing tribes array, and otherwise each tribe's name,
		// e.g. [lounge, science].
		return "Post [title=" + title + ", link=" + link + ", user=" + user + ", userLink=" + userLink
				+ ", type=" + type + ", commentsLink=" + commentsLink + ", comments=" + comments + ", date=" + date
				+ ", score=" + score + ", via=" + via + ", itemImage=" + itemImage + ", paragraph=" + paragraph
				+ ", tribes=" + Arrays.toString(tribes) + "]";
	}
}
