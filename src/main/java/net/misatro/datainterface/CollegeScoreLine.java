/*
 * Paged lookup of college score lines: GetCollegeScoreLine gives the first page, and GetNext gives
 * later ones.
 */
package net.misatro.datainterface;

import comm.ScoreLineBase;

import java.util.List;

public interface CollegeScoreLine {
	public List<ScoreLineBase> GetCollegeScoreLine(Object objParam);

	public boolean HasNext(); //判断是否还有下一页数据
	public List<ScoreLineBase> GetNext(); //获取下一页数据	
}
