package comm;

/**
 * Province score line; the minimum score is a string, so parse it before comparing.
 */
public class ProvScoreLineBase {
	public String m_strPici;	//批次
	public String m_strYear; 	//分数线年份
	public String m_strMin; 	//最低分
	public String m_strMemo; 	//备注：用作扩展
	public String m_strWl;	//文理科
}
