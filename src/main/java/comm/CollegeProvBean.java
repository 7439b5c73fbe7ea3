/*
 * Bean for one college row, with name, area and id kept private behind getters and setters. The
 * three constants hold the same text as the college_info column names that SQLiteHelper creates.
 */
package comm;

public class CollegeProvBean {
	public static final String COLLEGE_NAME = "college_name";
	public static final String COLLEGE_AREA = "college_area";
	public static final String COLLEGE_ID = "college_id";
	
	private String college_name;
	private String college_area;
	private String college_id;
	
	public String getId() {
		return college_id;
	}
	public void setId(String id) {
		this.college_id = id;
	}
	public String getArea() {
		return college_area;
	}
	public void setArea(String Area) {
		this.college_area = Area;
	}
	public String getName() {
		return college_name;
	}
	public void setName(String Name) {
		this.college_name = Name;
	}
}
