/*
 * Downloads an RSS feed from the given URL and collects one NewsCategory per item element, holding
 * its title and link. A NewsCategory is created when an item opens and added when it closes. Title
 * and link text is read with nextText, and tabs are stripped from titles. Items whose link
 * contains "blog" are left out of the result.
 */
package net.misatro.rss;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetChannelTitle 
{
	/*
	 * 获取新闻标题
	 */
	public static List<NewsCategory> PullParseXML(String url1) throws Exception 
	{
		List<NewsCategory> listNewsTitle = new ArrayList<NewsCategory>();
		NewsCategory newsTitle = null;
		
		URL url = new URL(url1);
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlParser = factory.newPullParser();
		
		//从网络获取xml数据
		Log.e("PullParseXML", "getXML......");
		URLConnection connection = url.openConnection();
		InputStream in = connection.getInputStream();
		try {
			// The stream is decoded as UTF-8 whatever encoding the server or the XML declaration
			// states.
			xmlParser.setInput(in, "UTF-8");
			Log.e("PullParseXML", "PullParseXML....start....");
		
			int evt = xmlParser.getEventType();
			while (evt != XmlPullParser.END_DOCUMENT) 
			{
				String nodeName = xmlParser.getName();
				switch (evt)
				{
				case XmlPullParser.START_TAG:
					if ("item".equals(nodeName)) {
						newsTitle = new NewsCategory();
					}
					// A channel-level title before the first item is ignored, because newsTitle is
					// still null then.
					if ("title".equals(nodeName) && newsTitle != null) {
						// nextText consumes up to the closing title tag, so the next() at the end
						// of the loop moves past it.
						newsTitle.setTitle(xmlParser.nextText().replace("\t", ""));
					}
					if ("link".equals(nodeName) && newsTitle != null) {
						newsTitle.setLink(xmlParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(nodeName)) {
						// This break only leaves the switch, so the item is dropped and parsing
						// goes on with the next event.
						if (newsTitle.getLink().contains("blog")) {
							break;
						}
						listNewsTitle.add(newsTitle);
					}
					break;
				}
				evt = xmlParser.next();
			}
			return listNewsTitle;
		} finally {
			in.close();
		}
	}
}
