/*
 * Adapts a list of Directory entries to an ExpandableListView. Groups and children share one
 * getHolder/bind path and differ only in the number label, the left split and whether the row is a
 * head. Each row keeps a ViewHolder in its tag, and its click listeners read holder.scorm at tap
 * time, so a recycled row acts on the item it was last bound to. Download state is read from the
 * fragment's dbHelper each time a row is bound or refreshed, and download taps go through
 * fragment.downloadManager and the static DownloadCourseManager.downloadHandlers map.
 */
package com.callerix.cloudclassroom_jilin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom.download.DownloadInfo;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom.view.RoundProgressBar;
import com.callerix.cloudclassroom_jilin.CourseType;
import com.callerix.cloudclassroom_jilin.DownloadStatus;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.bean.Directory;
import com.callerix.cloudclassroom_jilin.bean.Scorm;
import com.callerix.cloudclassroom_jilin.download.DownloadCourseManager;
import com.callerix.cloudclassroom_jilin.tools.UIs;
import com.callerix.cloudclassroom_jilin.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_jilin.ui.fragment.DirectoryFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.List;

/**
 * The course directory of DirectoryFragment: a group per chapter (Directory.getmScorm) with its
 * sections (getmScorms). A chapter with sections only heads them; every other row plays its item
 * in the course page when tapped. On a course the user has joined (not a web course) such a row
 * shows its download state, and its button starts a download or pauses it.
 */
public class ELVCourseAdapter extends BaseExpandableListAdapter {

	private CourseDetailOneActivity parentActivity;
	private Context ctx;
	private DirectoryFragment fragment;
	private LayoutInflater mInflater;
	private List<Directory> elist;
	private String course_no;
	/**
	 * The row playing: its group, and its child or -1 for the group itself.
	 */
	private int selectedGroup = -1, selectedChild = -1;

	public ELVCourseAdapter(CourseDetailOneActivity parentActivity, Context ctx, DirectoryFragment fragment,
			LayoutInflater mInflater, List<Directory> elist, String course_no) {
		this.parentActivity = parentActivity;
		this.ctx = ctx;
		this.fragment = fragment;
		this.mInflater = mInflater;
		this.elist = elist;
		this.course_no = course_no;
	}

	@Override
	public int getGroupCount() {
		return elist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Scorm> children = elist.get(groupPosition).getmScorms();
		// A null list means a chapter without sections.
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The chapter's own Scorm, which the group row shows.
		return elist.get(groupPosition).getmScorm();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return elist.get(groupPosition).getmScorms().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within the group, so they repeat across groups; hasStableIds
		// returns false accordingly.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder = getHolder(convertView, parent);
		// Only child rows show the left split.
		holder.rl_left_split.setVisibility(View.GONE);
		// Groups are numbered from 1 and children as group.child, so the third section of the
		// second chapter reads 2.3.
		holder.tv_directory_number.setText(String.valueOf(groupPosition + 1));
		// A group is a head exactly when it has sections.
		bind(holder, (Scorm) getGroup(groupPosition), groupPosition, -1, getChildrenCount(groupPosition) > 0);
		return holder.itemView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder = getHolder(convertView, parent);
		holder.rl_left_split.setVisibility(View.VISIBLE);
		holder.tv_directory_number.setText((groupPosition + 1) + "." + (childPosition + 1));
		// Children are never heads.
		bind(holder, (Scorm) getChild(groupPosition, childPosition), groupPosition, childPosition, false);
		return holder.itemView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows take their own taps.
		return false;
	}

	/**
	 * Marks the row playing (childPosition -1: the group itself) and redraws.
	 */
	public void onsetPosition(int groupPosition, int childPosition) {
		// Matched by position in bind, so after the list changes shape the mark stays on the
		// position, not on the item.
		selectedGroup = groupPosition;
		selectedChild = childPosition;
		// A full redraw, so that the previously marked row loses its colour too.
		notifyDataSetChanged();
	}

	/**
	 * Redraws the download state of the item's row, if it is on screen.
	 */
	public void notifyDataSetChanged(String course_sco_id, ExpandableListView list) {
		// Walks only the row views attached to the list. Off-screen items pick up the new state
		// when they are next bound, so a progress change does not rebind the whole list.
		for (int i = 0, len = list.getChildCount(); i < len; i++) {
			Object tag = list.getChildAt(i).getTag();
			// Views without a ViewHolder tag are skipped.
			if (tag instanceof ViewHolder) {
				ViewHolder holder = (ViewHolder) tag;
				// Compares with the item last bound to the row, so a recycled row is matched by
				// its current item; course_sco_id must not be null.
				if (holder.scorm != null && course_sco_id.equals(holder.scorm.getCourse_sco_id())) {
					showDownloadStatus(holder);
				}
			}
		}
	}

	private ViewHolder getHolder(View convertView, ViewGroup parent) {
		// Recycled views keep their holder and click listeners, which read holder.scorm at tap
		// time, so the listeners are set only here.
		if (convertView != null) {
			return (ViewHolder) convertView.getTag();
		}
		final ViewHolder holder = new ViewHolder();
		// Inflated against parent without attaching, so the layout's own params apply.
		holder.itemView = mInflater.inflate(R.layout.item_course_detail_direcatory, parent, false);
		// xUtils fills the holder's @ViewInject fields from the inflated layout.
		ViewUtils.inject(holder, holder.itemView);
		holder.itemView.setTag(holder);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only single-video and new-lesson courses play on tap, and heads never do.
				if (!holder.isHead && (parentActivity.courseware_type == CourseType.SINGLEVIDEO
						|| parentActivity.courseware_type == CourseType.NEW_LESSON)) {
					parentActivity.setPlayVideo(holder.scorm);
				}
			}
		});
		holder.rl_download_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the item bound to the holder at the moment of the tap.
				onDownloadClick(holder.scorm.getCourse_sco_id());
			}
		});
		return holder;
	}

	private void bind(ViewHolder holder, Scorm scorm, int groupPosition, int childPosition, boolean isHead) {
		holder.scorm = scorm;
		holder.isHead = isHead;
		holder.tv_directory_name.setText(scorm.getSco_name());
		int color;
		// Selection wins over head colouring, so a head that is the playing row (child -1) is
		// still blue.
		if (groupPosition == selectedGroup && childPosition == selectedChild) {
			color = ctx.getResources().getColor(R.color.blue1);
		} else if (isHead) {
			color = Color.BLACK;
		} else {
			color = ctx.getResources().getColor(R.color.gray_text);
		}
		holder.tv_directory_name.setTextColor(color);
		holder.tv_directory_number.setTextColor(color);
		// Runs last, so the download state uses the scorm and isHead just set.
		showDownloadStatus(holder);
	}

	/**
	 * Not downloaded (-1), queued (1, 7), running (2, 3, with its progress), paused (4, 6) or done
	 * (5, with the size of the item's folder).
	 */
	private void showDownloadStatus(ViewHolder holder) {
		// Everything optional is hidden first, because a recycled row may still show another
		// item's state; each case then shows only its own parts.
		holder.tv_download_status.setVisibility(View.GONE);
		holder.tv_download_size.setVisibility(View.GONE);
		holder.download_progress.setVisibility(View.GONE);
		if (holder.isHead || !fragment.dbHelper.isUserCourseHave(holder.scorm.getCourse_id())
				|| parentActivity.courseware_type == CourseType.WEBCOURSE) {
			// Heads keep the button's space as INVISIBLE; other rows drop it with GONE.
			holder.rl_download_status.setVisibility(holder.isHead ? View.INVISIBLE : View.GONE);
			return;
		}
		holder.rl_download_status.setVisibility(View.VISIBLE);
		DownloadInfo info = fragment.dbHelper.GetDownloadPath(holder.scorm.getCourse_sco_id());
		// No record counts as never downloaded: -1 falls to the default case.
		int status = info == null ? -1 : info.getStatus();
		switch (status) {
		case DownloadStatus.WAIT:
		case DownloadStatus.PAUSE_WAIT:
			holder.img_download_status.setImageResource(R.drawable.download_wait);
			showStatusText(holder, "等待中");
			break;
		case DownloadStatus.INIT:
		case DownloadStatus.DOWNLOADING:
			holder.img_download_status.setImageResource(R.drawable.download_wait);
			// info is non-null here, because only a record can give a status other than -1.
			showProgress(holder, info.getProgress());
			showStatusText(holder, "下载中");
			break;
		case DownloadStatus.PAUSE:
		case DownloadStatus.WAIT_PAUSE:
			holder.img_download_status.setImageResource(R.drawable.download_pause);
			showProgress(holder, info.getProgress());
			showStatusText(holder, "已暂停");
			break;
		case DownloadStatus.DOWNLOAD_COMPLETE:
			// A finished item hides the button, so it can no longer be tapped, and shows the size
			// instead.
			holder.rl_download_status.setVisibility(View.INVISIBLE);
			showStatusText(holder, "已下载");
			// The first path segment of sco_url is passed with course_no to getCoursePathDir;
			// sco_url abc/index.html passes abc.
			File folder = new File(MyApplication.getCoursePathDir(course_no, holder.scorm.getSco_url().split("/")[0]));
			holder.tv_download_size.setVisibility(View.VISIBLE);
			holder.tv_download_size.setText(FileUtils.formatSize(FileUtils.getFolderSize(folder)));
			break;
		default:
			holder.img_download_status.setImageResource(R.drawable.download_normal);
			break;
		}
	}

	private void showProgress(ViewHolder holder, int progress) {
		holder.download_progress.setVisibility(View.VISIBLE);
		// Progress is a percent, so the ring's max is set to 100 on each call.
		holder.download_progress.setMax(100);
		holder.download_progress.setProgress(progress);
	}

	private void showStatusText(ViewHolder holder, String text) {
		holder.tv_download_status.setVisibility(View.VISIBLE);
		holder.tv_download_status.setText(text);
	}

	/**
	 * Starts (or goes on with) the item's download, or pauses it as DirectoryFragment.onPauseAll
	 * does: status 1 and 2 become 6, 3 and 7 become 4.
	 */
	private void onDownloadClick(String course_sco_id) {
		// The status comes from the database, not from the row, so a tap acts on the current state
		// even if the row was drawn earlier.
		int status = fragment.dbHelper.check_Download_Status(course_sco_id);
		switch (status) {
		case -1:
		case DownloadStatus.PAUSE:
		case DownloadStatus.WAIT_PAUSE:
			// Only starting or resuming needs the network; pausing does not.
			if (!fragment.netWorkUtil.isNetworkAvailable()) {
				UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
				return;
			}
			fragment.downloadManager.downloadCourse(course_sco_id);
			break;
		case DownloadStatus.WAIT:
		case DownloadStatus.INIT:
		case DownloadStatus.DOWNLOADING:
		case DownloadStatus.PAUSE_WAIT:
			// Cancels this item's running HTTP request, if one is registered.
			HttpHandler<File> handler = DownloadCourseManager.downloadHandlers.get(course_sco_id);
			if (handler != null) {
				handler.cancel();
			}
			fragment.dbHelper.updateDownloadCourseStatus(course_sco_id,
					status == DownloadStatus.WAIT || status == DownloadStatus.INIT ? DownloadStatus.WAIT_PAUSE : DownloadStatus.PAUSE);
			fragment.downloadManager.onNewDownLoad();
			break;
		default:
			// A completed item, or any other status, changes nothing and causes no redraw.
			return;
		}
		// After a change, the fragment's size summary and every row are redrawn.
		fragment.showDownloadSize();
		notifyDataSetChanged();
	}

	/**
	 * Stored as the row view's tag; notifyDataSetChanged(String, ExpandableListView) finds rows
	 * through it.
	 */
	private class ViewHolder {
		private View itemView;
		/**
		 * The item last bound to this row; the click listeners and row refreshes read it.
		 */
		private Scorm scorm;
		/** A chapter with sections: it only heads them. */
		private boolean isHead;
		@ViewInject(R.id.rl_left_split)
		private RelativeLayout rl_left_split;
		@ViewInject(R.id.rl_download_status)
		private RelativeLayout rl_download_status;
		@ViewInject(R.id.tv_directory_number)
		private TextView tv_directory_number;
		@ViewInject(R.id.tv_directory_name)
		private TextView tv_directory_name;
		@ViewInject(R.id.tv_download_size)
		private TextView tv_download_size;
		@ViewInject(R.id.tv_download_status)
		private TextView tv_download_status;
		@ViewInject(R.id.img_download_status)
		private ImageView img_download_status;
		@ViewInject(R.id.download_progress)
		private RoundProgressBar download_progress;
	}
}
