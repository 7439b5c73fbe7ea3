/*
 * Holds a college name, three year strings and a list of score rows. The constructor makes m_score
 * start as an empty list rather than null.
 */
package comm;

import java.util.ArrayList;
import java.util.List;

public class ScoreForCollegeBase {
	public String	m_strCollegeName;
	public String	m_strYear1;
	public String	m_strYear2;
	public String	m_strYear3;
	public List<ScoreLineBase> m_score;
	
	public ScoreForCollegeBase() {
		m_score = new ArrayList<ScoreLineBase>();
	}
}
