/*
 * Single college lookup by name, plus a paged keyword search: call CollegeSearch first, then
 * CollegeSearch_HasNext and CollegeSearch_GetNext.
 */
package net.misatro.datainterface;

import comm.collegeBase;

import java.util.List;

public interface SearchCollege {
	public collegeBase getCollegeByName(String strName);
	//本函数作为“同步”函数，直接处理并返回
	public List<collegeBase> CollegeSearch(Object objParam); //根据指定的关键字，查询对应关键字的大学名录
	public boolean CollegeSearch_HasNext(); //判断是否还有下一页数据
	public List<collegeBase> CollegeSearch_GetNext(); //获取下一页数据
}
