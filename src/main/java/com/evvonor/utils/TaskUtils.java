package com.evvonor.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 后台 POST 请求：doInBackground 中用 HttpUtils.post 发送参数，结果（失败为 null）交给 onPostExecute。
 * showProgress 为 true 时请求期间显示进度框。
 */
public class TaskUtils extends AsyncTask<String, Void, String> {

	private Activity activity;
	private String url;
	private List<NameValuePair> params;
	private boolean showProgress;
	private String text;
	private ProgressDialog progressDialog;

	public TaskUtils(Activity activity, String url, List<NameValuePair> params, boolean showProgress, String text) {
		this.activity = activity;
		this.url = url;
		this.params = params;
		this.showProgress = showProgress;
		this.text = text;
	}

	// 与 execute() 相同
	public void run() {
		execute();
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			progressDialog = ProgressDialog.show(activity, null, text);
		}
	}

	@Override
	protected String doInBackground(String... args) {
		try {
			return HttpUtils.post(url, params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
