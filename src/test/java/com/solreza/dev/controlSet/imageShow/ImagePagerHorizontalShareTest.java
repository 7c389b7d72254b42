/*
 * Builds the horizontal gallery from parallel url, title and content lists with a start index of
 * 1, presses share and picks the chooser's first item. It then reads the newest share parameters
 * recorded by that platform. The checks show that the title, text and image address all come from
 * the shown index, and that HTML tags are stripped from the title and text.
 */
package com.solreza.dev.controlSet.imageShow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.solreza.dev.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import support.StandIn;

/** Sharing the image shown in the gallery, opened as IntentCommon.imageBrowerTwo opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerHorizontalShareTest {

	@Test
	public void shareHandsTheShownImagesTitleTextAndAddressToThePickedPlatform() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerHorizontalActivity.class);
		intent.putExtra("h_image_urls", list("https://www.img.example/a.jpg", "https://www.img.example/b.jpg"));
		intent.putExtra("h_image_titles", list("<b>校园一角</b>", "图书馆"));
		intent.putExtra("h_image_contents", list("春天", "<i>新馆</i>开放"));
		// Index 1 selects the second entry of each list. The expected share is therefore the
		// second title, the second content without its tags, and the second address.
		intent.putExtra("h_image_index", 1);
		ImagePagerHorizontalActivity gallery = Robolectric.buildActivity(ImagePagerHorizontalActivity.class, intent).setup().get();

		gallery.findViewById(R.id.decorationcase_detail_share).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("掌上大学", shadowOf(chooser).getTitle().toString());
		shadowOf(chooser).clickOnItem(0); // 微信好友
		// Gives the share time to reach the platform before its recorded shares are read.
		StandIn.idle(100);

		List<Platform.ShareParams> shared = ShareSDK.getPlatform(gallery, Wechat.NAME).getShared();
		// The newest share is the last element, so any earlier shares in the same run do not
		// affect the check.
		Platform.ShareParams sp = shared.get(shared.size() - 1);
		assertEquals("图书馆", sp.getTitle());
		assertEquals("新馆开放", sp.getText());
		assertEquals("https://www.img.example/b.jpg", sp.getImageUrl());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Wraps the arguments in an ArrayList, the Serializable type in which the gallery's list
	 * extras are put.
	 */
	private static ArrayList<String> list(String... s) {
		return new ArrayList<String>(Arrays.asList(s));
	}
}
