/*
 * Turns a news article page into readable text in one of two ways. loadHtml fetches the page with
 * jsoup, removes scripts, images and comment blocks, and returns the inner HTML of the artibody
 * div. loadHtml3 reads the raw page line by line as GB2312 and keeps only what lies between the
 * begin and end body markers. From those lines it strips tags from each paragraph with
 * findContent, and it collects jpg addresses into mListBitmap, which getmListBitmap exposes. Both
 * lists are instance fields that are never cleared, so they keep growing across calls on one
 * instance.
 */
package net.misatro.rss;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class GetNewsBody 
{
	/**
	 * Paragraph text gathered by loadHtml3; all of it is joined into the returned string.
	 */
	List<String> rsList = new ArrayList<String>();
	private List<String> mListBitmap = new ArrayList<String>();  //保存图片路径的表
	
	//获取图片地址
	public List<String> getmListBitmap()
	{
		return mListBitmap;
	}
	
	//通过jsoup库实现对网页的解析
	public String loadHtml(String link) throws IOException
	{
		// The 10000 ms timeout covers connect and read; any network or HTTP failure surfaces as
		// IOException.
		Document doc = Jsoup.connect(link).timeout(10000).get();
		doc.getElementsByTag("script").remove();                   	//过滤script标签
		doc.getElementsByTag("img").remove();    					//过滤img标签
		doc.select("div[class=health_cmnt clearfix]").remove();    	//删除 点评
		doc.select("div[class=hc_left]").remove();                	//删除 点评
		doc.select("div[class=hc_right]").remove();               	//删除 点评 修正文

		doc.select("div[class=hc_right]").remove();               	//删除 点评 修正文

		doc.select("div[class=hc_right]").remove();               	//删除 点评
		
		// first() gives null when the page has no artibody div, and the next line then throws
		// NullPointerException.
		Element div = doc.select("div[id=artibody]").first();  		//获取id为artibody的div标签
		
		return div.html();
	}
	
	/*
	 * 通过正常的网络访问来解析网页
	 */
	public String loadHtml3(String link) throws IOException
	{
		URL url = new URL(link);
		// The page is decoded as GB2312 whatever charset the server declares.
		InputStreamReader isr = new InputStreamReader(url.openStream(),"gb2312");
		BufferedReader br = new BufferedReader(isr);
		String s = null;    //读入的内容
		boolean beginFind = false;  
		try {
			while((s=br.readLine())!=null){                            //有读到内容处理
				// A marker only matches when the whole trimmed line equals it.
				if ("<!-- 正文内容 begin -->".equals(s.trim())) {
					beginFind=true;                    						//这段注释以前的都不要
				} else if ("<!-- 正文内容 end -->".equals(s.trim())) {
					break;  								//这段注释之后的都不要
				}
				if (beginFind) {
					// Only lines that start with <p> after trimming count, so a paragraph spread
					// over several lines keeps only its first line.
					if (s.trim().startsWith("<p>")) { 					//找到文本内容
						rsList.add(findContent(s.trim()));
					}
					if (s.indexOf("jpg") > 0) {        				//找到图片地址  
						String[] arryS = s.split("src=");
						for (int i = 0; i < arryS.length; i++) {
							String str = arryS[i];
							try {
								mListBitmap.add(str.substring(0, str.indexOf("jpg")).replace("\"", "") + "jpg");
							} catch (Exception e) {
							}
						}
					}
				}
			}
		} finally {
			br.close();
		}
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<rsList.size();i++){
			System.out.println(rsList.get(i).replaceAll(" ", ""));
			// Paragraphs are joined without separators; plain spaces are removed and only &nbsp;
			// turns into a space.
			sb.append(rsList.get(i).replaceAll(" ", "").replaceAll("&nbsp;", " "));
		}
		
		return sb.toString();
	}
	
	// 正则表达式用于获取新闻内容
	public String findContent(String html){
		// Matches any tag of the form <name ...>, or a self-closing tag preceded by a space.
		// Example: "<p>Hi <b>x</b></p>" matches <p>, <b>, </b> and </p>, which leaves "Hi x";
		// entities such as &nbsp; pass through untouched.
		Pattern p = Pattern.compile("<(\\S*?)[^>]*>.*?| <.*? />");
		Matcher m = p.matcher(html);
		String rs = html;
		while(m.find())
		{
		     // String.replace removes every occurrence of the matched text at once, so a later
		     // match of the same tag has nothing left to remove.
		     rs = rs.replace(m.group(), "");
		}
		return rs;
	}
}
