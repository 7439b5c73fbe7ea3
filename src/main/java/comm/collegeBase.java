/*
 * College record that Android can pass between components as a Parcelable. writeToParcel writes
 * the fields in a fixed order, and the private Parcel constructor, reached through CREATOR, reads
 * them back in that same order. A new field must therefore go at the same place in both. Booleans
 * travel as ints, 1 for true and 0 for false.
 */
package comm;

import android.os.Parcel;
import android.os.Parcelable;

public class collegeBase implements Parcelable {
	public String m_strName;	//名称
	public String m_strArea;	//所在地区
	public String m_strType;	//院校类型（综合/艺术/师范/理工...）
	public boolean	m_is985;
	public boolean	m_is211;
	public boolean	m_isYan;	//是否研究生院
	public String m_strProperty;//属性（公办/民办/其它）
	public String m_belong;	//属于
	public String m_addr;	//地址
	public String m_tel;		//电话
	public String m_website;
	/**
	 * Never written to or read from a Parcel, so a copy rebuilt through CREATOR has this false.
	 */
	public boolean m_favorite; //用于表示是否是“收藏”，默认false
	
	public collegeBase() {
		m_strName = null;
		m_strArea = null;
		m_strType = null;
		m_strProperty = null;
		m_is985	= false;
		m_is211	= false;
		m_isYan	= false;
		m_favorite = false;
		m_belong = null;
		m_addr = null;
		m_tel = null;
		m_website = null;
	}
	
	private collegeBase(Parcel in) {
		m_strName 		= in.readString();
		m_strArea 		= in.readString();
		m_strType 		= in.readString();
		m_strProperty	= in.readString();
		// Any nonzero int reads as true, which matches the 1 that writeToParcel writes.
		m_is985			= in.readInt() == 0 ? false : true;
		m_is211			= in.readInt() == 0 ? false : true;
		m_isYan			= in.readInt() == 0 ? false : true;
		m_belong		= in.readString();
		m_addr			= in.readString();
		m_tel			= in.readString();
		m_website		= in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(m_strName);
		out.writeString(m_strArea);
		out.writeString(m_strType);
		out.writeString(m_strProperty);
		out.writeInt(m_is985 ? 1 : 0);
		out.writeInt(m_is211 ? 1 : 0);
		out.writeInt(m_isYan ? 1 : 0);
		out.writeString(m_belong);
		out.writeString(m_addr);
		out.writeString(m_tel);
		out.writeString(m_website);
	}

    public static final Parcelable.Creator<collegeBase> CREATOR
            = new Parcelable.Creator<collegeBase>() {
        public collegeBase createFromParcel(Parcel in) {
            return new collegeBase(in);
        }

        public collegeBase[] newArray(int size) {
            return new collegeBase[size];
        }
    };	
}
