/*
 * Immutable pair of a tribe's name and link; toString returns only the name.
 */
package org.quarotix.SnapzuAPI;

public class Tribe {
	private String name;
	private String link;

	public Tribe(String name, String link) {
		this.name = name;
		this.link = link;
	}

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}

	public String toString() {
		return name;
	}
}
