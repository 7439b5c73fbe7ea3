/*
 * Plain holder of a news entry's title, link and xml path; only the link has a getter, so title
 * and xml path can only be set here.
 */
package net.misatro.rss;

/**
 * One entry of a news menu or feed: its title, the article link, and the feed's xml path.
 */
public class NewsCategory {
	private String title;
	private String link;
	private String xmlPath;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setXmlPath(String xmlPath) {
		this.xmlPath = xmlPath;
	}
}
