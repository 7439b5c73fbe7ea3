/*
 * Paged search of major score lines by criteria: MajorScoreLineSearch returns the first page, and
 * MajorScoreLineSearch_GetNext returns each later one.
 */
package net.misatro.datainterface;

import comm.MajorScoreLineBase;

import java.util.List;

public interface SearchMajorScoreLine {
	//根据条件检索专业分数线
	public List<MajorScoreLineBase> MajorScoreLineSearch(Object objParam);
	public boolean MajorScoreLineSearch_HasNext(); //判断是否还有下一页数据
	public List<MajorScoreLineBase> MajorScoreLineSearch_GetNext(); //获取下一页数据
}
