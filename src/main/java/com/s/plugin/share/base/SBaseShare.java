/*
 * Base share handler that keeps one share request in its fields and reports the result. The
 * expected call order is init, which stores the activity, social id and params, then doShare,
 * which copies the content map into fields and sets the has-flags. Helper getters then turn the
 * image or thumbnail into a Bitmap from in-memory data, a local file or a URL, scaled on request.
 * Finally doShareSuccess or doShareFailure passes the result to the SIShareFinal component and
 * clears every field, recycling the stored bitmaps.
 */
package com.s.plugin.share.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.normevel.model.ErrorInfo;
import com.s.sdk.component.ComponentManager;
import com.s.core.common.SDataCenter;
import com.sdk.core.plugin.share.SIShareFinal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SBaseShare implements SIShareFinal {
    /**
     * Stays -1 until init runs and is sent as the string "socialId" in every callback, so an
     * uninitialised handler reports "-1".
     */
    public int social = -1;
    /**
     * Set as the last step of doShare and sent back as "toSocialId".
     */
    public int toSocial = -1;
    protected Activity activity;
    protected JSONObject params;

    /**
     * The has-flags are set only by doShare, from non-null, non-empty values, and are set back to
     * false by release.
     */
    protected boolean hasText = false;
    protected boolean hasImage = false;
    protected boolean hasThumbImage = false;
    protected boolean hasVideo = false;
    protected boolean hasLinkURL = false;
    protected String shareTitle;
    protected String shareText;
    protected String shareDescription;
    protected Bitmap shareImageData;
    protected String shareImageURL;
    protected String shareImageLocalPath;
    protected String shareVideoPath;
    /**
     * Null when the "systemSharePackage" entry is missing or is not a List, because castList
     * returns null in that case.
     */
    protected List<String> shareSystemPackage;
    protected Bitmap shareThumbImageData;
    protected String shareThumbImageURL;
    protected String shareThumbImageLocalPath;
    protected String shareLinkURL;
    protected String shareExtend;

    /**
     * Created on the first showProgressDialog call and reused for later downloads.
     */
    private ProgressDialog progressDialog;

    public boolean init(Activity activity, int social, JSONObject params) {
        this.activity = activity;
        this.social = social;
        this.params = params;
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Keys that are missing give null fields, and a value of the wrong type throws
     * ClassCastException. This method only stores the content and flags and never calls back by
     * itself.
     */
    public void doShare(Map<String, Object> content, int toSocial) {
        shareTitle = (String) content.get("title");
        shareText = (String) content.get("text");
        shareDescription = (String) content.get("description");
        shareImageData = (Bitmap) content.get("imageData");
        shareImageURL = (String) content.get("imageURL");
        shareImageLocalPath = (String) content.get("imageLocalPath");
        shareVideoPath = (String) content.get("videoLocalPath");
        shareSystemPackage = castList(content.get("systemSharePackage"), String.class);
        shareThumbImageData = (Bitmap) content.get("thumbImageData");
        shareThumbImageURL = (String) content.get("thumbImageURL");
        shareThumbImageLocalPath = (String) content.get("thumbImageLocalPath");
        shareLinkURL = (String) content.get("linkURL");
        shareExtend = (String) content.get("extend");
        hasText = (shareText != null && shareText.length() > 0);
        hasImage = false;
        // An image counts if any one source is present: a bitmap with bytes, a non-empty local
        // path or a non-empty URL.
        if (shareImageData != null && shareImageData.getByteCount() > 0) {
            hasImage = true;
        } else if (shareImageLocalPath != null && shareImageLocalPath.length() > 0) {
            hasImage = true;
        } else if (shareImageURL != null && shareImageURL.length() > 0) {
            hasImage = true;
        }
        hasThumbImage = false;
        if (shareThumbImageData != null && shareThumbImageData.getByteCount() > 0) {
            hasThumbImage = true;
        } else if (shareThumbImageLocalPath != null && shareThumbImageLocalPath.length() > 0) {
            hasThumbImage = true;
        } else if (shareThumbImageURL != null && shareThumbImageURL.length() > 0) {
            hasThumbImage = true;
        }
        hasVideo = (shareVideoPath != null && shareVideoPath.length() > 0);
        hasLinkURL = (shareLinkURL != null && shareLinkURL.length() > 0);
        this.toSocial = toSocial;
    }

    /**
     * Video, title, description or a thumbnail alone do not make the content valid; there must be
     * text, an image or a link.
     */
    protected boolean isValidContents() {
        return hasText || hasImage || hasLinkURL;
    }

    /**
     * Any non-List, including null, gives null. Otherwise a new list is built, null elements pass
     * through, and an element of another type makes clazz.cast throw ClassCastException.
     */
    private <T> List<T> castList(Object obj, Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        if (obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
            return result;
        }
        return null;
    }

    protected void doShareSuccess(Map<String, String> propertyMap) {
        // Result code 0 means success. release runs after callback because callback still reads
        // shareExtend and the ids.
        callback(0, propertyMap);
        release();
    }

    protected void doShareFailure(ErrorInfo error) {
        // Result code 1 means failure. A null error still produces a callback, with only the id
        // entries in the map.
        callback(1, error != null ? error.getPropertys() : null);
        release();
    }

    /**
     * Adds entries to the map it is given instead of copying it, so a caller's map gains socialId,
     * toSocialId, and also extend and debug when they apply.
     */
    private void callback(int errCode, Map<String, String> propertyMap) {
        if (propertyMap == null) {
            propertyMap = new HashMap<>();
        }
        propertyMap.put("socialId", "" + social);
        propertyMap.put("toSocialId", "" + toSocial);
        if (shareExtend != null) {
            propertyMap.put("extend", shareExtend);
        }
        if (SDataCenter.getInstance().isDebug()) {
            propertyMap.put("debug", "1");
        }
        // The result goes to whichever component is registered for SIShareFinal, not back to this
        // object.
        ComponentManager.getInstance().getComponent(SIShareFinal.class)._callback(errCode, propertyMap);
    }

    /**
     * Only bitmaps held in the data fields are recycled, so a Bitmap returned earlier from those
     * fields cannot be drawn after success or failure. Bitmaps decoded from a path or downloaded
     * are not kept in fields and are left alone.
     */
    private void release() {
        shareTitle = null;
        shareText = null;
        shareDescription = null;
        if (shareImageData != null) {
            shareImageData.recycle();
            shareImageData = null;
        }
        shareImageURL = null;
        shareImageLocalPath = null;
        shareVideoPath = null;
        shareSystemPackage = null;
        if (shareThumbImageData != null) {
            shareThumbImageData.recycle();
            shareThumbImageData = null;
        }
        shareThumbImageURL = null;
        shareThumbImageLocalPath = null;
        shareLinkURL = null;
        shareExtend = null;

        hasText = false;
        hasImage = false;
        hasThumbImage = false;
        hasVideo = false;
        hasLinkURL = false;
    }

    protected byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    private void showProgressDialog(String message) {
        // Any dialog already showing is cancelled first, and the same instance then shows the new
        // message.
        dismissProgressDialog();
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        // With both cancel options off, the user cannot close the dialog by touch or the back key;
        // only dismissProgressDialog closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Runs synchronously on the calling thread. Returns null when the download fails (on the UI
     * thread the network is refused) or the data is undecodable, and the dialog is closed in both
     * cases.
     */
    protected Bitmap downloadImage(String imageURL) {
        Bitmap bitmap = null;
        showProgressDialog("图片处理中···");
        try {
            URL url = new URL(imageURL);
            URLConnection connection = url.openConnection();
            connection.connect();
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }

        dismissProgressDialog();
        return bitmap;
    }

    /**
     * Size in KB for getScaledBitmap: 32 allows 32 * 1024 * 4 = 131072 bytes.
     */
    private final int DEFAULT_THUMB_IMAGE_SIZE = 32;

    /**
     * Thumbnail sources are tried in the order data, path, URL. With no thumbnail, the main image
     * is used, shrunk to fit DEFAULT_THUMB_IMAGE_SIZE. A URL source blocks while it downloads.
     */
    protected Bitmap getShareThumbImageBitmap() {
        if (hasThumbImage) {
            if (shareThumbImageData != null) {
                return shareThumbImageData;
            } else if (shareThumbImageLocalPath != null && shareThumbImageLocalPath.length() > 0) {
                return BitmapFactory.decodeFile(shareThumbImageLocalPath);
            } else if (shareThumbImageURL != null && shareThumbImageURL.length() > 0) {
                return downloadImage(shareThumbImageURL);
            }
        } else if (hasImage) {
            return getShareImageBitmap(DEFAULT_THUMB_IMAGE_SIZE);
        }
        return null;
    }

    protected Bitmap getShareThumbImageBitmap(int sizeValue) {
        // A null bitmap from the getter passes through as null, because getScaledBitmap returns
        // null for null.
        return getScaledBitmap(getShareThumbImageBitmap(), sizeValue);
    }

    /**
     * Returns shareImageData itself rather than a copy, so release later recycles it.
     */
    protected Bitmap getShareImageBitmap() {
        if (hasImage) {
            if (shareImageData != null) {
                return shareImageData;
            } else if (shareImageLocalPath != null && shareImageLocalPath.length() > 0) {
                return BitmapFactory.decodeFile(shareImageLocalPath);
            } else if (shareImageURL != null && shareImageURL.length() > 0) {
                return downloadImage(shareImageURL);
            }
        }
        return null;
    }

    protected Bitmap getShareImageBitmap(int sizeValue) {
        return getScaledBitmap(getShareImageBitmap(), sizeValue);
    }

    // Shrinks the bitmap by 10% steps until it fits within sizeValue KB (4 bytes per pixel)
    protected Bitmap getScaledBitmap(Bitmap target, int sizeValue) {
        if (target == null) {
            return null;
        }
        // For example, a 200x200 ARGB_8888 bitmap is 800 * 200 = 160000 bytes, which is over the
        // 131072-byte limit for sizeValue 32.
        int size = target.getRowBytes() * target.getHeight();
        if (size <= sizeValue * 1024 * 4) {
            return target;
        } else {
            int width = target.getWidth();
            int height = target.getHeight();
            Bitmap data = null;

            // Continuing the example, one pass gives 180x180, which is 720 * 180 = 129600 bytes,
            // so the loop stops and returns that bitmap.
            while (size > sizeValue * 1024 * 4) {
                if (data != null) {
                    data.recycle();
                    data = null;
                }
                // The compound assignment truncates back to int. Each try scales from the original
                // target, and the previous too-large try is recycled first.
                width *= 0.9f;
                height *= 0.9f;
                data = Bitmap.createScaledBitmap(target, width, height, true);
                size = data.getRowBytes() * data.getHeight();
            }
            // The scaled result is a new bitmap. The original target is not recycled here, so the
            // caller still holds it.
            return data;
        }
    }
}
