/*
 * Scrapes college, score, fee and admission-plan data from several web pages and JSON endpoints
 * into the public lists declared below, which callers read after each load call returns. HTML
 * pages are fetched and parsed with jsoup, walking table rows and cells by position, while
 * getscoreline and getRequest use Apache HttpClient and org.json for JSON bodies. Most public
 * get_* methods clear their list and then run a private parser; m_listCollegeFee and
 * m_listJihuaUrl are appended to without being cleared by any method here. Parse and network
 * errors are printed and swallowed, so a list may hold only the rows read before the failure. The
 * shared gaokaoApplication instance supplies college ids and favorites, and receives each scraped
 * college.
 */
package comm;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.misatro.gaokaosearch.gaokaoApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;



/**
 * Data load
 */
public class edudata
{					
	/**
	 * Timeout in milliseconds (30000): the jsoup read timeout for most page fetches and the
	 * connection timeout in getRequest.
	 */
	private static int HTTP_TIMEOUT_1 = 30*1000; 
	private static int HTTP_TIMEOUT_2 = 35*1000; 
	
	/**
	 * Filled page by page by getcollegelist; only get_edusearch_data clears it, so a later page
	 * fetched through getcollegelist directly is appended after earlier ones.
	 */
	public List<collegeBase> m_listCollege = new ArrayList<collegeBase>();
	/**
	 * Appended to by get_college_fee. No method in this class clears it, so each repeated call
	 * adds the same rows again.
	 */
	public List<CollegeFeeBase> m_listCollegeFee = new ArrayList<CollegeFeeBase>();
	/**
	 * Rebuilt by get_scoreline_data from the JSON array returned by getscoreline.
	 */
	public List<ScoreLineBase> m_listScoreLine = new ArrayList<ScoreLineBase>();
	/**
	 * Rebuilt by get_provscoreline_data, holding rows for the years 2013, 2012 and 2011 in that
	 * order.
	 */
	public List<ProvScoreLineBase> m_listProvScoreLine = new ArrayList<ProvScoreLineBase>();
	/**
	 * Rebuilt by get_scoreforcollege_data and kept free of duplicate college names through
	 * hasScoreforcollege.
	 */
	public List<ScoreForCollegeBase> m_listScoreForCollege = new ArrayList<ScoreForCollegeBase>();
	/**
	 * Rebuilt by get_majorscoreline_data. Rows are added without a duplicate check.
	 */
	public List<MajorScoreLineBase> m_listMajorScoreLine = new ArrayList<MajorScoreLineBase>();
	/**
	 * Cleared and refilled by getProvJihua with one entry per plan row.
	 */
	public List<CollegeJihuaBase> m_listJihua = new ArrayList<CollegeJihuaBase>();
	/**
	 * Filled by getJihuaUrl2013 and getJihuaUrl2012 with at most one url per area name, the first
	 * one seen winning. No method in this class clears it.
	 */
	public List<JihuaUrlBase> m_listJihuaUrl = new ArrayList<JihuaUrlBase>();
	
	/**
	 * Cleared and refilled by getProvMajor with the first-cell text of each table row.
	 */
	public List<String> m_listProv = new ArrayList<String>();
	/**
	 * Shared by getMajorScoreJson and getMajorScore; each clears it first, so it holds the result
	 * of whichever ran last.
	 */
	public List<CollegeMajorScoreBase> m_listMajorScore = new ArrayList<CollegeMajorScoreBase>();
	
	/**
	 * Set by getProvMajor from the id lookup with argument 3; stays -1 until that method runs.
	 */
	public int m_eol_ID = -1;
	
	/**
	 * Reset at the start of getcollegelist and set by getCollege when the pager row appears.
	 */
	public boolean m_bHasMore = false;
	
	/**
	 * Taken from gaokaoApplication.getInstance() in the constructor; used for id lookups, favorite
	 * flags and updateCollege.
	 */
	private gaokaoApplication m_APP;
	
	/**
	 * Fetches one list page, takes the first table with class c_list, skips its header row and
	 * turns each following row into a collegeBase through getCollege. It stops at the pager row,
	 * where getCollege returns null, or when rows run out. Nothing is cleared here, so each call
	 * appends.
	 */
	public void getcollegelist(String resource)
	{
	    // Reset first so that a page without a pager row reports that there is nothing more to
	    // load.
	    m_bHasMore = false;
		
		
		try
		{
			//use jsoup
			Document doc = Jsoup.connect( resource).timeout(HTTP_TIMEOUT_1).get();

			// If no such table exists, first() returns null and the select on the next line
			// throws; the catch below leaves the list as it was.
			Element eT = doc.select("table[class=c_list]").first();
			Iterator<Element> iteTr2 = eT.select("tr").iterator();
			// Discards the header row. A table holding only a header makes the next call to next()
			// throw NoSuchElementException, which is caught below.
			iteTr2.next();

			Element etr2 = iteTr2.next();
			// The loop never sees a null row. It always ends through one of the two breaks, and
			// the hasNext() check keeps next() from throwing after the last row.
			while(etr2 != null)
			{
				collegeBase college = getCollege(etr2);
				if(college == null)
				{
					//next page
					break;
				}
				else
				{
					// The favorite flag is looked up by the scraped name, and the college is
					// handed to the application before it is listed.
					college.m_favorite = m_APP.getFavorite(college.m_strName);
					m_APP.updateCollege(college);
					m_listCollege.add(college);
				}
				if(iteTr2.hasNext())
				{
					etr2 = iteTr2.next();
				}
				else
				{
					//the end of college
					break;
				}
			}
		}
		catch(Exception e)
		{
			// Any failure ends the page but keeps the colleges already appended.
			e.printStackTrace();
		}
	}
	/**
	 * Columns in order: name, area, type, 211 marker, 985 marker, property. It returns null only
	 * for the pager row, and sets m_bHasMore when that row is seen. A marker counts as true when
	 * the cell's first child node is an img element. A text node in that position fails the cast
	 * and throws into getcollegelist's catch.
	 */
	private collegeBase getCollege(Element etr2)
	{
	    collegeBase college = new collegeBase();
		
		Iterator<Element> itetd = etr2.select("td").iterator();
		Element etd = itetd.next();
		
		college.m_strName = etd.text();
		
		// The pager row's first cell holds the next-page link text, so it is recognised by that
		// substring before any other cell is read.
		if(college.m_strName.contains("下一页"))
		{
		    m_bHasMore = true;
		    return null;
		}
		
		// next() throws NoSuchElementException instead of returning null when cells run out, so a
		// row with fewer than six cells throws into getcollegelist's catch.
		etd = itetd.next();
		if(etd != null)
		{
		    college.m_strArea = etd.text();
		}
		
		etd = itetd.next();
		if(etd != null)
		{
		    college.m_strType = etd.text();
		}
		
		etd = itetd.next();
		if(etd != null && etd.childNodeSize() > 0)
		{
		    Element eimg = (Element)etd.childNode(0);
		    if(eimg.tagName().equals("img"))
		    {
		        college.m_is211 = true;
		    }
		}
		
		etd = itetd.next();
		if(etd != null && etd.childNodeSize() > 0)
		{
		    Element eimg = (Element)etd.childNode(0);
		    if(eimg.tagName().equals("img"))
		    {
		        college.m_is985 = true;
		    }
		}
		
		etd = itetd.next();
		if(etd != null)
		{
		    college.m_strProperty = etd.text();
		}

		
		
		return college;
		
	}

	
	
	/**
	 * Binds the application singleton; it must be available before any method that uses m_APP is
	 * called.
	 */
	public edudata()
	{
	    m_APP = gaokaoApplication.getInstance();
	    m_bHasMore = false;
    }
	
	/**
	 * Starts a fresh search. The list is cleared and the first page is loaded; while m_bHasMore is
	 * true, further pages can be added by calling getcollegelist with the next page's address.
	 */
	public void get_edusearch_data(String strTagUrl)
	{
		try
		{
			//first time, clear list
			m_listCollege.clear();
			getcollegelist(strTagUrl);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
/**
 * Clears m_listScoreLine and loads it from strTagUrl; the boolean from getscoreline is dropped.
 */
public void get_scoreline_data(String strTagUrl)
	{
		try
		{
			//first time, clear list
			m_listScoreLine.clear();
			getscoreline(strTagUrl);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
	}
	/**
	 * Performs a GET and parses the body as a JSON array of score records, one ScoreLineBase per
	 * element. It returns false only for a non-200 status and true otherwise, even after a JSON or
	 * IO error, so true does not mean the list is complete.
	 */
	private boolean getscoreline(String strTagUrl)
	{
				
		DefaultHttpClient httpClient = new DefaultHttpClient(); 
		HttpGet method = new HttpGet(strTagUrl); 

		//get
		Reader reader = null; 
		try
		{
		    
		    HttpParams httpParams = new BasicHttpParams();
		    // Only the connection timeout is set here, using the application's constant rather
		    // than HTTP_TIMEOUT_1.
		    httpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, gaokaoApplication.NETWORKTIMEOUT1);
		    httpClient.setParams(httpParams);
		    
			HttpResponse resp = httpClient.execute(method); 
			if (resp.getStatusLine().getStatusCode() != 200)
            {
                
                return false;
            }
			// The body is always decoded as UTF-8, whatever charset the response declares.
			String strRet = EntityUtils.toString(resp.getEntity(),"utf-8");
			
            try
			{
				// A body that is not an array, or an element missing one of the keys read below,
				// throws JSONException. The catch returns true and keeps the elements added before
				// it.
				JSONArray jsonArray = new JSONArray(strRet);
				int arrayLength = jsonArray.length();
				for(int i=0;i<arrayLength;i++) 
				{
					JSONObject jsonObject = (JSONObject)jsonArray.get(i); 
					ScoreLineBase myScoreline = new ScoreLineBase();
					myScoreline.m_strAvg = jsonObject.getString("score_avg"); 
					myScoreline.m_strMax = jsonObject.getString("score_max"); 
					myScoreline.m_strLuqu = jsonObject.getString("plan"); 
					myScoreline.m_strYear = jsonObject.getString("syear");
					myScoreline.m_strToudang = jsonObject.getString("score_td"); 
					myScoreline.m_strMin = jsonObject.getString("score_min"); 
					
					//map the batch code to its Chinese name
	                String strPici = jsonObject.getString("batch");
	                    
	                // Matching is exact string equality on the batch code. Any code not in this
	                // chain, such as "1" or " 11", leaves m_strPici at ScoreLineBase's own initial
	                // value.
	                if(strPici.equals("00"))
	                {
	                    myScoreline.m_strPici = "不详";
	                }
	                else if(strPici.equals("01"))
	                {
	                    myScoreline.m_strPici = "本科提前批";
	                }
	                else if(strPici.equals("11"))
	                {
	                    myScoreline.m_strPici = "本科一批";
	                }
	                else if(strPici.equals("12"))
	                {
	                    myScoreline.m_strPici = "本科二批";
	                }
	                else if(strPici.equals("123"))
	                {
	                    myScoreline.m_strPici = "本科二,三批";
	                }
	                else if(strPici.equals("13"))
	                {
	                    myScoreline.m_strPici = "本科三批";
	                }
	                
					m_listScoreLine.add(myScoreline);
				}
				return true;
			}
			catch(Exception e)
			{
    	    	return true;
    	    }
		}
		catch(ClientProtocolException e)
        {
			e.printStackTrace();
			return true;
		} 
		catch (IOException e)
        {
			e.printStackTrace();
			return true;
		}
		finally
        {
			if(reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
                {
					e.printStackTrace();
				}
			}
			// Runs on every path, including the early return false, so the client's connections
			// are released after each call.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Clears m_listProvScoreLine and loads three years of rows from the url prefix strTagUrl.
	 */
	public void get_provscoreline_data(String strTagUrl)
	{
		try
		{
			//first time, clear list
			m_listProvScoreLine.clear();
			getprovscoreline(strTagUrl);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Appends the year to strTagUrl for 2013, 2012 and 2011, in that order, and reads each page's
	 * first table with its header row skipped. Each year has its own try, so a failed year does
	 * not stop the others. The method always returns true.
	 */
	private boolean getprovscoreline(String strTagUrl)
	{
		
		//2011-2013
		for(int nYear = 2013;nYear > 2010;--nYear)
		{
			try
			{
				// The year is concatenated straight onto the given prefix; for example, a prefix
				// ending in "year=" becomes "year=2013".
				Document doc = Jsoup.connect(strTagUrl+nYear).timeout(HTTP_TIMEOUT_1).get();
				
				Element eT = doc.select("table").first();
				Iterator<Element> iteTr2 = eT.select("tr").iterator();
				iteTr2.next();
				
				Element etr2 = iteTr2.next();
				while(etr2 != null)
				{
					ProvScoreLineBase scoreline = getProvScoreLineEle(etr2);
					
					// The year comes from the loop variable, not from the row.
					scoreline.m_strYear = "" + nYear;
					m_listProvScoreLine.add(scoreline);
					
					// There is no hasNext() check, so after the last row next() throws
					// NoSuchElementException. That is how each year's loop ends: the catch below
					// prints it and the rows already added are kept.
					etr2 = iteTr2.next();
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return true;
	}
	/**
	 * Reads four cells in fixed order: the first into m_strWl, then batch, minimum score and memo.
	 * A row with fewer cells throws NoSuchElementException.
	 */
	private ProvScoreLineBase getProvScoreLineEle(Element etr2)
	{
	    ProvScoreLineBase scoreline = new ProvScoreLineBase();
		
		Iterator<Element> itetd = etr2.select("td").iterator();
		Element etd = itetd.next();
		
		scoreline.m_strWl = etd.text();
		
		etd = itetd.next();
		scoreline.m_strPici = etd.text();
		
		etd = itetd.next();
		scoreline.m_strMin = etd.text();
		
		etd = itetd.next();
		scoreline.m_strMemo = etd.text();
		
		return scoreline;
	}
	
/**
 * Clears m_listScoreForCollege and submits formData to strTagUrl.
 */
public void get_scoreforcollege_data(String strTagUrl,Map<String, String> formData)
	{
		try
		{
			//first time, clear list
			m_listScoreForCollege.clear();
			getscoreforcollege(strTagUrl,formData);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Linear scan by exact college name, used so that only the first row for a name is kept.
	 */
	private boolean hasScoreforcollege(String name)
	{
		for(int i = 0;i < m_listScoreForCollege.size();++i)
		{
		    if(m_listScoreForCollege.get(i).m_strCollegeName.equals(name))
		    {
		        return true;
		    }
		}
		return false;
	}

        /**
         * POSTs the form with a fixed 20-second timeout and walks every table whose bgcolor is
         * #8AC876. Rows accepted by getScoreForCollegeEle are added unless their college name is
         * already listed. If no table matches, iteTable.next() throws and the catch leaves the
         * list empty. The method always returns true.
         */
        private boolean getscoreforcollege(String strTagUrl,Map<String, String> formData)
	{
		
		try
		{
			Document doc = Jsoup.connect(strTagUrl).timeout(20000).data(formData).post();
			Iterator<Element> iteTable = doc.select("table[bgcolor=#8AC876]").iterator();
        	Element table = iteTable.next();
		
			while(table != null)
			{
				Iterator<Element> iteTr2 = table.select("tr").iterator();
				// A matching table with no rows ends the whole method, and any later tables are
				// not read.
				if(!iteTr2.hasNext())
				{
        		    //the end of one page
        		    return true;
        		}
				
				Element etr2 = iteTr2.next();
				while(etr2 != null)
				{
					ScoreForCollegeBase scorecollege = getScoreForCollegeEle(etr2);
					if(scorecollege != null)
					{
					    if(!hasScoreforcollege(scorecollege.m_strCollegeName))
					    {
    					    m_listScoreForCollege.add(scorecollege);
    					}
    				}
					if(iteTr2.hasNext())
					{
						etr2 = iteTr2.next();
					}
					else
					{
						//the end of one page
						break;
					}
				}	
				if(iteTable.hasNext())
				{
					table = iteTable.next();
    			}
    			else
    			{
    			    //the end of one page
    			    break;
    			}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Only rows whose first cell reads exactly "[比较]" become records, taking the college name and
	 * three year values from the next four cells. Other rows, such as headers, give null and are
	 * skipped by the caller. A marked row with fewer than five cells throws.
	 */
	private ScoreForCollegeBase getScoreForCollegeEle(Element etr2)
	{
		ScoreForCollegeBase scorecollege = null;
		
		Iterator<Element> itetd = etr2.select("td").iterator();
		Element etd = itetd.next();
		
		if(etd.text().equals("[比较]"))
		{
    		scorecollege = new ScoreForCollegeBase();
    		scorecollege.m_strCollegeName = itetd.next().text();
    		scorecollege.m_strYear1 = itetd.next().text();
    		scorecollege.m_strYear2 = itetd.next().text();
    		scorecollege.m_strYear3 = itetd.next().text();
    	}
		
		return scorecollege;
	}
	
	
	/**
	 * Clears m_listMajorScoreLine and loads it from strTagUrl.
	 */
	public void get_majorscoreline_data(String strTagUrl)
	{
		try
		{
			//first time, clear list
			m_listMajorScoreLine.clear();
			getmajorscoreline(strTagUrl);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
	}
	private boolean hasMajorScoreline(String name)
	{
		for(int i = 0;i < m_listMajorScoreLine.size();++i)
		{
		    if(m_listMajorScoreLine.get(i).m_strMajorName.equals(name))
		        return true;
		}
		return false;
	}
	/**
	 * Reads every tbody with id college_score_bang, row by row, through getMajorScoreLineEle,
	 * keeping each row that yields a record. A page without such a tbody throws at iteTable.next()
	 * and leaves the list empty. The method always returns true.
	 */
	private boolean getmajorscoreline(String strTagUrl)
	{
		
		
		try
		{			
			Document doc = Jsoup.connect(strTagUrl).timeout(HTTP_TIMEOUT_1).get();
			
			Iterator<Element> iteTable = doc.select("tbody[id=college_score_bang]").iterator();
        	Element table = iteTable.next();

		
			while(table != null)
			{
    			Iterator<Element> iteTr2 = table.select("tr").iterator();
    			if(!iteTr2.hasNext())
    			{
    			    //the end of one page
    			    return true;
    			}

    			Element etr2 = iteTr2.next();
    		    while(etr2 != null)
    		    {
    				MajorScoreLineBase scoreline = getMajorScoreLineEle(etr2);
    			
    				if(scoreline != null && scoreline.m_strMajorName != null)
    				{
        				m_listMajorScoreLine.add(scoreline);
    				}
        				
        				if(iteTr2.hasNext())
        				{
        				    etr2 = iteTr2.next();
        				}
        				else
        				{
        				    //the end of one page
        				    break;
    					}
    				}
    				
    				if(iteTable.hasNext())
    				{
    					table = iteTable.next();
    				}
    				else
    				{
    				    //the end of one page
    				    break;
    				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * The first cell is skipped and the second holds the major name. Only names longer than one
	 * character produce a record; an empty or one-character cell returns null. A record needs nine
	 * cells, read in order as name, college, average, maximum, two ignored cells, year and batch.
	 */
	private MajorScoreLineBase getMajorScoreLineEle(Element etr2)
	{
		String fmarjor = "";
		
		MajorScoreLineBase scoreline = null;
		
		Iterator<Element> itetd = etr2.select("td").iterator();
		
		Element etd = itetd.next();
		
		etd = itetd.next();
		fmarjor = etd.text();
			
		if(fmarjor.length() > 1)
		{
			scoreline = new MajorScoreLineBase();
			scoreline.m_strMajorName = fmarjor;
		
			scoreline.m_strCollege = itetd.next().text();
			scoreline.m_strAvg = itetd.next().text();
			scoreline.m_strMax = itetd.next().text();
			itetd.next();//最低分省去
			itetd.next();//差额分省去
			scoreline.m_strYear = itetd.next().text();
			scoreline.m_strPici = itetd.next().text();
		}
		
		return scoreline;
	}
	
	/**
	 * Reads the first table on the page, skips its header and appends one CollegeFeeBase per row.
	 * As in getprovscoreline, the loop ends when next() throws after the last row, and that
	 * exception is caught and printed.
	 */
	public void get_college_fee(String resource)
	{
		
		
		try
		{
			//use jsoup
			Document doc = Jsoup.connect( resource).timeout(HTTP_TIMEOUT_1).get();				
			
			Element eT = doc.select("table").first();
			Iterator<Element> iteTr2 = eT.select("tr").iterator();
			iteTr2.next();

			Element etr2 = iteTr2.next();
			while(etr2 != null)
			{
		         m_listCollegeFee.add(getCollegefee(etr2));
            
		         etr2 = iteTr2.next();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Takes name, province, type and fee text from the first four cells. The fee url comes from
	 * the href of the row's second link, searched across the whole row, not within one cell. A row
	 * with fewer than two links throws NoSuchElementException.
	 */
	private CollegeFeeBase getCollegefee(Element etr2)
	{
	    CollegeFeeBase collegeFee = new CollegeFeeBase();
		
		Iterator<Element> itetd = etr2.select("td").iterator();
		Iterator<Element> itetd_as = etr2.select("a").iterator();
		Element etd = itetd.next();
		
		collegeFee.m_strName = etd.text();
		
		collegeFee.m_strProv = itetd.next().text();
		collegeFee.m_strType = itetd.next().text();
		collegeFee.m_strFeeInfo = itetd.next().text();
		
		
		// The first link is read and discarded only to move the iterator to the second one.
		etd = itetd_as.next();
		
		
		//the second link is the fee detail page
		etd = itetd_as.next();
		collegeFee.m_strFeeUrl = etd.attr("href");
		
		return collegeFee;
	}
	
	
	
	/**
	 * Returns the text of the first div with class m02L12_block02, or "" when the fetch fails or
	 * no such div exists, because next() then throws into the catch.
	 */
	public String getFeeDetail(String strTagUrl)
	{
        //使用jsoup
		String strResault = "";
		try
		{
		    Document doc = Jsoup.connect(strTagUrl).timeout(HTTP_TIMEOUT_1).get();
		    Iterator<Element> iteDiv = doc.select("div[class=m02L12_block02]").iterator();
		    Element eDiv = iteDiv.next();
		    strResault = eDiv.text();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return strResault;
	}
	
	/**
	 * Same lookup as getFeeDetail, but returns the div's inner HTML instead of its text.
	 */
	public String getFeeDetailSource(String strTagUrl)
	{
        //使用jsoup
		String strResault = "";
		try
		{
		    Document doc = Jsoup.connect(strTagUrl).timeout(HTTP_TIMEOUT_1).get();
		    Iterator<Element> iteDiv = doc.select("div[class=m02L12_block02]").iterator();
		    Element eDiv = iteDiv.next();
		    strResault = eDiv.html();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return strResault;
	}
	
	
	//edusearch_info
		
	private ShcicollegeBase getshciCollege(Element etr2)
	{
	    ShcicollegeBase college = new ShcicollegeBase();
		
		Iterator<Element> itetd = etr2.select("td").iterator();
		Element etd_name = itetd.next().select("a").first();
		college.m_strName = etd_name.text();
		
		// The id is what remains of the href after removing a fixed prefix and the ".dhtml"
		// suffix; for example "/sch/schoolInfo--schId-123.dhtml" gives 123. Any other href shape
		// makes parseInt throw NumberFormatException.
		String strID = etd_name.attr("href").replace("/sch/schoolInfo--schId-", "").replace(".dhtml", "");
		college.m_shciCollegeID = Integer.parseInt(strID);
		
		
		return college;
		
	}
	
	///////////////////////////////////////////////
		//edusearch detail
		public Drawable LoadImageFromWebOperations(String url)
	{
	    // Reads the url's content as an InputStream and decodes it into a Drawable. Any exception
	    // prints a message and returns null, so callers must accept a null image.
	    Drawable d = null;
	     try
	     {
	         InputStream is = (InputStream) new URL(url).getContent();
	         d = Drawable.createFromStream(is, "src name");
	         is.close();
	     }
	     catch (Exception e)
	     {
	         System.out.println("Exc="+e); 
	         return null;
	     }

	     return d;
	}
	/**
	 * Returns null only when the id lookup yields -1. Otherwise it POSTs the detail page and fills
	 * the result from the first div with class l_c_top_cnt, using detail_get for its fields. If
	 * anything throws, the partly filled college is still returned, holding at least the name.
	 */
	public ShcicollegeBase getCollegeDetail(String strName)
	{
	    
	    ShcicollegeBase college = new ShcicollegeBase();
	    college.m_strName = strName;
	    
	    int ID = m_APP.GetCollegeIDByName(strName,2);
	    
	    if(ID == -1)
	    {
	        return null;
	    }
	    
	    String strTagUrl = "http://gaokao.chsi.com.cn/sch/schoolInfoMain--schId-"+ID+".dhtml";
	    try
	    {
	        
	        Document doc = Jsoup.connect(strTagUrl).timeout(HTTP_TIMEOUT_1).post();
	        
	        Element div  = doc.select("div[class=l_c_top_cnt]").first();
	        
	        // The page gives the image as a host-relative path, so the host is prepended here.
	        college.m_img_url = "http://gaokao.chsi.com.cn" + detail_get_img(div);
	        
	        ShcicollegeBase ctmp = detail_get(div);
	        
	        college.m_strID = "" + ID;
	        college.m_strType = ctmp.m_strType;
	        college.m_is211 = ctmp.m_is211;
	        college.m_is985 = ctmp.m_is985;
	        college.m_isYan = ctmp.m_isYan;
	        college.m_belong = ctmp.m_belong;
	        college.m_addr = ctmp.m_addr;
	        college.m_strArea = ctmp.m_strArea;
	        college.m_tel = ctmp.m_tel;
	        college.m_website = ctmp.m_website;
	        
	       int nID = m_APP.GetCollegeIDByName(strName,1);
	       // A second lookup with argument 1 chooses the photo source; when it yields 0, the image
	       // found on the detail page is loaded instead. A failed image load leaves m_dr_img null.
	       if(nID != 0)
	       {
             college.m_dr_img = LoadImageFromWebOperations("http://cache.atlas.sina.com.cn/nd/kaoshiedu/college_photo/"+nID+".jpg");
	       }
	       else
	       {
	          college.m_dr_img = LoadImageFromWebOperations(college.m_img_url);
           }
	        
	        
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	    return college;
	}
	/**
	 * Returns the src of the first img with class l_c_img. If there is none, first() is null and
	 * the call throws, which getCollegeDetail catches.
	 */
	public String detail_get_img(Element div)
	{
	    String url = div.select("img[class=l_c_img]").first().attr("src");
	    return url;
	}
	/**
	 * Reads the first table's cells in order: type with its label removed, then the 985, 211 and 研
	 * markers, each set only when the cell text matches exactly. The order is 985 before 211,
	 * unlike getCollege. Labeled spans then provide affiliation, area, address, phone and website.
	 */
	public ShcicollegeBase detail_get(Element div)
	{
	    ShcicollegeBase college = new ShcicollegeBase();
	    Element table = div.select("table").first();
	    Iterator<Element> itetd = table.select("td").iterator();
	    Element etd = itetd.next();
	    String type = etd.text();
	    // replaceAll treats its first argument as a regex; this label contains no metacharacters,
	    // so it is removed literally.
	    type = type.replaceAll("院校类型：", "");
	    college.m_strType = type;
	    if(itetd.hasNext())
	    {
	        Element e985 = itetd.next();
	        String str985 = e985.text();
	        if(str985.equals("985"))
	        {
	            college.m_is985 = true;
	        }
	    }
	    if(itetd.hasNext())
	    {
	        Element e211 = itetd.next();
	        String str211 = e211.text();
	        if(str211.equals("211"))
	        {
	            college.m_is211 = true;
	        }
	    }
	    if(itetd.hasNext())
	    {
	        Element eyan = itetd.next();
	        String strYan = eyan.text();
	        if(strYan.equals("研"))
	        {
	            college.m_isYan = true;
	        }
	    }
	    // The first span is skipped before the labels are searched. If the div has no span at all,
	    // this next() throws out of the method.
	    Iterator<Element> itesp = div.select("span").iterator();
	    itesp.next();
	    // At most five spans after the first are examined, and spans with other labels count
	    // toward the five, so a label placed later is never read.
	    for(int i = 0;i < 5;++i)
	    {
	        Element etSp = itesp.hasNext() ? itesp.next() : null;
	        
	        if(etSp == null)
	        {
	            break;
	        }
	        else if(etSp.text().equals("院校隶属："))
	        {
	            // Node.toString() gives the sibling's outer HTML, so a text node yields its text
	            // in escaped form and an element yields its markup.
	            Node nod = etSp.nextSibling();
	            if(nod != null)
	            {
	                college.m_belong = nod.toString();
	            }
	        }
	        else if(etSp.text().equals("所 在 地："))
	        {
	            Node nod = etSp.nextSibling();
	            if(nod != null)
                {
	                college.m_strArea = nod.toString();
                }
	        }
	        else if(etSp.text().equals("通讯地址："))
	        {
	            Node nod = etSp.nextSibling();
	            if(nod != null)
	            {
	                college.m_addr = nod.toString();
	            }
	        }
	        else if(etSp.text().equals("联系电话："))
	        {
	            Node nod = etSp.nextSibling();
	            if(nod != null)
	            {
	                college.m_tel = nod.toString();
	            }
	        }
	        else if(etSp.text().equals("学校网址："))
	        {
	            Node nod = etSp.nextSibling();
	            if(nod != null)
	            {
	                college.m_website = nod.toString();
	            }
	        }
	    }
	    return college;
	}
	
	/**
	 * Returns the whole div's HTML.
	 */
	public String detail_get_belong(Element div)
	{
	    String nod2string;
	    Iterator<Element> itesp = div.select("span").iterator();
	    itesp.next();
	    
	    for(int i = 0;i < 4;++i)
	    {
	        Element etSp = itesp.hasNext() ? itesp.next() : null;
	        
	        if(etSp == null)
	        {
	            break;
	        }
	        else if(etSp.text().equals("院校隶属："))
	        {
	            Node nod = etSp.nextSibling();
	            if(nod == null)
	            {
	                nod2string = "";
	            }
	            else
	            {
	                nod2string = nod.toString();
	            }
	        }
	    }
	    
	    
	    String strColleName = "";
	    // astrs[1] requires the label text to appear in the div; otherwise
	    // ArrayIndexOutOfBoundsException propagates to the caller.
	    String [] astrs = div.text().split("院校隶属");
	    String [] astrs2 = astrs[1].split("\n");
	    
	    strColleName = div.html();
	    return strColleName;
	}
	
	
	
	/**
	 * Looks up the id with argument 1 and stores it as text even if the lookup failed. It fetches
	 * the intro page and copies the text of the first div with class m02L12_block02 into
	 * m_strJieshao, which stays unset when the div is missing or the fetch fails.
	 */
	public ShcicollegeBase getCollegeJieShao(String strName)
	{
	    ShcicollegeBase college = new ShcicollegeBase();
	    int ID = m_APP.GetCollegeIDByName(strName,1);
	    college.m_strID = "" + ID;
	    
	    //查看院校概况
	    String strTagUrl = "http://kaoshi.edu.sina.com.cn/college/c/intro/"+ID+".shtml";
	    try
	    {
	         
	        Document doc = Jsoup.connect(strTagUrl).timeout(HTTP_TIMEOUT_1).get();
	        //m02L12_block02
	        Element div  = doc.select("div[class=m02L12_block02]").first();
	        if(div != null)
	        {
        	    college.m_strJieshao = div.text();
	        }
	    }
	    catch(Exception e)
	    {
    	    e.printStackTrace();
        }
	    
	    return college;
	}
	
	
	//////////////////////////////////////////////
	
	/**
	 * Collects the plan urls of both pages into m_listJihuaUrl.
	 * @param strID college id
	 * @return an empty college
	 */
	public ShcicollegeBase getJihuaUrl(String strID)
	{
	    ShcicollegeBase college = new ShcicollegeBase();
	    
	    // The order matters: the 2013 page supplies the link to the 2012 page. If that link is
	    // absent, the empty url fails inside getJihuaUrl2012 and is caught there, so only the 2013
	    // urls are collected.
	    String str2012 = getJihuaUrl2013(strID);
	    getJihuaUrl2012(str2012);
	    
	    
	    return college;
	
	}
	/**
	 * @param strID college id
	 * @return jihuayanjiu url 2012
	 */
	public String getJihuaUrl2013(String strID)
	{
		String strUrl2012 = "";
		
		// POSTs the 2013 plan page and takes the first link under div.r_txt_title as the returned
		// 2012 url. Each cell of the table with bgcolor #DADADA adds its first link as an
		// area-to-url entry. Because the return value is set before the table is scanned, it
		// survives a failure later in the scan.
		String strTagUrl = "http://gaokao.chsi.com.cn/sch/zsjh/syss.do?schId=" + strID +"&recentYear=2013";

		try
		{
			Document doc = Jsoup.connect(strTagUrl).timeout(HTTP_TIMEOUT_1).post();
			//获得2012年专业计划链接
			Element div2012 = doc.select("div[class=r_txt_title]").first();
			if(div2012 == null)
            {
			    strUrl2012 = "";
			}
			else
			{
    			Element e2012 = div2012.select("a").first();
    			strUrl2012 = "http://gaokao.chsi.com.cn" + e2012.attr("href");
			}
			Element div  = doc.select("table[bgcolor=#DADADA]").first();
			if(div != null)
            {
        	    Iterator<Element> itetr = div.select("tr").iterator();
        	    while (itetr.hasNext())
                {
                    Element etr = itetr.next();
                    
                    Iterator<Element> itetd = etr.select("td").iterator();
                    while (itetd.hasNext())
                    {
                        Element etd = itetd.next();
                        
                        Iterator<Element> itea = etd.select("a").iterator();
                        // A cell with no link makes next() throw, which ends the scan at that
                        // cell; entries added before it are kept.
                        Element eta = itea.next();
                        String url = eta.attr("href");
                        String city = eta.text();
                        JihuaUrlBase jurl = new JihuaUrlBase();
                        jurl.m_strUrl = "http://gaokao.chsi.com.cn"+url;
                        jurl.m_strArea = city;
                        if(!hasJihuaUrl(city))
                        {
                            m_listJihuaUrl.add(jurl);
                        }
                    }
                }   
            }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return strUrl2012;
	}
	/**
	 * @param strUrl 2012招生计划
	 * @return false if the plan table is missing
	 */
	public boolean getJihuaUrl2012(String strUrl)
	{
		
		// POSTs the 2012 page and adds one area-to-url entry per table cell, exactly as the 2013
		// scan does. It returns false only when the table with bgcolor #bdd4e1 is missing; fetch
		// and parse errors still return true. Because hasJihuaUrl is checked, areas already taken
		// from the 2013 page are not replaced.
		try
		{
			Document doc = Jsoup.connect(strUrl).timeout(HTTP_TIMEOUT_1).post();

			
			//获得2012年专业计划链接
			Element div  = doc.select("table[bgcolor=#bdd4e1]").first();
			if(div == null)
    		{
    		    return false;
    		}
    		else
    		{
        		Iterator<Element> itetr = div.select("tr").iterator();
        		
        		while (itetr.hasNext())
        		{
        			Element etr = itetr.next();
        			
        			Iterator<Element> itetd = etr.select("td").iterator();
        			while (itetd.hasNext())
        			{
        				Element etd = itetd.next();
        				
        				Iterator<Element> itea = etd.select("a").iterator();
        				Element eta = itea.next();
        				String url = eta.attr("href");
        				String city = eta.text();
        				
        				JihuaUrlBase jurl = new JihuaUrlBase();
        		        jurl.m_strUrl = "http://gaokao.chsi.com.cn"+url;
        		        jurl.m_strArea = city;
        		        if(!hasJihuaUrl(city))
        		        {
        		            m_listJihuaUrl.add(jurl);
        		        }
        			}
        		}	
    		}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Linear scan by exact area name across all urls collected so far.
	 */
	private boolean hasJihuaUrl(String city)
	{
		for(int i = 0;i < m_listJihuaUrl.size();++i)
		{
		    if(m_listJihuaUrl.get(i).m_strArea.equals(city))
		        return true;
		}
		return false;
	}
	
	
	
	/**
	 * Clears m_listJihua, POSTs strUrl and passes every table with bgcolor #E1E1E1 to
	 * getProvJihuaItem, which appends to the list. The method always returns true.
	 */
	public boolean getProvJihua(String strUrl)
	{
	    m_listJihua.clear();
	    
		try
		{
			Document doc = Jsoup.connect(strUrl).timeout(HTTP_TIMEOUT_1).post();
			Iterator<Element> itTbl = doc.select("table[bgcolor=#E1E1E1]").iterator();
			
			while(itTbl.hasNext())
			{
			    Element ettable = itTbl.next();
			    getProvJihuaItem(ettable);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Each tbody with bgcolor #FFFFFF is one plan row. Up to six cells are read in order as major,
	 * type, level, WL, xuezhi and count. Missing cells leave later fields unset, and an item is
	 * added even when the row has no cells.
	 */
	public boolean getProvJihuaItem(Element ettable)
	{
	    
	    Iterator<Element> itbody = ettable.select("tbody[bgcolor=#FFFFFF]").iterator();
	    
	    while(itbody.hasNext())
	    {
	        CollegeJihuaBase item = new CollegeJihuaBase();
    	    Element etTr = itbody.next();
			
			Iterator<Element> ittd = etTr.select("td").iterator();
	    	if(ittd.hasNext())
	    	{
	    		Element ettd = ittd.next();
	    		item.m_strMajorName = ettd.text();
	    	}
	    	if(ittd.hasNext())
	    	{
	    		Element ettd = ittd.next();
	    		item.m_strType = ettd.text();
			}
	    	if(ittd.hasNext())
	    	{
	    		Element ettd = ittd.next();
	    		item.m_level = ettd.text();
			}
	    	if(ittd.hasNext())
	    	{
	    		Element ettd = ittd.next();
	    	    item.m_WL = ettd.text();

			}
	    	if(ittd.hasNext())
	    	{
	    		Element ettd = ittd.next();
	    		item.m_xuezhi = ettd.text();
			}
	    	if(ittd.hasNext())
	    	{
	    		Element ettd = ittd.next();
	    		item.m_count = ettd.text();
			}
	    	m_listJihua.add(item);
	    }
	    
	    return true;
	    
	}
	
	
	public boolean getProvMajor(String strName)
	{
	    // The id is stored in m_eol_ID before the fetch, so it keeps its new value even when
	    // loading fails.
	    m_eol_ID = m_APP.GetCollegeIDByName(strName,3);//eol_id
	    
	    m_listProv.clear();
	    
		
		try
		{
			String strTagUrl = "http://gkcx.eol.cn/schoolhtm/schoolSpecailtyMark/" + m_eol_ID+"/schoolSpecailtyMark.htm";

			Document doc = Jsoup.connect(strTagUrl).timeout(HTTP_TIMEOUT_1).get();
			
			// The attribute selector compares the whole class string, so a div with the same
			// classes in another order or with extra classes does not match. The method returns
			// false only in this case.
			Element eDiv = doc.select("div[class=left_720 img_border]").first();
			if(eDiv == null)
			{
			    return false;
			}
			
			Iterator<Element> itTbl = eDiv.select("table").iterator();
			if(itTbl.hasNext())
			{
			    Element etTbl = itTbl.next();
			    
			    Iterator<Element> itTr = etTbl.select("tr").iterator();
			    // A table with no rows makes this next() throw; the catch then returns true with
			    // an empty list.
			    itTr.next();//title
			    
			    while(itTr.hasNext())
                {
    			    Element etTab = itTr.next();
    			    // jsoup's select includes the element it is called on, so select("tr").first()
    			    // is the row itself and this reads the row's first cell.
    			    Element eDivTarget = etTab.select("tr").first().select("td").first();

    			    if(eDivTarget != null)
                    {
                        String strTmp = eDivTarget.text();
                        m_listProv.add(strTmp);
                    }
			    }
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
	
	
	/**
	 * Unwraps a JSONP response: the fixed callback prefix is removed, the last two characters are
	 * dropped and a closing brace is added back. For a body P({"school":[]}) with P the prefix,
	 * this gives {"school":[]}) then {"school":[] and finally {"school":[]}. The method always
	 * returns false. An empty body (getRequest's answer to a failure) makes substring(0, -2)
	 * throw StringIndexOutOfBoundsException, which is caught like a JSON error and leaves the
	 * list empty.
	 */
	public boolean getMajorScoreJson(String strUrl)
	{
	    m_listMajorScore.clear();
	    
	    try
        {
        	//strip the JSONP wrapper
        	String strContent = getRequest(strUrl,"","utf-8").replace("jQuery18301374721445608884_1401872671010(","");
        	// Removing the prefix leaves the payload followed by ")" and the closing brace taken
        	// with it; the brace is added back on the next step.
        	strContent = strContent.substring(0, strContent.length()-2);
        	
        	strContent = strContent + "}";
        	
    		JSONObject jsonObject = new JSONObject(strContent);
    		JSONArray jsonItems =  jsonObject.getJSONArray("school");
    		
    		for(int i = 0; i < jsonItems.length(); i++)
            {
    		    JSONObject j_major = (JSONObject)jsonItems.opt(i);
    		    
    		    CollegeMajorScoreBase item = new CollegeMajorScoreBase();
    		    // getString throws when a key is missing, which ends the loop in the catch with
    		    // the earlier items kept.
    		    item.m_strMajorType = j_major.getString("specialtyname");
    		    item.m_strAvg = j_major.getString("var_score");
    		    item.m_strMax = j_major.getString("max");
    		    item.m_pici = j_major.getString("batch");
    		    
    		    m_listMajorScore.add(item);
            }
        }
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
        
       return false;
	}
	
	/**
	 * Clears m_listMajorScore, GETs strUrl and parses the first table with id tableList, if there
	 * is one. The method always returns true.
	 */
	public boolean getMajorScore(String strUrl)
	{
	    m_listMajorScore.clear();
	    
		try
		{
			Document doc = Jsoup.connect(strUrl).timeout(HTTP_TIMEOUT_1).get();
			Iterator<Element> itTbl = doc.select("table[id=tableList]").iterator();
			if(itTbl.hasNext())
			{
			    Element ettable = itTbl.next();
			    getProvMajorScoreItem(ettable);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return true;
	}
	/**
	 * Skips the first row as a title. Each later row fills type from cell one, average from cell
	 * three, maximum from cell four and batch from cell seven. Rows with fewer cells give items
	 * with later fields unset, and every row after the title is appended.
	 */
	public boolean getProvMajorScoreItem(Element ettable)
	{
	    Iterator<Element> itTr = ettable.select("tr").iterator();
	    if(itTr.hasNext())
	    {
	        //the tilte
	        itTr.next();
	    }
	    while(itTr.hasNext())
	    {
	        CollegeMajorScoreBase item = new CollegeMajorScoreBase();
    	    Element etTr = itTr.next();
			Iterator<Element> ittd = etTr.select("td").iterator();

	    	if(ittd.hasNext())
	    	{
	    		Element ettd = ittd.next();
	    		item.m_strMajorType = ettd.text();
	    	}
	    	if(ittd.hasNext())
	    	{
	    		//skipped column
	    		ittd.next();
			}
	    	if(ittd.hasNext())
	    	{
	    		Element ettd = ittd.next();
	    		item.m_strAvg = ettd.text();
			}
	    	if(ittd.hasNext())
	    	{
	    		Element ettd = ittd.next();
	    	    item.m_strMax = ettd.text();
			}
	    	if(ittd.hasNext())
	    	{
	    		//skipped column
	    		ittd.next();
			}
	    	if(ittd.hasNext())
	    	{
	    		//skipped column
	    		ittd.next();
			}
	    	if(ittd.hasNext())
	    	{
	    		Element ettd = ittd.next();
	    		item.m_pici = ettd.text();
			}
	    	m_listMajorScore.add(item);
	    }
	    
	    return true;
	    
	}
	
	

	/**
	 * Sends a GET with a 30-second connection timeout. It returns the body decoded with encode on
	 * status 200, and "" on any other status or any exception, so callers cannot tell a failure
	 * from an empty body.
	 */
	public String getRequest(String url,String jsonString,String encode)
    {
		DefaultHttpClient httpClient = new DefaultHttpClient(); 
		HttpGet httpReqest = new HttpGet( url);
        String strRet = "";
        	
        try 
        {	
        	HttpParams httpParams = new BasicHttpParams();
    	    httpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, HTTP_TIMEOUT_1);
    	    httpClient.setParams(httpParams);
    	    
            HttpResponse resp = httpClient.execute(httpReqest); 
             
            
            if(resp.getStatusLine().getStatusCode()!=200) 
            {
                strRet = "";
            }
            else 
            {
            	strRet = EntityUtils.toString(resp.getEntity(),encode); 
            }

		}  
        catch(Exception e) 
        {
			
		}
		
        return strRet;
	
    }

}
