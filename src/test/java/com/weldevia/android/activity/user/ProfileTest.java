/*
 * Covers the profile screen reached from the Me tab. Picking a picture is played through
 * ShadowActivity: the pick result leads the screen to ask for a crop, and the crop's bitmap is
 * uploaded, stored as the user's cover and shown. The account-code screen refuses a code another
 * user holds, then saves a free one that the profile shows with its button disabled.
 */
package com.weldevia.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The profile's cover picture and account code. */
public class ProfileTest extends BackendTest {

	@Test
	public void aChosenPictureIsCroppedUploadedAndShown() throws Exception {
		Store.User me = Me.signIn("13800000001");
		Activity profile = Me.open(R.id.user_userinfo_layout);
		profile.findViewById(R.id.setting_headerview).performClick();
		ShadowActivity shadow = shadowOf(profile);
		// The next intent started for a result; receiveResult delivers a reply to the profile's
		// onActivityResult.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answering the pick with an image URI is what makes the profile ask for the crop.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// A 250×250 all-red bitmap stands as the crop's result in the "data" extra.
		Bitmap picture = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));

		ImageView cover = profile.findViewById(R.id.user_usercover);
		// Waits both for the upload to set me.cover and for the image view to show a 250-wide
		// bitmap, since these happen at different times.
		Host.waitUntil(() -> !me.cover.isEmpty() && cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 250);
		assertTrue(me.cover.startsWith("http://"));
		Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
		assertEquals(250, shown.getWidth());
		// The middle pixel being strongly red shows that the cropped picture itself is displayed.
		assertTrue(Color.red(shown.getPixel(125, 125)) > 200 && Color.green(shown.getPixel(125, 125)) < 50);
	}

	@Test
	public void theAccountCodeIsSetOnceAndShown() throws Exception {
		Store.User me = Me.signIn("13800000001");
		// Another user holds "taken"; typing "Taken" is still refused, so the check ignores letter
		// case.
		Backend.store().addUser("13800000002", "secret2").weldeviaCode = "taken";
		ActivityController<NewUserInfoActivity> screen = Robolectric.buildActivity(NewUserInfoActivity.class,
				Me.tap(R.id.user_userinfo_layout)).setup();
		NewUserInfoActivity profile = screen.get();
		profile.findViewById(R.id.userinfo_shuxincode_button).performClick();
		screen.pause();
		SXIDSettingActivity setting = (SXIDSettingActivity) Host.next();
		EditText code = setting.findViewById(R.id.edittext_sxid);
		code.setText("Taken");
		setting.findViewById(R.id.button_sxid_save).performClick();
		assertTrue(Me.tip(setting, R.string.sxid_taken));
		assertFalse(setting.isFinishing());

		code.setText("alice88");
		setting.findViewById(R.id.button_sxid_save).performClick();
		Host.waitUntil(setting::isFinishing);
		assertEquals("alice88", me.weldeviaCode);
		// The flag becomes 1 once a code is set, and the profile then disables the button so it
		// can't be set again.
		assertEquals(1, me.weldeviaCodeFlag);
		screen.resume();
		assertEquals("alice88", ((TextView) profile.findViewById(R.id.userinfo_shuxincode_textview)).getText().toString());
		assertFalse(profile.findViewById(R.id.userinfo_shuxincode_button).isEnabled());
	}
}
