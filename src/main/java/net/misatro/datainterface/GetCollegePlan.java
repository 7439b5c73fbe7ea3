/*
 * Paged lookup of enrollment plans: GetCollegePlan returns the first page, and GetNext returns
 * each later one.
 */
package net.misatro.datainterface;

import comm.CollegePlanBase;

import java.util.List;

public interface GetCollegePlan {
	//根据学校名称获取招生计划
	public List<CollegePlanBase> GetCollegePlan(Object objParam);
	public boolean HasNext(); //判断是否还有下一页数据
	public List<CollegePlanBase> GetNext(); //获取下一页数据
}
