/*
 * Activity showing the share layout: its button wraps a plain-text ACTION_SEND intent carrying
 * share_content in a chooser titled with the share string, and the return button just finishes the
 * activity.
 */
package net.misatro.gaokaosearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Shares a short text about the app through the apps the system offers.
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
	}

	public void onToShareClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
		startActivity(Intent.createChooser(intent, getString(R.string.share)));
	}

	public void OnReturnBtnClick(View v) {
		this.finish();
	}
}
