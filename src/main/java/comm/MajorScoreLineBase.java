package comm;

/**
 * All values, year and scores included, are strings and may be null.
 */
public class MajorScoreLineBase {
	public String 	m_strProv;//省份
	public String 	m_strYear;//年份
	public String 	m_strIndex;//专业索引
	public String 	m_strCollege;//院校名称
	public String 	m_strMajorName;//专业名称
	public String 	m_strMax;//最高分
	public String	m_strAvg;//平均分
	public String	m_strWL;//文理科
	public String	m_strPici;//录取批次
}
