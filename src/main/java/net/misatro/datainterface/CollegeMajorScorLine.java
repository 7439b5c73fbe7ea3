/*
 * Paged lookup of a college's major score lines: the search call returns the first page, and
 * GetNext returns each later one.
 */
package net.misatro.datainterface;

import comm.MajorScoreLineBase;

import java.util.List;

public interface CollegeMajorScorLine {
	public List<MajorScoreLineBase> CollegeMajorScoreLineSearch(Object objParam); //查询院校的专业分数线
	public boolean HasNext(); //判断是否还有下一页数据
	public List<MajorScoreLineBase> GetNext(); //获取下一页数据
}
