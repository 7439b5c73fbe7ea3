/*
 * Declares four argument-less search methods; each body is empty and does nothing.
 */
package net.misatro.edudb;

public class EduDBAdvancedSearch {

	public void getCollegeList_byFilter() {
	}
	
	public void getCollegeList_byScore() {
	}
	
	public void getCollegeMajorList() {
	}
	
	public void getCollegeMajorScoreHistory() {
	}
}
