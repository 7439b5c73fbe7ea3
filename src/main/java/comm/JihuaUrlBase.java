/*
 * Plain holder that pairs a year and an area with a plan URL.
 */
package comm;

public class JihuaUrlBase {
	public int m_Year;
	public String m_strUrl; 
	public String m_strArea; //来源地区，如安徽/贵州/......
}
