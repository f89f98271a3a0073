/*
 * Previews an image passed in the "images" extra and lets the user replace it and upload it for a
 * class. Tapping tv_select before a pick opens the camera or album sheet. onTakeSuccess swaps the
 * preview for the picked file, sets imageChosen and relabels the button, and the next tap posts
 * the file with the class id. A successful upload reply closes the screen. The class comes from a
 * sticky EventBus event that initViewData's registration delivers, and it must have arrived with a
 * non-empty name before the upload tap, because that tap reads classData.id.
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
import com.callerix.cloudclassroom.bean.JsonClassBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.ActivityStarter;
import com.callerix.cloudclassroom.util.EventBusUtil;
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

import org.greenrobot.eventbus.Subscribe;
import org.xutils.http.RequestParams;

public class UploadClassImageActivity extends BasePhotoActivity {
	@Bind(R.id.viewPager)
	ViewPager	      viewPager;
	@Bind(R.id.tv_right)
	TextView	      tvRight;
	@Bind(R.id.rl_right)
	RelativeLayout    rlRight;
	@Bind(R.id.img_right)
	ImageView	      imgRight;
	@Bind(R.id.tv_select)
	TextView tvSelect;

	private ImagePagerAdapter adapter;
	/**
	 * Holds whatever object the caller passed until a pick replaces it with a File. The upload
	 * reads element 0 through toString, which for a File gives its path.
	 */
	private ArrayList<Object> imageList;
	private final int         cameraIndex = 0, albumIndex = 1;
	/**
	 * Stays false until onTakeSuccess, and decides whether a tv_select tap picks or uploads.
	 */
	private boolean		      imageChosen;
	private JsonClassBean.DataBean classData;

	@Override
	public void initViewData() {
		Intent i = getIntent();
		// The cast is unchecked. addImageToIntent stores an ArrayList, which is Serializable.
		imageList = (ArrayList<Object>) i.getSerializableExtra("images");
		tvSelect.setVisibility(View.VISIBLE);
		adapter = new ImagePagerAdapter(imageList);
		viewPager.setAdapter(adapter);
		// Registering delivers the latest sticky JsonClassBean.DataBean at once, so classData can
		// be set before this method returns.
		EventBusUtil.register(this);
	}

	/**
	 * 添加图片的地址
	 */
	public static ActivityStarter.ActivityStarterBuilder addImageToIntent(ActivityStarter.ActivityStarterBuilder builder, Object image) {
		ArrayList<Object> list = new ArrayList<>();
		list.add(image);
		// The list goes in as a Serializable extra, so the element passed in must also be
		// serializable for the intent to be written.
		builder.getIntent().putExtra("images", list);
		return builder;
	}

	/**
	 * 保存当前图片
	 */
	void saveCurrentImage() {
		Toast.makeText(this, "保存中...", Toast.LENGTH_SHORT).show();
		// Same lookup as findImageView: pages must be tagged with their Integer position, or the
		// failure toast shows.
		ImageView imageView = findImageView(viewPager.getCurrentItem());
		if (imageView != null) {
			imageView.buildDrawingCache(true);
			imageView.buildDrawingCache();
			Bitmap bitmap = imageView.getDrawingCache();
			try {
				saveBitmap(bitmap);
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
		if (!dir.exists())
			dir.mkdirs();

		File file = new File(dir, picName);
		FileOutputStream fOut = new FileOutputStream(file);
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

	@OnClick({R.id.rl_left, R.id.rl_right, R.id.tv_select})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.rl_left:
				finish();
				break;
			case R.id.rl_right:
				saveCurrentImage();
				break;
			case R.id.tv_select:
				// First tap opens the source sheet. After a pick, the tap uploads instead.
				if (!imageChosen)
					showProgress();
				else {
					RequestParams params = ApiParams.userParams();
					params.setUri("https://www.server.example/tm/device/vacate.do");
					// After onTakeSuccess, element 0 is the picked File, so toString yields its
					// path.
					params.addParameter("image", new File(imageList.get(0).toString()));
					params.addParameter("class_id", classData.id);
					// Request code 0 is the only reply that onResult acts on.
					NetworkRequest.getInstance().post(0,params, this);
				}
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
	public void pickMultiple(int i) {
		// a single image goes straight to the album picker
		if (i == 1) {
			// Counts other than 1 fall through to BasePhotoActivity's own handling.
			takePhoto.onPickMultiple(i);
		} else
			super.pickMultiple(i);
	}

	@Override
	public void onTakeSuccess(TResult result) {
		TImage image = result.getImage();
		if (image != null) {
			imageChosen = true;
			String compressPath = image.getCompressPath();
			String path = StringUtils.isAnyEmpty(compressPath) ? image.getOriginalPath() : compressPath;
			imageList.clear();
			// The list is emptied before the add, so the upload's get(0) reads the new file.
			// Setting the adapter again redraws the pager.
			imageList.add(new File(path));
			viewPager.setAdapter(adapter);
			// The relabelled button now means "upload" to onViewClicked.
			tvSelect.setText("确定上传");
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
			// The screen closes only on a successful upload reply; errors go to onError and leave
			// it open.
			finish();
		}
	}

	@Override
	public void onError(NetResultBean.ResultError error) {
		super.onError(error);
		if (error.errorCode != NetResultBean.CODE_ERROR_NONET)
			ToastUtils.show(error.resultMessage);
	}

	@Subscribe(sticky = true)
	public void onEvsClassGo(JsonClassBean.DataBean classData) {
		// Null or nameless events are ignored, which keeps any class received earlier.
		if (classData != null && !StringUtils.isAnyEmpty(classData.name))
			this.classData = classData;
	}

	@Override
	public int getLayoutId() {
		// Shares its layout with UploadAvatarActivity, which binds the same ids except tv_select.
		return R.layout.activity_class_photo_detail;
	}

	@Override
	public void onTakeCancel() {

	}
}
