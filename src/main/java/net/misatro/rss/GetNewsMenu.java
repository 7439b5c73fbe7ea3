/*
 * Loads the bundled classpath resource sina_news.xml and builds a map from category key to its
 * list of menu entries. A news element starts a fresh list and sets the key from its first
 * attribute. Each outline element adds a NewsCategory whose title and XML path come from its first
 * two attributes. The list is put into the map when the news element ends. The input stream is
 * closed in a finally block.
 */
package net.misatro.rss;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetNewsMenu 
{
	/*
	 * 获取新闻的主题信息
	 */
	public static Map<String, List<NewsCategory>> PullParseXML() throws Exception 
    {
		// A repeated news key replaces the earlier list, because HashMap.put overwrites.
		Map<String, List<NewsCategory>> allNewsTitle = new HashMap<String, List<NewsCategory>>();
		List<NewsCategory> listNews = null;
		NewsCategory newsTitle = null;
		String mapKey = null;
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlParser = factory.newPullParser();
		
		//直接从xml文件获取数据
		Log.e("PullParseXML", "getXML......");
		// Read from the classpath of this class's loader, not from the network.
		InputStream in = GetNewsMenu.class.getClassLoader().getResourceAsStream("sina_news.xml");
		try {
			xmlParser.setInput(in, "UTF-8");
			Log.e("PullParseXML", "PullParseXML....start....");
		
			int evt = xmlParser.getEventType();

			while (evt != XmlPullParser.END_DOCUMENT) 
			{
				String nodeName=xmlParser.getName(); 
				switch (evt)
				{
				case XmlPullParser.START_TAG:
					if ("news".equals(nodeName)) {
						listNews = new ArrayList<NewsCategory>();
						// Positional read, so the key is whichever attribute comes first in the
						// tag.
						mapKey = xmlParser.getAttributeValue(0);
					} else if ("outline".equals(nodeName)) {
						newsTitle = new NewsCategory();
						newsTitle.setTitle(xmlParser.getAttributeValue(0));
						newsTitle.setXmlPath(xmlParser.getAttributeValue(1));
						Log.e("PullParseXML", "title: "+xmlParser.getAttributeValue(0));
						// Assumes the outline sits inside a news element, so that listNews is set.
						listNews.add(newsTitle);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("news".equals(nodeName)) {
						// END_TAG is the last case, so no break is needed before the loop
						// advances.
						allNewsTitle.put(mapKey, listNews);
					}
				}
				evt = xmlParser.next();
			}
			return allNewsTitle;
		} finally {
			in.close();
		}
	}

}
