/*
 * Plain holder for one college's fee data, with its fields set directly.
 */
package comm;

public class CollegeFeeBase {
	public String m_strName;
	public String m_strProv;
	public String m_strType;
	public String m_strFeeInfo;
	public String m_strFeeDetail;
	public String m_strFeeUrl;
}
