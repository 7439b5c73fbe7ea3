/*
 * Paged search of province score lines: ProvinceScoreLineSearch gives the first page, and GetNext
 * gives each later one.
 */
package net.misatro.datainterface;

import comm.ProvScoreLineBase;

import java.util.List;

public interface SearchProvinceScoreLine {
	//根据参数关键字，查询对应省份的分数线
	public List<ProvScoreLineBase> ProvinceScoreLineSearch(Object ojbParam);
	public boolean	HasNext(); //判断是否还有下一页数据
	public List<ProvScoreLineBase> GetNext(); //获取下一页数据
}
