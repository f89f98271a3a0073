package com.callerix.cloudclassroom_jilin.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callerix.cloudclassroom_jilin.HttpUrls;
import com.callerix.cloudclassroom_jilin.ui.CourseDetailOneActivity;

/**
 * The extension page (拓展) of a courseware_type 7 course in CourseDetailOneActivity: the web page
 * of the item now playing (its sco_url, e.g. "a1/index.html", in the course folder on the
 * server). It follows the item each time the page comes into view.
 */
public class WebFragment extends BaseFragment {

	private CourseDetailOneActivity parentActivity;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentActivity = (CourseDetailOneActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		webView = new WebView(ctx);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		load();
		return webView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && webView != null) {
			load();
		}
	}

	private void load() {
		String url = HttpUrls.HTTPCOURSE + parentActivity.course_no + "/"
				+ parentActivity.ongoingScorm.getSco_url();
		if (!url.equals(webView.getUrl())) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		webView.destroy();
		webView = null;
	}
}
