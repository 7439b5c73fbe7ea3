/*
 * Fixed-result source for three interfaces. The image URL is always empty and the name lookup
 * gives a blank collegeBase. Both searches give fresh empty lists and report no further pages.
 */
package net.misatro.datasource;

import android.graphics.drawable.Drawable;

import comm.MajorScoreLineBase;
import comm.collegeBase;
import comm.comfunc;

import java.util.ArrayList;
import java.util.List;

import net.misatro.datainterface.GetCollegeImg;
import net.misatro.datainterface.SearchCollege;
import net.misatro.datainterface.SearchMajorScoreLine;

//新浪数据获取类
public class DataSourceSina implements GetCollegeImg, SearchCollege, SearchMajorScoreLine {
	
	public DataSourceSina() {
	}

	//以下GetCollegeImgUrl仅作为占位函数使用
	@Override
	public String GetCollegeImgUrl(String Name) {
		// Always empty, so GetCollegeImg always asks comfunc to load from an empty URL.
		return "";
	}
	
	@Override
	public Drawable GetCollegeImg(String Name) {
		// What an empty URL yields is decided by comfunc.LoadImageFromWebOperations.
		Drawable m_dr_img = comfunc.LoadImageFromWebOperations(GetCollegeImgUrl(Name));
		return m_dr_img;
	}

	@Override
	public collegeBase getCollegeByName(String strName) {
		// Never null: a fresh record with null strings and false flags, whatever name is passed
		// in.
		collegeBase college = new collegeBase();
		return college;
	}

	@Override
	public List<collegeBase> CollegeSearch(Object objParam) {
		List<collegeBase> listData = new ArrayList<collegeBase>();		
		return listData;
	}

	@Override
	public boolean CollegeSearch_HasNext() {
		// Always false, so a caller's paging loop stops after the first page.
		return false;
	}

	@Override
	public List<collegeBase> CollegeSearch_GetNext() {
		List<collegeBase> listData = new ArrayList<collegeBase>();		
		return listData;
	}

	@Override
	public List<MajorScoreLineBase> MajorScoreLineSearch(Object objParam) {
		List<MajorScoreLineBase> listData = new ArrayList<MajorScoreLineBase>();		
		return listData;
	}

	@Override
	public boolean MajorScoreLineSearch_HasNext() {
		return false;
	}

	@Override
	public List<MajorScoreLineBase> MajorScoreLineSearch_GetNext() {
		List<MajorScoreLineBase> listData = new ArrayList<MajorScoreLineBase>();		
		return listData;
	}
}
