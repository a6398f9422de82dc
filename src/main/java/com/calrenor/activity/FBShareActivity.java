/*
 * Shares to Facebook for the game and reports the outcome through reportResult. The "action" extra
 * picks the mode: 1 shares the image file named by the "bitmaps" extra, 2 lets the user pick an
 * image in PictureListActivity first, and any other value shares a link. The image modes first ask
 * for storage permission, and the result is handled in onActivityResult under request code 1.
 * Every path then sends message 1 to ShareHandler, which makes sure a Facebook login is present
 * before startShare opens the ShareDialog. Errors and cancellations report a status and then call
 * close.
 */
package com.calrenor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.calrenor.GoldSdk;
import com.calrenor.base.utils.FacebookLogin;
import com.calrenor.base.utils.SdkCallbacks;
import com.calrenor.base.utils.SdkGlobals;
import com.calrenor.base.utils.SdkUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * FB分享
 * 1.分享文字；
 *      
 * 2.Chose本地图；
 *      Chose -》分享；
 * 3.分享本地图；
 */
public class FBShareActivity extends BaseActivity {
    private static final String TAG = "SdkShareActivity";
    /**
     * Share mode read from the "action" extra; it defaults to 0, a link share.
     */
    private int action = 0;
    private FacebookLogin facebookHelper;
    /** FB分享信息 */
    private String imagePath ;
    private String link = "";

    private ShareDialog shareDialog;
    private Bitmap bitmap;

    private ShareHandler handler;

    /**
     * Holds the page only weakly, so a pending delayed message does not keep a finished page
     * alive. Message 1 runs the login check and the share; message 2 closes the page.
     */
    public static final class ShareHandler extends Handler {
        private WeakReference<FBShareActivity> activityRef;

        public ShareHandler(FBShareActivity activity) {
            this.activityRef = new WeakReference<FBShareActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            FBShareActivity activity = activityRef.get();
            // If the page has already been collected, the message is dropped.
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    // 是否登录FaceBook
                    if (activity.facebookHelper == null) {
                        activity.facebookHelper = new FacebookLogin();
                    }
                    // The login listener is static, so the newest share screen replaces any
                    // earlier one; onDestroy clears it.
                    FacebookLogin.listener = activity.new FbLoginCallback(activity);
                    // The login counts only when a token exists, has not expired, and grants both
                    // public_profile and email. Otherwise FacebookLogin.login runs, and
                    // FbLoginCallback resumes the share or closes the page.
                    boolean isLogin = AccessToken.getCurrentAccessToken() != null
                            && !AccessToken.getCurrentAccessToken().isExpired()
                            && AccessToken.getCurrentAccessToken().getPermissions() != null
                            && AccessToken.getCurrentAccessToken().getPermissions()
                                    .containsAll(Arrays.asList("public_profile", "email"));

                    if (isLogin) {
                        activity.startShare();
                    } else {
                        FacebookLogin.login(activity);
                    }
                    break;
                case 2:
                    activity.close();
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_share);
        handler = new ShareHandler(this);
        facebookHelper = new FacebookLogin();
        Intent intent = getIntent();
        if(intent!=null){
            action = intent.getIntExtra("action", 0);
            // 接收的图片路径
            if(intent.getExtras()!=null && intent.getExtras().get("bitmaps")!=null )
                imagePath = (String) intent.getExtras().get("bitmaps");
            // An empty or missing "link" extra falls back to the string resource looked up by the
            // name sdk_facebook_app_link.
            link = intent.getStringExtra("link") ;

            if(TextUtils.isEmpty(link))
                link = getString(SdkUtils.getResourceIdByName("string", "sdk_facebook_app_link"));
        }
        if(shareDialog==null){
            shareDialog = new ShareDialog(this);
            // The dialog reports on the shared callbackManager, which receives results through
            // FacebookLogin.onActivityResult further down.
            shareDialog.registerCallback(FacebookLogin.callbackManager, new FacebookShareCallback(this));
        }
        if(action == 1 || action == 2){
            // Only the image modes need storage access; the link mode skips the check.
            GoldSdk.checkPermissions(this,1,Manifest.permission.WRITE_EXTERNAL_STORAGE,getString(R.string.sdk_permissions_storage));
        }else {
            // The link mode goes straight to the login check, after a 300 ms delay.
            handler.sendEmptyMessageDelayed(1, 300);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries the result of the storage permission check.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                SdkUtils.logDebug(TAG, "存储权限验证通过");
                if (action == 1) {
                    boolean isImg = false;
                    // The path must name an existing file. The text after its last dot is
                    // compared, lowercased, with the first column of the table; the second column
                    // is not read. For example, "/sdcard/a.PNG" gives "png" and matches. A path
                    // with no dot gives index -1 + 1 = 0, so the whole path is compared.
                    if (!TextUtils.isEmpty(imagePath) && new File(imagePath).isFile()) {
                        String[][] fileTypes = new String[][]{
                                new String[]{"bmp", "0"},
                                new String[]{"dib", "1"},
                                new String[]{"gif", "2"},
                                new String[]{"jfif", "3"},
                                new String[]{"jpe", "4"},
                                new String[]{"jpeg", "5"},
                                new String[]{"jpg", "6"},
                                new String[]{"png", "7"},
                                new String[]{"tif", "8"},
                                new String[]{"tiff", "9"},
                                new String[]{"ico", "10"}
                        };
                        //获取文件的后缀名
                        String fileType = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length());
                        for (int i = 0; i < fileTypes.length; i++) {
                            // 忽略大小写
                            if (fileTypes[i][0].equals(fileType.toLowerCase())) {
                                isImg = true;
                                break;
                            }
                        }
                    }
                    if (!isImg) {
                        SdkUtils.logDebug(TAG, "图片地址不合法");
                        reportResult(0, "传递的图片格式不正确，支持 png、jpg等常规格式");
                        close();
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else if (action == 2) {
	                // In mode 2, the user picks an image first; the chosen path comes back under
	                // request code 10.
	                Intent intent=new Intent();
	                intent.setClass(this, PictureListActivity.class);
	                intent.putExtra("source", "SdkShareActivity");
	                startActivityForResult(intent,10);
                }
            } else {
                reportResult(0, "用户未授权存取权限");
                close();
            }
        }
        if(10 == requestCode){
            // Missing result data or an empty "bitmaps" path counts as a user cancel, status 2.
            if(data==null || TextUtils.isEmpty(data.getStringExtra("bitmaps")) ){
                reportResult(2, "用户取消操作");
                close();
            }else {
                imagePath = data.getStringExtra("bitmaps");
                handler.sendEmptyMessage(1);
            }
        }else {
            // Every request code other than 10, including 1, is also passed to FacebookLogin, so
            // login and share dialog results reach the callbackManager.
            if(facebookHelper!=null){
                FacebookLogin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        facebookHelper = null;
        // The static login listener is this screen's own; it lets go of it here.
        if (FacebookLogin.listener instanceof FbLoginCallback)
            FacebookLogin.listener = null;
        // Frees the bitmap that startShare decoded from imagePath.
        if(bitmap!=null)
            bitmap.recycle();
        super.onDestroy();
    }

	/**
	 * The loading overlay stays up while the dialog shows; only the failure paths here call close.
	 * Image modes need a non-null path and the installed package com.facebook.katana; the file is
	 * decoded into the bitmap field and shared as a user-generated photo.
	 */
	private void startShare(){
		showLoading(true);

        if (action == 1 || action == 2) {
            if (imagePath == null) {
                SdkUtils.logError(TAG, "Don't image , don't share");
                reportResult(0, "图片地址不能为空");
                close();
            } else {

                if (SdkUtils.isPackageInstalled(this, "com.facebook.katana")) {

	                bitmap = BitmapFactory.decodeFile(imagePath);
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).setUserGenerated(true).build();
                    SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                    if (ShareDialog.canShow(SharePhotoContent.class)) {
                        shareDialog.show(content);
                    } else {
                        SdkUtils.logError(TAG, "没有安装FB，无法分享图片");
                        reportResult(0, "分享图片必须安装FB客户端");
                        close();
                    }

                } else {
	                SdkUtils.logDebug(TAG, "没有安装FB，无法分享图片");
	                SdkUtils.showToast(this, R.string.sdk_share_notapp);
	                reportResult(0, "分享图片必须安装FB客户端");
	                close();
                }

            }
        } else {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            // An empty link leaves the content URL unset, and the dialog still opens.
            if (!TextUtils.isEmpty(link)) {
                builder.setContentUrl(Uri.parse(link));
            }
            ShareLinkContent content = builder.build();
            // Uses AUTOMATIC mode when the dialog can show link content, and FEED mode otherwise.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            } else {
                shareDialog.show(content, ShareDialog.Mode.FEED);
            }
        }

	}
	/**
	 * Hides the overlay before finishing, since showLoading no longer acts after onDestroy.
	 */
	final void close() {
		showLoading(false);
		finish();
	}
	// 回调CP
	final void reportResult(int status, String message) {
		if (SdkGlobals.sdkInterface != null) {
			SdkGlobals.sdkInterface.fbShareCallback(status, action == 0 ? 2 : 1, message);
            SdkCallbacks.notifyFbShare(action == 0 ? 2 : 1, status, message);
		} else {
			SdkUtils.logError(TAG, "SDKInterface 未初始化，无法回调fbRequestCallback。");
		}
	}

	/**
	 * Facebook 授权登录回调
	 */
	public final class FbLoginCallback implements FacebookLogin.FacebookListener {
        /**
         * The cancel and error paths report through this outer reference and close through
         * activityRef.
         */
        private FBShareActivity outer = FBShareActivity.this;
		private WeakReference<FBShareActivity> activityRef;
	    FbLoginCallback(FBShareActivity activity){
	    	activityRef = new WeakReference<FBShareActivity>(activity);
	    }
	    @Override
	    public final void onSuccess() {
	    	// A successful login resumes the share that the login check interrupted.
	    	activityRef.get().startShare();
		}
	    @Override
	    public final void onCancel() {
	    	SdkUtils.logDebug(TAG, "============FB login onCancel()");
	    	outer.reportResult(2, "用户取消登录操作，不能分享");
	    	activityRef.get().close();
	    }
	    
	    @Override
	    public final void onError(FacebookException exception) {
	    	SdkUtils.logDebug(TAG, exception.getMessage() + "============FB login onError()");
	    	outer.reportResult(0, "用户登录失败，不能分享");
			activityRef.get().close();
	    }
	     
	    /**
	     * Returns the lowercase hex MD5 of the string's bytes in the platform's default charset.
	     * Each byte gives two digits, so bytes below 0x10 get a leading zero: 0x0a becomes "0a",
	     * never "a". If MD5 is unavailable, the result is "". FeedbackActivity uses it for its
	     * request sign.
	     */
	    public final static String md5(String string) {
	        byte[] hash;
	        String hex = "";
	        try {
	            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
	            StringBuffer hexString = new StringBuffer();
	            for (int i = 0; i < hash.length; i++) {
	                if ((0xFF & hash[i]) < 0x10) {
	                    hexString.append("0" + Integer.toHexString((0xFF & hash[i])));
	                } else {
	                    hexString.append(Integer.toHexString(0xFF & hash[i]));
	                }
	            }
	            hex = hexString.toString();
	        } catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	        }
	        return hex;
	    }
	}
}
