package com.tordetix.nsdk.tool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs its one argument (a JSON text) to the url in the background, then on the UI thread hands
 * the answer's JSON to onHandleResult, or a failure's text to onHandleError.
 */
public abstract class JsonRequestTask extends AsyncTask<String, Void, HttpResult> {
    protected final Activity activity;
    protected final String url;

    private final boolean showProgress;
    private ProgressDialog progressDialog;

    public JsonRequestTask(Activity activity, String url) {
        this(activity, url, false);
    }

    /** With showProgress a progress dialog stays on the activity while the request runs. */
    public JsonRequestTask(Activity activity, String url, boolean showProgress) {
        this.activity = activity;
        this.url = url;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = ProgressDialog.show(activity, null, "...");
        }
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        Logger.getInstance().debug("request " + url + " " + params[0]);
        return HttpUtil.post(url, params[0]);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (result.statusCode != 200) {
            onHandleError(result.statusCode + " " + result.body);
            return;
        }
        try {
            onHandleResult(new JSONObject(result.body));
        } catch (JSONException e) {
            Logger.getInstance().warn(url + " answered no valid JSON:", e);
            onHandleError(String.valueOf(e.getMessage()));
        }
    }

    protected abstract void onHandleError(String error);

    protected abstract void onHandleResult(JSONObject jsonObject) throws JSONException;
}
