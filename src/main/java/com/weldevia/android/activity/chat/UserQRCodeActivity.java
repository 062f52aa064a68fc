/*
 * Shows the current user's QR code with their cover picture. onCreate binds the views and sets the
 * title. It then builds the code from a fixed base URL followed by the encrypted user ID,
 * URL-encoded twice, rendered at 250dp. Any failure in encrypting, encoding or rendering is
 * printed and skipped, which leaves the QR view empty. The cover still loads after such a failure.
 */
package com.weldevia.android.activity.chat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseActivity;
import com.weldevia.android.utils.DensityUtils;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.utils.zxing.ZxinUtils;
import com.weldevia.crypto.CryptoUtil;

import java.net.URLEncoder;

public class UserQRCodeActivity extends BaseActivity {

	@Bind(R.id.textview_title)
	TextView textView_tilte;

	@Bind(R.id.imageview_usercode_usercover)
	ImageView usercover;

	private void initUserCover() {
		// Loads the user's cover without blocking. The listener shows the app icon while loading
		// and after a cancel or failure, and sets the loaded bitmap only on completion.
		ImageLoader.getInstance().displayImage(PreferenceManager.getUserCover(), usercover, CommonsUtil.getDisplayImageOptions(R.drawable.default_contacts01), new ImageLoadingListener() {

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				usercover.setImageResource(R.drawable.icon);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				usercover.setImageBitmap(loadedImage);

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				usercover.setImageResource(R.drawable.icon);
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				usercover.setImageResource(R.drawable.icon);

			}
		});
	}

	@OnClick(R.id.button_back)
	void back() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userqrcode);
		ButterKnife.bind(this);
		textView_tilte.setText(getString(R.string.scan_mycode));

		// One catch covers the encoding's checked exception and anything thrown by the encryption
		// or QR rendering.
		try {
			String url = "http://www.qrcode.example/c/";
			String encodingString = CryptoUtil.encrypt(String.valueOf(PreferenceManager.getUserID()));
			// 加密后的用户ID经两次URL编码后拼到地址末尾
			url += URLEncoder.encode(URLEncoder.encode(encodingString, "utf-8"), "utf-8");
			// The 250dp size is converted to pixels so the code appears at the same physical size
			// on screens of any density.
			Bitmap bitmap = ZxinUtils.createQRCode(url, DensityUtils.dpToPx(this, 250.0F));
			ImageView QRCodeImageview = ButterKnife.findById(this, R.id.imageview_userqrcode);
			QRCodeImageview.setImageBitmap(bitmap);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Kept outside the try block so the cover image loads even when building the QR code
		// fails.
		initUserCover();

	}

}
