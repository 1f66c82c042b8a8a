/*
 * Holds the content of a share request. setContent reads the same map keys as the base share
 * handler into fields for text, image, thumbnail and link, and works out presence checks for them.
 * init records only the social id, and the activity-result and new-intent hooks do nothing.
 */
package com.s.plugin.share.content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sdk.core.plugin.share.SIShareFinal;

import java.util.Map;

import org.json.JSONObject;

public class ShareContent implements SIShareFinal{

	public int social = -1;

	protected String text;
	protected Bitmap imageData;
	protected String imageURL;
	protected String imageLocalPath;
	protected Bitmap thumbImageData;
	protected String thumbImageURL;
	protected String thumbImageLocalPath;
	protected String linkURL;

	/**
	 * Missing keys leave the fields null, and a value of the wrong type throws ClassCastException.
	 * toSocial is not stored.
	 */
	public void setContent(Map<String, Object> content, int toSocial) {
		String title = (String) content.get("title");
		text = (String) content.get("text");
		String description = (String) content.get("description");

		imageData = (Bitmap) content.get("imageData");
		imageURL = (String) content.get("imageURL");
		imageLocalPath = (String) content.get("imageLocalPath");
		thumbImageData = (Bitmap) content.get("thumbImageData");
		thumbImageURL = (String) content.get("thumbImageURL");
		thumbImageLocalPath = (String) content.get("thumbImageLocalPath");
		linkURL = (String) content.get("linkURL");
		String extend = (String) content.get("extend");

		boolean hasText = (text != null && text.length() > 0);
		boolean hasImage = false;
		if (imageData != null && imageData.getByteCount() > 0) {
			hasImage = true;
		} else if (imageLocalPath != null && imageLocalPath.length() > 0) {
			hasImage = true;
		} else if (imageURL != null && imageURL.length() > 0) {
			hasImage = true;
		}
		boolean hasThumbImage = false;
		if (thumbImageData != null && thumbImageData.getByteCount() > 0) {
			hasThumbImage = true;
		} else if (thumbImageLocalPath != null && thumbImageLocalPath.length() > 0) {
			hasThumbImage = true;
		} else if (thumbImageURL != null && thumbImageURL.length() > 0) {
			hasThumbImage = true;
		}
		boolean hasLinkURL = (linkURL != null && linkURL.length() > 0);
	}

	/**
	 * The activity and params are not kept; only the social id is recorded, and the result is
	 * always true.
	 */
	public boolean init(Activity activity, int social, JSONObject params) {
		this.social = social;
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}
}
