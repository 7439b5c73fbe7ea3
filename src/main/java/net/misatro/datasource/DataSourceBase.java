/*
 * Abstract base for a data source that holds feature flags and paging state, with 20 rows a page
 * and no further pages by default. Its abstract methods are package-private, so only subclasses
 * inside net.misatro.datasource can implement them.
 */
package net.misatro.datasource;

import comm.collegeBase;

import java.util.List;

public abstract class DataSourceBase {
	
	private boolean m_bCollegeSearchAble = false; //本接口是否支持根据关键字查询大学
	private boolean m_bCollegeImgAble = false; //本接口是否支持获取大学图像
	private boolean m_bCollege = false; //本接口是否获取大学列表
	private int		m_nPageSize = 20;	//指定按页分页时，每页显示的记录条数
	private boolean m_bHasMore = false;//指示是否还可以获取下一页数据
	
	abstract boolean Init(Object ojbParam); //初始化，使用传入的对象作为初始化的参数
	abstract List<collegeBase>	CollegeSearch(int nPageNum, String strPageSize); //根据指定的关键字，查询对应关键字的大学名录
}
