package comm;

/**
 * One admission record; every number, year included, is kept as a string.
 */
public class ScoreLineBase {
	public String	m_strYear;//录取时间
	public String	m_strLuqu;//录取数量
	public String	m_strToudang;//投档线
	public String	m_strMin;//最低分
	public String	m_strMax;//最高分
	public String	m_strAvg;//平均分
	public String	m_strPici;//批次
}
