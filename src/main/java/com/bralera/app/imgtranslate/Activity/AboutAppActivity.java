/*
 * Shows the app's version and a close button, and may show one banner ad below them. onCreate
 * wires the views and the ad loader first, then fills in the version text, then asks for a banner.
 * The banner arrives through a chain of callbacks. A load produces a list of ads, and one of them
 * is picked. The picked ad is rendered, and only a successful render places its view in
 * bannerContainer. The chosen ad is kept in expressAd so onDestroy can release it.
 */
package com.bralera.app.imgtranslate.Activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bralera.app.imgtranslate.R;
import com.bralera.app.imgtranslate.util.AdSdkInitializer;
import com.bralera.app.imgtranslate.util.AppUtils;

import java.util.List;
import java.util.Random;

public class AboutAppActivity extends Activity implements OnClickListener{
	private TextView versionText = null;
	private ImageView closeButton = null;
	private static final String TAG = "AboutAppActivity";


	private FrameLayout bannerContainer;
	private TTAdNative adNative;
	/**
	 * Set only inside the load callback, so it stays null when no banner was requested or none
	 * arrived.
	 */
	private TTNativeExpressAd expressAd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutapp);

		// Must run before showVersion and loadBannerAd, because both use the views and the
		// adNative that it assigns.
		initViews();
		showVersion();
		// The banner is requested only when AppUtils.isVendorRestricted allows it. Otherwise the
		// container stays as laid out.
		if (AppUtils.isVendorRestricted())
		{
			loadBannerAd();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the cases where the request was never made, failed, or returned an
		// empty list.
		if (null != expressAd) {
			expressAd.destroy();
		}
	}


	private void loadBannerAd() {
		// Clears whatever the layout or an earlier banner left, so a later failure leaves the
		// container empty.
		bannerContainer.removeAllViews();

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("CSJ_BANNER_CODE_ID")
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(640, 0)
				.setImageAcceptedSize(640, 320)
				.build();
		// Only one ad is asked for, sized 640 wide, with images at 640x320.
		adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.e(TAG, "load error : " + code + ", " + message);
				bannerContainer.removeAllViews();
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// A null or empty result keeps the container empty and leaves expressAd unset.
				if (ads == null || ads.size() == 0) {
					return;
				}
				int size = ads.size();
				Random rnd = new Random();
				// nextInt(size) gives an index from 0 to size-1. With one ad, as requested, it is
				// always 0; with three it would be 0, 1 or 2.
				int index = rnd.nextInt(size);
				expressAd = ads.get(index);

				expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						Log.i(TAG, "广告被点击");
					}

					@Override
					public void onAdShow(View view, int type) {
						Log.i(TAG, "广告展示");
					}

					@Override
					public void onRenderFail(View view, String msg, int code) {
						android.util.Log.e("ExpressView", "render fail ");
					}

					@Override
					public void onRenderSuccess(View view, float width, float height) {
						// The view is added only after rendering succeeds, not at load time. A
						// failed render therefore shows nothing.
						bannerContainer.removeAllViews();
						bannerContainer.addView(view);
					}
				});
				//dislike设置
				expressAd.setDislikeCallback(AboutAppActivity.this, new TTAdDislike.DislikeInteractionCallback() {
					@Override
					public void onShow() {

					}

					@Override
					public void onSelected(int position, String value, boolean enforce) {
						// Any dislike choice removes the banner; cancelling only logs.
						bannerContainer.removeAllViews();
					}

					@Override
					public void onCancel() {
						Log.i(TAG, "点击取消");
					}
				});

				// Download progress callbacks are attached only for ads whose interaction type is
				// a download. Here they only log.
				if (expressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD)
				{
					expressAd.setDownloadListener(new TTAppDownloadListener() {
						@Override
						public void onIdle() {
							Log.i(TAG, "点击开始下载");
						}

						@Override
						public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
						}

						@Override
						public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
							Log.i(TAG, "下载暂停，点击继续");
						}

						@Override
						public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
							Log.i(TAG, "下载失败，点击重新下载");
						}

						@Override
						public void onDownloadFinished(long totalBytes, String fileName, String appName) {
							Log.i(TAG, "点击安装");
						}

						@Override
						public void onInstalled(String fileName, String appName) {
							Log.i(TAG, "安装完成，点击图片打开");
						}
					});
				}
				// Render is called last, after the interaction, dislike and download listeners are
				// attached, so its outcome reaches onRenderSuccess or onRenderFail above.
				expressAd.render();
			}
		});
	}


	/**
	 * Looks up this app's own package with flags 0 and returns its versionName.
	 */
	private String getVersionName() {
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(),0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}
	
	private void showVersion(){
		String version = getVersionName();
		Log.i(TAG,"version is "+version);
		// A version name of "1.2" is shown as "V1.2".
		versionText.setText("V"+version);
	}
	private void initViews() {
		versionText = findViewById(R.id.versionText);
		closeButton = findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);


		bannerContainer = findViewById(R.id.banner_container);
		// Takes the ad manager from AdSdkInitializer, so that manager must be ready before this
		// screen opens.
		adNative = AdSdkInitializer.getTtAdManager().createAdNative(this);

	}

	@Override
	public void onClick(View view) {
		// The close button is the only view registered with this listener.
		if(view.getId() == R.id.closeButton){
			finish();
		}
	}
}
