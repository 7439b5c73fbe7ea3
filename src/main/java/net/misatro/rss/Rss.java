package net.misatro.rss;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * API for the Rss content provider
 */
public class Rss
{
	/**
	 * Provider authority; CONTENT_URI embeds the same string, so the two must change together.
	 */
	public static final String MyRssUri = "com.geolo.android.db.Rss";

	//No one should construct an instance of Rss
	private Rss() {}

	/**
	 * RssDataBase table
	 */
	public static final class RssDataBase 
				implements BaseColumns
	{
		//No one should construct an instance of RssDataBase
		private RssDataBase() {}
		
		/**
		 * The content:// style url for this table.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://com.geolo.android.db.Rss/RssDataBase");
		
		/**
		 * The MIME type of {@link #CONTENT_URI} providing a directory of multiple entries.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.geolo.rss";
		
		/**
		 * The MIME type of {@link #CONTENT_URI} providing a single entry.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.geolo.rss";
		
		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = "modified DESC";

	    /**
		 * various column
		 * <P>Type: TEXT</P>
		 */
		public static final String TITLE= "title";
		/**
		 * Column names are the literal strings used in queries; _ID comes from BaseColumns.
		 */
		public static final String XML_PATH= "xmlPath";
	}
}
