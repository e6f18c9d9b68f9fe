/*
 * Runs the hire purchase check on a background thread through AsyncTask. The status reaches the
 * listener through the message the checker sends, not through this task's result.
 */
package e.h.w.e.status;

import android.os.AsyncTask;

public class HirePurchaseTask extends AsyncTask<Object, Integer, Object> {
	
	public final HirePurchaseHelper.StatusListener listener;

	public HirePurchaseTask(HirePurchaseHelper.StatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	public Object doInBackground(Object... params) {
		// A new checker is created per run, so its cache and serialNo fields are set afresh each
		// time.
		HirePurchaseChecker hirePurchaseCheckerTask = new HirePurchaseChecker(listener);
		return hirePurchaseCheckerTask.checkHirePurchaseStatus();
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}

	@Override
	public void onCancelled(Object result) {
		super.onCancelled(result);
	}

	@Override
	public void onPostExecute(Object result) {
		Integer.parseInt(String.valueOf(result));
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
}
