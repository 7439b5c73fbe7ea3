package comm;

import android.graphics.drawable.Drawable;

/**
 * Holds both the image URL and the loaded Drawable; m_dr_img stays null until an image is loaded.
 */
public class ShcicollegeBase {
	public String m_strName;	//名称
	public String m_addr;	//地址
	public String m_tel;		//电话
	public String m_strArea;	//所在地区
	public String m_strProperty;//属性 ex: 公办
	public String m_img_url;	//图片URL
	public Drawable m_dr_img;	//图片
	public String m_strType;	//院校类型 ex: 综合
	public String m_strJieshao;	//简介
	public String m_website;	//官网链接
	public String m_strID;	//院校身份标识
	public String m_belong;	//属于
	public boolean	m_is985;
	public boolean	m_is211;
	public boolean	m_isYan;
	public int		m_shciCollegeID; //用于访问数据库的ID
	/**
	 * Flags start false, and m_shciCollegeID keeps Java's default 0 until it is set.
	 */
	public ShcicollegeBase() {
		m_is985 = false;
		m_is211 = false;
		m_isYan = false;
	}
}
