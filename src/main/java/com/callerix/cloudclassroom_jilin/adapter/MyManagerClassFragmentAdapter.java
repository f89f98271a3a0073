/*
 * Binds a list of training classes to rows that show the class's name, type, date range and a
 * collapsible description, plus one action button. The button's look and action depend on two
 * inputs: the class's enrollment status and the adapter's key mode. Tapping an enrollable class
 * posts an enrollment request, and a non-"-1" response runs DownloadAllStudyClass, which
 * re-downloads the user's class list into class.json, parses it and redraws. The expand toggle
 * animates the description's height between two lines and its full line count.
 */
package com.callerix.cloudclassroom_jilin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom.ui.BaseWebActivity;
import com.callerix.cloudclassroom_jilin.HttpUrls;
import com.callerix.cloudclassroom_jilin.MyApplication;
import com.callerix.cloudclassroom_jilin.R;
import com.callerix.cloudclassroom_jilin.bean.User_Class;
import com.callerix.cloudclassroom_jilin.tools.NetWorkUtil;
import com.callerix.cloudclassroom_jilin.tools.Parse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class MyManagerClassFragmentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<User_Class> list;
	private NetWorkUtil netWorkUtil;
	/**
	 * Read once from the "config" preferences at construction, falling back to "no"; sent with the
	 * enrollment, download and exam requests.
	 */
	private String user_id;
	private SharedPreferences sp;
	private Parse parse;
	/**
	 * Row mode: 1 and 2 turn the button into an exam entry when the class has an exam, 3 shows the
	 * enrollment state and disables row selection, and any other value leaves the enrollment state
	 * as the only button setup.
	 */
	private int key;
	private boolean flag;
	/**
	 * Collapsed height of the description, in lines, used both for the initial height and as the
	 * collapse target.
	 */
	int maxDescripLine = 2;

	/**
	 * Leaves list null, so getCount reports 0 rows until setList supplies data.
	 */
	public MyManagerClassFragmentAdapter(Activity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		netWorkUtil = NetWorkUtil.getInstance(context);
		parse = new Parse(context);
		sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		user_id = sp
				.getString("user_id", "no");
	}

	public MyManagerClassFragmentAdapter(Activity context,
			ArrayList<User_Class> list, int key) {
		this.context = context;
		this.list = list;
		this.key = key;
		this.inflater = LayoutInflater.from(context);
		netWorkUtil = NetWorkUtil.getInstance(context);
		parse = new Parse(context);
		sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		user_id = sp
				.getString("user_id", "no");
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than throwing.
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

	/**
	 * Replaces the data, context and mode together, then redraws every visible row under the new
	 * key.
	 */
	public void setList(Activity context, ArrayList<User_Class> list, int key) {
		this.list = list;
		this.context = context;
		this.key = key;
		notifyDataSetChanged();
	}

	/**
	 * Reuses the recycled row and its holder, then resets every bound property each time, because
	 * a recycled view still carries the previous class's height, visibility, background and
	 * listeners.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.managerclass_listitem, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.trainingtype = (TextView) convertView.findViewById(R.id.tv_trainingtype);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.apply = (Button)convertView.findViewById(R.id.btn_apply);

			holder.descriptionView = (TextView) convertView.findViewById(R.id.description_view);
			holder.expandView = convertView.findViewById(R.id.expand_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions get white and odd positions gray1, giving striped rows.
		if ((position & 1) == 0) {
			convertView.setBackgroundResource(R.color.white);
		} else {
			convertView.setBackgroundResource(R.color.gray1);
		}


		final User_Class class_Study = list.get(position);
		holder.title.setText(class_Study.getClass_name());
		holder.trainingtype.setText(class_Study.getTraining_type());
		// Joins the start and end values with a separator character into one text.
		holder.date.setText(class_Study.getStart() + "至" + class_Study.getEnd());


		holder.descriptionView.setText(class_Study.getIntroduction());

		final int singn_verify = class_Study.getSingn_verify();

		final int class_exam = class_Study.getClass_exam();

		// Forces the collapsed height; for example, a 40px line height gives 80px, so only two
		// lines show until the row is expanded.
		holder.descriptionView.setHeight(holder.descriptionView.getLineHeight() * maxDescripLine);
		holder.expandView.setBackgroundResource(R.drawable.btn_group_open);
		// An empty introduction removes the view from layout, so it takes no space.
		if (!holder.descriptionView.getText().equals("")) {
			holder.descriptionView.setVisibility(View.VISIBLE);
		} else {
			holder.descriptionView.setVisibility(View.GONE);
		}

		// Line count is only known after layout, so check it on the next loop pass
		new Handler().post(new Runnable() {
			@Override public void run() {
				if (holder.descriptionView.getLineCount() > maxDescripLine) {
					holder.expandView.setVisibility(View.VISIBLE);
				} else {
					holder.expandView.setVisibility(View.GONE);
				}
			}
		});
		// A new listener is attached on every bind, so isExpand starts false again whenever the
		// row is rebound, matching the collapsed height set above.
		convertView.findViewById(R.id.expand_view).setOnClickListener(new View.OnClickListener() {
			boolean isExpand;

			@Override public void onClick(View v) {
				isExpand = !isExpand;
				// Cancels a running height animation first, so startValue is the height the view
				// has right now.
				holder.descriptionView.clearAnimation();
				final int startValue = holder.descriptionView.getHeight();
				final int delta;
				RotateAnimation animation;
				int durationMillis = 350;
				if (isExpand) {
					// Grows to fit all lines; with a 40px line height, 5 lines and a current
					// height of 80px, delta is 200 - 80 = 120.
					delta = holder.descriptionView.getLineHeight() * holder.descriptionView.getLineCount() - startValue;
					animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(durationMillis);
					animation.setFillAfter(true);
					holder.expandView.setBackgroundResource(R.drawable.btn_group_close);
				} else {
					// Shrinks back to two lines; from a 200px height with a 40px line height,
					// delta is 80 - 200 = -120.
					delta = holder.descriptionView.getLineHeight() * maxDescripLine - startValue;
					animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(durationMillis);
					animation.setFillAfter(true);
					holder.expandView.setBackgroundResource(R.drawable.btn_group_open);
				}
				// Sets the height linearly on each frame, from startValue when interpolatedTime is
				// 0 to startValue + delta when it is 1, over 350 ms.
				Animation a = new Animation() {
					@Override protected void applyTransformation(float interpolatedTime, Transformation t) {
						holder.descriptionView.setHeight((int) (startValue + delta * interpolatedTime));
					}
				};
				a.setDuration(durationMillis);
				holder.descriptionView.startAnimation(a);
			}
		});


		// Enrollment status: 0 is enrollable and clickable, while 1, 2 and 3 show pending, passed
		// or rejected artwork with clicks turned off.
		switch (singn_verify) {
		case 0:
			holder.apply.setBackgroundResource(R.drawable.btn_enroll);
			holder.apply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RequestParams params = new RequestParams();
					params.addBodyParameter("user_id", user_id);
					params.addBodyParameter("class_id",
							class_Study.getId() + "");
					// 判断网络
					if (netWorkUtil.isNetworkAvailable()) {
						netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
								"http://www.training.example/tm/device/clazz!sign.do", params,
								new RequestCallBack<String>() {
									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										// The server reports a failed enrollment with the body
										// "-1"; any other body counts as success and refreshes the
										// list from the server.
										if (responseInfo.result.equals("-1")) {

											Toast.makeText(context, "报名失败!",
													Toast.LENGTH_SHORT).show();
										} else {
											DownloadAllStudyClass();
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										Toast.makeText(context, "报名失败!",
												Toast.LENGTH_SHORT).show();
									}
								});
					} else {
						// With no network it reads the cached class.json in mode 2, then reports
						// the enrollment as failed, because no request was sent.
						String jsonDir = MyApplication.getUserJsonDir()
								+ "/class.json";
						parse.getStudyClass(jsonDir, 2);
						Toast.makeText(context, "报名失败!",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
			break;
		case 1:
			holder.apply.setBackgroundResource(R.drawable.btn_pending);
			holder.apply.setClickable(false);
			break;
		case 2:
			holder.apply.setBackgroundResource(R.drawable.btn_pass);
			holder.apply.setClickable(false);
			break;
		case 3:
			holder.apply.setBackgroundResource(R.drawable.btn_nopass);
			holder.apply.setClickable(false);
			break;
		}

		// Mode 1 overrides the enrollment artwork: the button is hidden when class_exam is 0 and
		// otherwise becomes the exam button.
		if (key == 1) {

			holder.apply.setVisibility(View.VISIBLE);

			switch (class_exam) {
			case 0:
				holder.apply.setVisibility(View.GONE);
				break;
			default:
				holder.apply.setBackgroundResource(R.drawable.btn_exam);
				holder.apply.setVisibility(View.VISIBLE);
				holder.apply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,BaseWebActivity.class);
						intent.putExtra("base_title", "考试中心");
						// The exam page gets the user and class ids as query parameters, and the
						// class id is also passed as a string extra.
						intent.putExtra("url", HttpUrls.EXAM_URL + "?user_id=" + user_id + "&class_id=" + class_Study.getId());
						intent.putExtra("class_id", class_Study.getId()+"");
						context.startActivity(intent);
					}
				});
				break;
			}

		} else if (key == 3) {
			// Mode 3 keeps the enrollment button and its state visible, while isEnabled turns off
			// the row itself.
			holder.apply.setVisibility(View.VISIBLE);
		} else if (key == 2) {
			// Same exam rule as mode 1, but it does not first force the button visible when
			// class_exam is 0, because that case hides it anyway.
			switch (class_exam) {
			case 0:
				holder.apply.setVisibility(View.GONE);
				break;
			default:
				holder.apply.setBackgroundResource(R.drawable.btn_exam);
				holder.apply.setVisibility(View.VISIBLE);
				holder.apply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,BaseWebActivity.class);
						intent.putExtra("base_title", "考试中心");
						intent.putExtra("url", HttpUrls.EXAM_URL + "?user_id=" + user_id + "&class_id=" + class_Study.getId());
						intent.putExtra("class_id", class_Study.getId()+"");
						context.startActivity(intent);
					}
				});
				break;
			}
		}

		return convertView;
	}

	/**
	 * Posts user_id and downloads the response into class.json under the user's JSON folder; on
	 * success the file is parsed in mode 2 and replaces list.
	 */
	public void DownloadAllStudyClass() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);

		final String target = MyApplication.getUserJsonDir() + "/class.json";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://www.training.example/tm/device/clazz.do", target, params, false, false,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						list = parse.getStudyClass(target, 2);
						notifyDataSetChanged();
					}

					// A failed download leaves the current list and rows unchanged, with no
					// message shown.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * In mode 3 no row is selectable; in other modes the BaseAdapter default applies.
	 */
	@Override
	public boolean areAllItemsEnabled() {

		if (key == 3) {
			return false;
		} else {
			return super.areAllItemsEnabled();
		}

	}

	@Override
	public boolean isEnabled(int position) {

		if (key == 3) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	/**
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView title;
		TextView trainingtype;
		TextView date;
		Button apply;

		TextView descriptionView;
		View expandView;
	}
}
