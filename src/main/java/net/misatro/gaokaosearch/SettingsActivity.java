/*
 * Edits the user's saved score, province and type in the settingsinfo preferences and links to the
 * favourites list. onCreate restores the spinners and the score field from the stored values, and
 * OnSettingsClick writes them back. The province and type positions are kept as 1-based strings,
 * the form that ScoreForCollege also reads.
 */
package net.misatro.gaokaosearch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends Activity {
	private Spinner province_spinner;
	private ArrayAdapter<CharSequence> province_adapter;
	private Spinner wl_spinner;
	private ArrayAdapter<CharSequence> wl_adapter;
	private EditText et_score;
	SharedPreferences sp=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);
		
		sp = this.getSharedPreferences("settingsinfo", MODE_PRIVATE);

		et_score=(EditText)findViewById(R.id.et_score);
		
		// province
		province_spinner = (Spinner) findViewById(R.id.sp_prov);
		province_spinner.setPrompt("请选择省份");
		province_adapter = ArrayAdapter.createFromResource(this,
			R.array.province_item, android.R.layout.simple_spinner_item);
		province_adapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province_spinner.setAdapter(province_adapter);
		
		// wl
		wl_spinner = (Spinner) findViewById(R.id.sp_wl);
		wl_spinner.setPrompt("请选择考生类型");
		wl_adapter = ArrayAdapter.createFromResource(this,
			R.array.wl_type_item, android.R.layout.simple_spinner_item);
		wl_adapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		wl_spinner.setAdapter(wl_adapter);

		String strProv=sp.getString("myprov", "1");
		// Positions are stored 1-based, so one is subtracted for the spinner index. Before anything
		// was saved, "1" is taken, as Appstart stores.
		int nprov=Integer.parseInt(strProv)-1;
		province_spinner.setSelection(nprov);
		String strWl=sp.getString("mywl", "1");
		int nwl=Integer.parseInt(strWl)-1;
		wl_spinner.setSelection(nwl);
		
		String strScore=sp.getString("myscore", null);
		// With no saved score, null is passed and the field shows empty.
		et_score.setText(strScore);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("个人设置");
		MobclickAgent.onResume(this);
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("个人设置");
		MobclickAgent.onPause(this);
		
		super.onPause();
	}

	/**
	 * Stores each choice twice, as a 1-based position string and as its label text; for example,
	 * the third province gives myprov "3". commit writes before returning.
	 */
	public void OnSettingsClick(View v){
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("myscore", et_score.getText().toString());
		editor.putString("myprov", ""+(province_spinner.getSelectedItemPosition()+1));
		editor.putString("mywl", ""+(wl_spinner.getSelectedItemPosition()+1));
		editor.putString("myprov_str", province_spinner.getSelectedItem().toString());
		editor.putString("mywl_str", wl_spinner.getSelectedItem().toString());
		editor.commit();
	}
	
	/**
	 * Opens CollegeFavorite on top of this screen; changes not yet saved with OnSettingsClick are
	 * not written.
	 */
	public void onFavoriteClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, CollegeFavorite.class);
		startActivity(intent);
	}
}
