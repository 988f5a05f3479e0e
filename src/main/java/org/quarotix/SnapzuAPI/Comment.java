/*
 * Holds one scraped comment as plain strings, plus the fields that place it in a reply tree: its
 * indent depth, a link to its parent comment and two child counters. Values are only stored and
 * returned; nothing here checks them or keeps the counters and the parent consistent.
 */
package org.quarotix.SnapzuAPI;

public class Comment {
	private String user;
	private String userLink;
	private String imageLink;
	private String vote;
	private String date;
	private String paragraph;
	private int numChildren;
	/**
	 * Starts at 0 and changes only through increaseCurrentChildren, since there is no setter;
	 * nothing caps it at numChildren.
	 */
	private int currentChildren;
	private int indent;
	private Comment parent;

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

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public String getVote() {
		return vote;
	}

	public void setVote(String vote) {
		this.vote = vote;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getParagraph() {
		return paragraph;
	}

	public void setParagraph(String paragraph) {
		this.paragraph = paragraph;
	}

	public int getNumChildren() {
		return numChildren;
	}

	public void setNumChildren(int numChildren) {
		this.numChildren = numChildren;
	}

	public int getCurrentChildren() {
		return currentChildren;
	}

	public int getIndent() {
		return indent;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

	public Comment getParent() {
		return parent;
	}

	public void setParent(Comment parent) {
		this.parent = parent;
	}

	public void increaseCurrentChildren() {
		currentChildren++;
	}
}
