/*
 * Static helpers that percent-encode a string's bytes in GB2312 or UTF-8 for query values, and
 * load a Drawable from the stream of a URL.
 */
package comm;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

/**
 * Helpers shared by the screens: query values as percent-encoded bytes, and images from the web.
 */
public class comfunc {

	//每个字节写成 %XX, 如 "是" -> %CA%C7
	public static String Gb2312ToHexString(String str)
	{
		return BytesToHexString(str, "GB2312");
	}

	public static String Utf8ToHexString(String str)
	{
		return BytesToHexString(str, "UTF-8");
	}

	private static String BytesToHexString(String str, String charset)
	{
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : str.getBytes(charset)) {
				// Masking with 0xff turns a negative Java byte into 0 to 255, so byte -54 prints
				// as %CA with two digits; %% in the format gives the literal percent sign.
				sb.append(String.format("%%%02X", b & 0xff));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	//网络图片; 地址无效或读取失败时返回 null
	public static Drawable LoadImageFromWebOperations(String url)
	{
		try {
			InputStream is = new URL(url).openStream();
			Drawable d = Drawable.createFromStream(is, "src");
			is.close();
			return d;
		} catch (Exception e) {
			return null;
		}
	}
}
