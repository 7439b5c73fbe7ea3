/*
 * Plain holder for one enrollment-plan row, with the year as an int and the other fields as
 * strings.
 */
package comm;

public class CollegeJihuaBase {
	public int 		m_nYear;
	public String 	m_strType;
	public String 	m_strMajorName;
	public String 	m_xuezhi;
	public String 	m_count;
	public String 	m_WL;
	public String	m_level;
	public String 	m_strDingxing;
}
