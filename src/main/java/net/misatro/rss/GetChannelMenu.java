/*
 * Reads the bundled classpath resource sina_news.xml with a pull parser and groups its entries by
 * category. Each news element opens a new list keyed by its first attribute, and each outline
 * element inside it becomes a NewsCategory whose title and XML path come from its first two
 * attributes. The list enters the map when the news element closes. The stream is closed in a
 * finally block, so it is released whether parsing returns or throws.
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

public class GetChannelMenu 
{
	/*
	 * 获取新闻的主题信息
	 */
	public static Map<String, List<NewsCategory>> PullParseXML() throws Exception 
    {
		// Keyed by the news element's first attribute; a later news element with the same key
		// replaces the earlier list, since HashMap.put overwrites.
		Map<String, List<NewsCategory>> allNewsTitle = new HashMap<String, List<NewsCategory>>();
		List<NewsCategory> listNews = null;
		NewsCategory newsTitle = null;
		String mapKey = null;
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlParser = factory.newPullParser();
		
		//直接从xml文件获取数据
		Log.e("PullParseXML", "getXML......");
		InputStream in = GetChannelMenu.class.getClassLoader().getResourceAsStream("sina_news.xml");
		try {
			xmlParser.setInput(in, "UTF-8");
			Log.e("PullParseXML", "PullParseXML....start....");
		
			int evt = xmlParser.getEventType();

			while (evt != XmlPullParser.END_DOCUMENT) 
			{
				// getName is null for text and document events; the constant-first equals calls
				// below keep those from matching.
				String nodeName = xmlParser.getName();
				switch (evt)
				{
				case XmlPullParser.START_TAG:
					if ("news".equals(nodeName)) {
						listNews = new ArrayList<NewsCategory>();
						// Attributes are read by position, not by name, so their order in the XML
						// decides which value becomes the key.
						mapKey = xmlParser.getAttributeValue(0);
					} else if ("outline".equals(nodeName)) {
						newsTitle = new NewsCategory();
						newsTitle.setTitle(xmlParser.getAttributeValue(0));
						newsTitle.setXmlPath(xmlParser.getAttributeValue(1));
						Log.e("PullParseXML", "title: "+xmlParser.getAttributeValue(0));
						// Relies on an enclosing news element having already set listNews.
						listNews.add(newsTitle);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("news".equals(nodeName)) {
						allNewsTitle.put(mapKey, listNews);
					}
					break;
				}
				evt = xmlParser.next();
			}
			return allNewsTitle;
		} finally {
			in.close();
		}
	}

}
