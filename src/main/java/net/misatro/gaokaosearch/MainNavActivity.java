/*
 * Main screen activity built on NavCollege's setup: after the parent's onCreate it shows navframe,
 * whose vpager group holds the college menu and the more page as its first two children.
 * Bottom-bar handlers either flip which of those children is visible or start a separate activity.
 * The more entries all open MoreView, passing a title, a content text and a type as extras.
 */
package net.misatro.gaokaosearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Main screen: the college menu (NavCollege) and the "more" page share one frame, switched by the
 * bottom bar; favourites, news and settings open as screens of their own.
 */
public class MainNavActivity extends NavCollege {
	private ViewGroup mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent's setup runs first; setContentView after it makes navframe the layout that is
		// shown.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navframe);
		mPager = (ViewGroup) findViewById(R.id.vpager);
	}

	//0 高校菜单, 1 更多
	private void showPage(int index) {
		// Shows exactly one of vpager's first two children, which must exist; any index other than
		// 0 or 1 hides both.
		mPager.getChildAt(0).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		mPager.getChildAt(1).setVisibility(index == 1 ? View.VISIBLE : View.GONE);
	}

	public void onTabCollegeClick(View v) {
		showPage(0);
	}

	public void onTabMoreClick(View v) {
		showPage(1);
	}

	public void onTabFavoriteClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, CollegeFavorite.class);
		startActivity(intent);
	}

	public void onTabNewsClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, WebNews.class);
		startActivity(intent);
	}

	public void onMoreDataClick(View v) {
		showMore(R.string.more_data_title, R.string.more_data_content, 0);
	}

	public void onMoreAboutClick(View v) {
		showMore(R.string.more_aboutus_title, R.string.more_aboutus_content, 1);
	}

	//Type 2 显示二维码
	public void onMoreContactClick(View v) {
		showMore(R.string.more_contactus_title, R.string.more_contactus_content, 2);
	}

	public void onFeedbackClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, FeedBackActivity.class);
		startActivity(intent);
	}

	/**
	 * title and content are string resource ids resolved here, so MoreView receives the texts
	 * themselves; type is 0, 1 or 2 from the handlers above.
	 */
	private void showMore(int title, int content, int type) {
		Intent intent = new Intent();
		intent.setClass(this, MoreView.class);
		intent.putExtra("Title", getString(title));
		intent.putExtra("Content", getString(content));
		intent.putExtra("Type", type);
		startActivity(intent);
	}
}
