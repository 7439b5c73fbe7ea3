/*
 * Contract for fetching a college's brief description by its name.
 */
package net.misatro.datainterface;

public interface GetCollegeBrief {
	//根据院校名称获取院校的简介，当没有获取到的时候，返回空字符串
	public String GetBrief(String strCollegeName);
}
