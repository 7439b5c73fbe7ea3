/*
 * Plain holder for one score row: a major type plus max, average and m_pici strings.
 */
package comm;

public class CollegeMajorScoreBase {
	public String	m_strMajorType; //专业类型
	public String	m_strMax;
	public String	m_strAvg;
	public String	m_pici;
}
