/*
 * Shows the user's avatar in a pager, lets the user replace it with a camera or album photo, and
 * saves the shown page to the gallery. initViewData fills the pager from the "images" extra and
 * then calls requestAvatar. The server's reply (request code 1) replaces that list with the
 * current avatar URL. A long press on a page calls showProgress, and createProgressView builds the
 * source sheet. A chosen image is uploaded under request code 0, and that reply triggers
 * requestAvatar again, so the pager follows the server. imagePaths is shared with the adapter and
 * is changed in place, then the adapter is set again.
 */
package com.callerix.cloudclassroom.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.adapter.ImagePagerAdapter;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.ActivityStarter;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.StringUtils;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom.view.ActionSheetDialog;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xutils.http.RequestParams;

public class UploadAvatarActivity extends BasePhotoActivity {
	@Bind(R.id.viewPager)
	ViewPager	      	viewPager;
	@Bind(R.id.tv_right)
	TextView 			tvRight;
	@Bind(R.id.rl_right)
	RelativeLayout 		rlRight;
	@Bind(R.id.img_right)
	ImageView 			imgRight;

	private ImagePagerAdapter adapter;
	private ArrayList<String> imagePaths;
	/**
	 * These match the sheet's item order in createProgressView: 0 is camera and 1 is album. Index
	 * 2, cancel, matches no case and only closes the sheet.
	 */
	private final int cameraIndex = 0, albumIndex = 1;

	@Override
	public void initViewData() {
		Intent i = getIntent();
		imgRight.setVisibility(View.GONE);
		rlRight.setVisibility(View.VISIBLE);
		tvRight.setText("保存");
		// The adapter keeps this same list, which is why onResult can clear and refill it rather
		// than building a new adapter.
		imagePaths = i.getStringArrayListExtra("images");
		adapter = new ImagePagerAdapter(imagePaths);
		adapter.setPhotoClickListener(new ImagePagerAdapter.OnPhotoClickListener() {
			@Override
			public boolean onItemLongClick(int position) {
				// long press opens the photo source sheet
				showProgress();
				return true;
			}

			@Override
			public void onItemClick(int position) {

			}
		});
		viewPager.setAdapter(adapter);
		// The server's answer arrives in onResult as request code 1 and replaces whatever path the
		// intent supplied.
		requestAvatar();
	}

	/**
	 * Wraps the single path in a one-element list under "images", the key initViewData reads.
	 */
	public static ActivityStarter.ActivityStarterBuilder addImageToIntent(ActivityStarter.ActivityStarterBuilder builder, String path) {
		Intent i = builder.getIntent();
		ArrayList<String> list = new ArrayList<>();
		list.add(path);
		i.putStringArrayListExtra("images", list);
		return builder;
	}

	void saveCurrentImage() {
		Toast.makeText(this, "保存中...", Toast.LENGTH_SHORT).show();
		// findViewWithTag(i) boxes i to an Integer and matches by equals, so this works only if
		// the adapter tags each page's view with its Integer position.
		ImageView imageView = findImageView(viewPager.getCurrentItem());
		if (imageView != null) {
			// getDrawingCache() returns the cache that is not auto-scaled, which the second call
			// builds. The bitmap is the image as currently displayed, not the source file.
			imageView.buildDrawingCache(true);
			imageView.buildDrawingCache();
			Bitmap bitmap = imageView.getDrawingCache();
			try {
				saveBitmap(bitmap);
				// Returning here skips the failure toast. A missing page view, a null cache bitmap
				// or an IOException all reach the toast below.
				return;
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}
		Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
	}

	ImageView findImageView(int i) {
		View view = viewPager.findViewWithTag(i);
		if (view != null) {
			return (ImageView) view.findViewById(R.id.img_touch);
		}
		return null;
	}


	/**
	 * 保存bitmap到本地
	 */
	void saveBitmap(Bitmap bitmap) throws IOException {
		String picName = System.currentTimeMillis() + ".png";
		String dirStr = "DCIM/" + getString(R.string.app_name);
		File dir = new File(Environment.getExternalStorageDirectory(), dirStr);
		// The result of mkdirs is ignored; if the folder can't be made, the FileOutputStream
		// constructor throws and saveCurrentImage reports failure.
		if (!dir.exists())
			dir.mkdirs();

		File file = new File(dir, picName);
		FileOutputStream fOut = new FileOutputStream(file);
		// The finally block closes the stream even when compress or flush throws, and the
		// exception still reaches the caller.
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
		} finally {
			fOut.close();
		}

		//下面的代码是刷新图库的
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
		sendBroadcast(intent);
		Toast.makeText(this, "已保存至：" + file, Toast.LENGTH_SHORT).show();
	}

	@OnClick({R.id.rl_left, R.id.rl_right})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.rl_left:
				finish();
				break;
			case R.id.rl_right:
				saveCurrentImage();
				break;
		}
	}

	@Override
	public ActionSheetDialog createProgressView() {
		return ActionSheetDialog.create(this, getContentView())
				.setItems(new ActionSheetDialog.ActionSheetItem[]{
						ActionSheetDialog.ActionSheetItem.create(this).setTitle(getString(R.string.select_photo_item_paizhao)),
						ActionSheetDialog.ActionSheetItem.create(this).setTitle(getString(R.string.select_photo_item_xiangce)),
						ActionSheetDialog.ActionSheetItem.create(this).setTitle(getString(R.string.select_photo_item_quxiao)),
				}, new ActionSheetDialog.ActionSheetListener() {
					@Override
					public void onItemClick(ActionSheetDialog.ActionSheetItem item) {
						// The sheet is hidden before the camera or album screen opens.
						hideProgress();
						switch (item.getIndex()) {
							case cameraIndex:
								takeCameraPhoto();
								break;
							case albumIndex:
								pickMultiple(1);
								break;
						}
					}

					@Override
					public void onItemLongClick(ActionSheetDialog.ActionSheetItem item) {

					}
				});
	}

	@Override
	public void onTakeSuccess(TResult result) {
		TImage image = result.getImage();
		if (image != null) {
			String compressPath = image.getCompressPath();
			RequestParams params = ApiParams.userParams();
			params.setUri("https://www.server.example/tm/device/upload_avatar.do");
			// The compressed file is preferred, and the original path is used when the compressed
			// path is empty.
			params.addParameter("image", new File(StringUtils.isAnyEmpty(compressPath) ? image.getOriginalPath() : compressPath));
			// Request code 0 marks this as the upload, which onResult handles by showing the
			// message and reloading the avatar.
			NetworkRequest.getInstance().post(0, params, this);
		}
	}

	@Override
	public void onTakeFail(TResult result, String msg) {
		ToastUtils.show("选择图片失败！");
	}

	@Override
	public void onResult(NetResultBean.Result result) {
		super.onResult(result);
		if (result.requestCode == 0) {
			ToastUtils.show(result.resultMessage);
			requestAvatar();
		} else if (result.requestCode == 1) {
			try {
				// Expects a JSON object with an "avatar" string. Any parse failure is only logged,
				// which leaves the pager's list unchanged.
				String source = JsonUtil.parse(result.resultString).getField("avatar").asString();
				imagePaths.clear();
				imagePaths.add(source);
				// Setting the same adapter again makes the pager rebuild its pages from the
				// refilled list.
				viewPager.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(NetResultBean.ResultError error) {
		super.onError(error);
		// No-network errors get no toast here; other errors show the server's message.
		if (error.errorCode != NetResultBean.CODE_ERROR_NONET)
			ToastUtils.show(error.resultMessage);
	}

	void requestAvatar() {
		RequestParams params = ApiParams.avatarParams();
		NetworkRequest.getInstance().post(1, params, this);
	}

	@Override
	public int getLayoutId() {
		// The same layout serves UploadClassImageActivity, so both need the same view ids.
		return R.layout.activity_class_photo_detail;
	}

	@Override
	public void onTakeCancel() {

	}
}
