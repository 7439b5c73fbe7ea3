/*
 * Name and id lookups for colleges, majors and provinces; each method returns a fixed value, an
 * empty string for names and -1 for ids.
 */
package net.misatro.edudb;

public class CommNameId {
	
	public String getCollegeName(int collegeId) {
		return "";
	}
	
	public int getCollegeId(String collegeName) {
		return -1;
	}
	
	public String getMajorName(int majorId) {
		return "";
	}
	
	public int getMajorId(String majorName) {
		return -1;
	}
	
	public String getProvName(int provId) {
		return "";
	}
	
	public int getProvId(String provName) {
		return -1;
	}
}
