/*
 * Downloads a JSON document from a given URL off the main thread and reports which travel modes it
 * lists. progress() starts a CheckDirectionTask, whose background step reads the whole response
 * body through requestUrl. Its onPostExecute step, on the main thread, looks for driving,
 * bicycling and walking in "available_travel_modes" and passes three flags to the listener.
 * Network failures are swallowed and yield an empty body, which then fails JSON parsing, so the
 * caller learns of them only through onCheckTransitError.
 */
package com.cydevex.pro.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class CheckTravelEnable {

	public String travelEnableUrl = "";
	private static DLog log = new DLog();

	public CheckTravelListener travelListener;

	public CheckTravelEnable(String url,
			CheckTravelListener _CheckTravelListener) {
		this.travelListener = _CheckTravelListener;
		travelEnableUrl = url;
	}

	public interface CheckTravelListener {
		void onCheckTransitSuccess(boolean isAvailableDriving,
				boolean isAvailableBicycling, boolean isAvailableWalking);

		void onCheckTransitError();
	}

	/**
	 * The thread pool executor lets this task run alongside other AsyncTasks instead of queuing
	 * behind them on the default serial executor.
	 */
	public void progress() {
		new CheckDirectionTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, travelEnableUrl);
	}

	public class CheckDirectionTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			String data = "";

			try {
				// Only exceptions escaping requestUrl reach this catch, such as an IOException
				// from closing the stream, and data then stays empty.
				data = requestUrl(params[0]);
			} catch (Exception e) {
				log.d("Background Task", e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			boolean isAvailableDriving = false;
			boolean isAvailableBicycling = false;
			boolean isAvailableWalking = false;
			try {
				// An empty or non-JSON result throws here, so every failed download also ends in
				// onCheckTransitError.
				JSONObject jObject = new JSONObject(result);
				JSONArray jArray = jObject.getJSONArray("available_travel_modes");
				for (int i = 0; i < jArray.length(); i++) {
					// Matching ignores case, and unknown modes are skipped; for example,
					// ["driving","TRANSIT","Walking"] gives driving true, bicycling false, walking
					// true.
					String mode = jArray.get(i).toString();
					if (mode.equalsIgnoreCase("DRIVING")) {
						isAvailableDriving = true;
					}
					if (mode.equalsIgnoreCase("BICYCLING")) {
						isAvailableBicycling = true;
					}
					if (mode.equalsIgnoreCase("WALKING")) {
						isAvailableWalking = true;
					}
				}
				travelListener.onCheckTransitSuccess(isAvailableDriving,
						isAvailableBicycling, isAvailableWalking);
			} catch (Exception e) {
				// An exception thrown by the success callback also lands here, so
				// onCheckTransitError can follow onCheckTransitSuccess.
				travelListener.onCheckTransitError();
			}
		}
	}

	// Requesting url
	private String requestUrl(String url) throws IOException {
		String routeUrl = "";
		InputStream isStream = null;
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.connect();
			isStream = urlConnection.getInputStream();

			BufferedReader bReader = new BufferedReader(
					new InputStreamReader(isStream));

			StringBuffer sBuffer = new StringBuffer();

			String line = "";
			// readLine strips line breaks, so the body is joined into one line, which JSON parsing
			// tolerates.
			while ((line = bReader.readLine()) != null) {
				sBuffer.append(line);
			}
			routeUrl = sBuffer.toString();

			bReader.close();

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			log.e("Exception Travel url", e.toString());
		} finally {
			// Closing in finally runs on success and failure alike; an IOException from close
			// propagates to doInBackground.
			if (isStream != null) {
				isStream.close();
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return routeUrl;
	}
}
