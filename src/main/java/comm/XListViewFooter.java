/*
 * Switches a list footer between three looks by setting visibilities on views inflated from
 * xlistview_footer: hidden, showing the more button, or showing the progress bar. The constructor
 * must run first, since every state method uses the views it looks up.
 */
package comm;

import net.misatro.gaokaosearch.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Footer of a result list: hidden, a "more" button (normal), or a progress bar (loading).
 * The button calls the activity's OnMoreClick(View) through android:onClick in the layout.
 */
public class XListViewFooter extends LinearLayout {
	/**
	 * Outer view that holds both the progress bar and the button; its visibility alone decides
	 * whether the footer shows at all.
	 */
	private View mContentView;
	private View mProgressBar;
	private View mMoreButton;

	public XListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
		mContentView = findViewById(R.id.xlistview_footer_content);
		mProgressBar = findViewById(R.id.xlistview_footer_progressbar);
		mMoreButton = findViewById(R.id.xlistview_footer_btn_more);
	}

	/**
	 * Hides only the outer view, so the progress bar and button keep their last state; normal() or
	 * loading() sets both again when the footer is shown.
	 */
	public void hide() {
		mContentView.setVisibility(View.GONE);
	}

	public void normal() {
		mContentView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		mMoreButton.setVisibility(View.VISIBLE);
	}

	public void loading() {
		mContentView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mMoreButton.setVisibility(View.GONE);
	}
}
