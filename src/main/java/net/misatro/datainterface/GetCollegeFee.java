/*
 * Contract for fetching a college's fee text by its name.
 */
package net.misatro.datainterface;

public interface GetCollegeFee {
	//根据院校名称获取收费信息
	public String GetCollegeFee(String strCollegeName);
}
