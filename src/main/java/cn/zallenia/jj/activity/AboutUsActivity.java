/*
 * Shows an "about us" screen. The title bar gets a transparent background and a visible back area
 * that closes the activity. onCreate then fills five text views: the installed package's version
 * name, and the phone, email, Chinese and English company names from string resources.
 */
package cn.zallenia.jj.activity;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zallenia.jj.R;

public class AboutUsActivity extends BaseActivity{
	private TextView versionText;	
	private TextView mobileText;
	private TextView emailText;
	private TextView companyText;
	private TextView companyEnglishText;

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("关于我们");
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutUsActivity.this.finish();
			}
		});
		
		titleLayout.setBackgroundColor(Color.TRANSPARENT);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		versionText=(TextView)findViewById(R.id.version);
		mobileText=(TextView)findViewById(R.id.mobile);
		emailText=(TextView)findViewById(R.id.emial);
		companyText=(TextView)findViewById(R.id.company);
		companyEnglishText=(TextView)findViewById(R.id.company_english);
		// Stays empty if the package lookup throws, so the label then shows only the "Android版本:"
		// prefix.
		String versionName="";
		try {
			String packname = this.getPackageName();
			versionName = this.getPackageManager().getPackageInfo(packname, 0).versionName;
			
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		versionText.setText("Android版本:"+versionName);
		mobileText.setText("电话:"+getString(R.string.company_mobile));
		emailText.setText("邮箱:"+getString(R.string.company_email));
		companyText.setText(getString(R.string.company_name));
		companyEnglishText.setText(getString(R.string.company_name_English));
	}

	
	
}
