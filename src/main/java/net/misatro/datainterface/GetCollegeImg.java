/*
 * Contract for a college's logo, given either as its URL or as a loaded Drawable.
 */
package net.misatro.datainterface;

import android.graphics.drawable.Drawable;

public interface GetCollegeImg {
	//根据院校名称获取院校LOGO
	public String  		GetCollegeImgUrl(String strCollegeName); //获取图片的URL 如获取不到，返回空
	public Drawable		GetCollegeImg(String strCollegeName); //获取图片本身
}
