/*
 * Fills resource rows and runs one download per address through the shared xUtils HTTP object from
 * NetWorkUtil. A row's state comes from two sources: whether its target file exists (size,
 * download icon, what a tap does), and the loading map (percent of an active download). Progress,
 * success and failure each update the map and redraw the whole list with notifyDataSetChanged, so
 * every row is rebound with fresh state.
 */
package com.callerix.cloudclassroom_jilin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callerix.cloudclassroom.bean.JsonResourceBean;
import com.callerix.cloudclassroom.ui.BaseRootActivity;
import com.callerix.cloudclassroom.ui.X5ReadActivity;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.tools.NetWorkUtil;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of a class's teaching resources. A resource's file lives in the resource folder under the
 * last part of its address, where MyDbHelper.getResource counts it as offline: tapping a row whose
 * file is there opens it, tapping any other row downloads it (the row shows the progress).
 */
public class DownLoadCourseAdapter extends BaseAdapter {

	private Activity ctx;
	private LayoutInflater inflater;
	private List<JsonResourceBean.Data> list;
	/** Addresses being downloaded, with their progress in percent. */
	private Map<String, Integer> loading = new HashMap<String, Integer>();

	public DownLoadCourseAdapter(Activity ctx, List<JsonResourceBean.Data> list) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.list = list;
	}

	/**
	 * isonLine tells which list it is (all resources, or the downloaded ones); each row shows by its
	 * own file whether it is downloaded, so both are shown alike.
	 */
	public void setData(List<JsonResourceBean.Data> list, boolean isonLine) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_resource, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.tv_download_status = (TextView) convertView.findViewById(R.id.tv_download_status);
			holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final JsonResourceBean.Data data = list.get(position);
		// The file and progress are captured at bind time for the click listener; every change
		// triggers a redraw, so the captured values are renewed.
		final File file = getFile(data);
		final Integer progress = loading.get(data.resource_url);
		holder.tv_title.setText(data.resource_name);
		holder.tv_time.setText(data.create_time);
		// The size shows only for a finished file, because a download in progress writes to the
		// .tmp file instead.
		holder.tv_size.setText(file.isFile() ? FileUtils.formatSize(file.length()) : "");
		// INVISIBLE rather than GONE keeps the row's layout the same whether or not a download is
		// running.
		holder.progressBar.setVisibility(progress != null ? View.VISIBLE : View.INVISIBLE);
		holder.progressBar.setProgress(progress != null ? progress : 0);
		holder.tv_download_status.setVisibility(progress != null ? View.VISIBLE : View.INVISIBLE);
		holder.tv_download_status.setText(progress != null ? progress + "%" : "");
		holder.iv_download.setVisibility(file.isFile() ? View.GONE : View.VISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (file.isFile()) {
					X5ReadActivity.withFilePath(BaseRootActivity.buildWithTitle(ctx, data.resource_name),
							file.getAbsolutePath()).start(X5ReadActivity.class);
				} else if (progress == null) {
					// A row with a download in progress ignores taps, so the same address is not
					// downloaded twice at once.
					download(data, file);
				}
			}
		});
		return convertView;
	}

	private File getFile(JsonResourceBean.Data data) {
		// Only the last path segment names the file, so an address ending in /files/a.pdf gives
		// a.pdf. An address without a slash is used whole, because lastIndexOf returns -1 and the
		// substring starts at 0.
		String url = data.resource_url == null ? "" : data.resource_url;
		return new File(MyApplication.getResourceDir(), url.substring(url.lastIndexOf('/') + 1));
	}

	/**
	 * Downloads beside the file and renames on success, so a broken download never counts as
	 * offline.
	 */
	private void download(JsonResourceBean.Data data, final File file) {
		final String url = data.resource_url;
		// Written under a .tmp name, so a failed or partial download never has the target name.
		final File part = new File(file.getPath() + ".tmp");
		// Set to 0 before the request, so the row shows 0% and a second tap is ignored at once.
		loading.put(url, 0);
		notifyDataSetChanged();
		NetWorkUtil.getInstance(ctx).getHttp().download(url, part.getPath(), new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// A total of 0 or less means the size is unknown; skipping it avoids dividing by
				// zero.
				if (total > 0) {
					// Computed in long before the int cast, so large files do not overflow; 3 MB
					// of 12 MB gives 25.
					loading.put(url, (int) (current * 100 / total));
					notifyDataSetChanged();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				loading.remove(url);
				// The rename gives the file its final name, which makes the row openable on the
				// redraw that follows.
				part.renameTo(file);
				notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loading.remove(url);
				// Deletes the partial file so the next attempt starts from nothing.
				part.delete();
				UIs.showToast_bottom(ctx, R.string.download_err);
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * The views of one row, stored in the row's tag so that findViewById runs only when the row is
	 * inflated.
	 */
	class ViewHolder {
		TextView tv_title;
		TextView tv_time;
		TextView tv_size;
		ProgressBar progressBar;
		TextView tv_download_status;
		ImageView iv_download;
	}
}
