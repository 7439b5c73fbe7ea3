/*
 * Paged lookup of colleges that match a score query: the first page comes from GetCollegeByScore,
 * then HasNext and GetNext give the rest.
 */
package net.misatro.datainterface;

import comm.ScoreLineBase;

import java.util.List;

public interface GetCollegeByScore {
	//根据分数省份等信息，获取对应的大学名录
	public List<ScoreLineBase> GetCollegeByScore(Object objParam);
	public boolean HasNext(); //判断是否还有下一页数据
	public List<ScoreLineBase> GetNext(); //获取下一页数据
}
