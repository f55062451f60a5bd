/*
 * Lets the user switch personalized and programmatic ad recommendation on or off. The choice is
 * stored through GlobalPrefs and passed to KsAdSDK. onCreate only paints the switch from the
 * stored value. onSwitch reads that value again on each tap, flips the SDK flags, the switch image
 * and the stored value, and shows a toast.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.settings.GlobalPrefs;
import com.kwad.sdk.api.KsAdSDK;

public class AdSettingActivity extends Activity {
	private ImageButton switchButton = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adsetting);
		switchButton = findViewById(R.id.switchButton);
		// Only the switch image is set here. The SDK flags are not touched until the user taps.
		boolean status = GlobalPrefs.getAdSetting(this);
		if(status){
			switchButton.setBackgroundResource(R.drawable.switchon);
		}else{
			switchButton.setBackgroundResource(R.drawable.switchoff);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();	
	}

	public void onGoBack(View view) {
		finish();
	}
	public void onSwitch(View view) {
		// The stored value, not the image, decides the direction. Stored true leads to the off
		// image, both flags false and false stored.
		boolean status = GlobalPrefs.getAdSetting(this);
		if(status){
			switchButton.setBackgroundResource(R.drawable.switchoff);
			KsAdSDK.setPersonalRecommend(false);
			KsAdSDK.setProgrammaticRecommend(false);
			Toast.makeText(this, "已关闭", Toast.LENGTH_SHORT).show();
			// Writing the new value last means the next tap reads it and flips back.
			GlobalPrefs.setAdSetting(this, false);
		}else{
			switchButton.setBackgroundResource(R.drawable.switchon);
			KsAdSDK.setPersonalRecommend(true);
			KsAdSDK.setProgrammaticRecommend(true);
			Toast.makeText(this, "已开启", Toast.LENGTH_SHORT).show();
			GlobalPrefs.setAdSetting(this, true);
		}
	}
}
