/*
 * Handles the install referrer broadcast: it reads server URLs from manifest meta-data, gets a
 * device identifier, parses utm_source from the referrer and reports the install through
 * background HTTP posts. SharedPreferences hold the last source string and a flag set once a
 * report for a referrer is queued; after that, broadcasts with a referrer only update the stored
 * source. The two AsyncTask classes read the static URL fields when they run, so onReceive must
 * set the fields before executing them. A broadcast without a referrer extra always queues an
 * install record with "-1", whatever the flag says.
 */
package com.torsaria.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.CursorJoiner;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReferrerReceiver extends BroadcastReceiver {

	public static final String SHARED_PREF_REFERRER = "SHARED_PREF_REFERRER";
	public static final String KEY_SOURCE_SENT_STATUS = "key_source_sent";
	public static final String KEY_SOURCE_TYPE_STRING = "key_source_type_string";
	public static String URL_INSERT_CF_APP_INSTALL_DATA = "http://203.0.113.10:8080/CFReward/rest/user/insert_install_info";
	public static String URL_REGISTER_REFERRER = "";
	private static final String SOURCE_PARAM = "utm_source";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			try {
					// Any other action is ignored.
					if (!intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
						return;
					}

					// web service URLs from the manifest meta-data
					try {
						// If the package is not found the exception is swallowed and the static
						// URLs keep their current values.
						ApplicationInfo appliInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
						
						if (appliInfo == null) {
							return;
						}
						// referrer.url is required and stops processing when missing or empty,
						// while install.url is optional and falls back to the field's current
						// value.
						URL_REGISTER_REFERRER = appliInfo.metaData.getString("referrer.url");
						URL_INSERT_CF_APP_INSTALL_DATA = appliInfo.metaData.getString("install.url", URL_INSERT_CF_APP_INSTALL_DATA);
						
						if (URL_REGISTER_REFERRER == null || URL_REGISTER_REFERRER.length() <= 0) {
							return;
						}
						
					} catch (PackageManager.NameNotFoundException e) {}
					
					// get global referrer sending status
					SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREF_REFERRER, Context.MODE_PRIVATE);
					// The flag is read before any write in this call, so it reflects earlier
					// broadcasts only.
					boolean sourceUrlRegistered = sharedPref.getBoolean(KEY_SOURCE_SENT_STATUS, false);
					
					TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					String deviceId = tel.getDeviceId();
					
					// When the telephony id is null or empty, the Wi-Fi MAC address is used as the
					// identifier.
					if (deviceId == null || deviceId.length() <= 0) {
						WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						WifiInfo wInfo = wifiManager.getConnectionInfo();
						
						deviceId = wInfo.getMacAddress();
					}
					
					String referrerStr = intent.getStringExtra("referrer");

					if (referrerStr == null) {
						new InstallDataOperation().execute(deviceId, context.getPackageName(), "-1");
						sharedPref.edit().putBoolean(KEY_SOURCE_SENT_STATUS, true).commit();
						return;
					}

					// The whole string is decoded once before splitting, so encoded ampersands and
					// equals signs become separators.
					String referrerStrDecoded = URLDecoder.decode(referrerStr, "UTF-8");
					Map<String, String> referrerFormatParams = getQueryMap(referrerStrDecoded);
				// A missing utm_source gives null, and that null is what gets stored.
				String source = referrerFormatParams.get(SOURCE_PARAM);
				sharedPref.edit().putString(KEY_SOURCE_TYPE_STRING, source).commit();

				if (!sourceUrlRegistered) {
					int referrerType = 0;
					
					try {
						// Only a positive integer source counts, for example "12" posts to both
						// services with 12, while "abc" or "0" falls to the install-only branch
						// with "-1".
						referrerType = Integer.parseInt(source);
					} catch (NumberFormatException e1) {
						referrerType = 0;
					}

					// referrer type exists
					if (referrerType > 0) {
						new NetworkOperation().execute(String.valueOf(referrerType), deviceId);
						new InstallDataOperation().execute(deviceId, context.getPackageName(), String.valueOf(referrerType));
						sharedPref.edit().putBoolean(KEY_SOURCE_SENT_STATUS, true).commit();
					} 
					// referrer type doesn't exist
					else {
						new InstallDataOperation().execute(deviceId, context.getPackageName(), "-1");
						sharedPref.edit().putBoolean(KEY_SOURCE_SENT_STATUS, true).commit();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Map<String, String> getQueryMap(String query) {
		String[] params = query.split("&");
		Map<String, String> map = new HashMap<String, String>();
		
		for (String param : params) {
			// The negative limit keeps trailing empty strings, so "a=" and "a" both give an empty
			// value, and "a=b=c" keeps only "b"; a repeated name keeps its last value.
			String[] pair = param.split("=", -1);
			String name = pair[0];
			String value = pair.length > 1 ? pair[1] : "";
			
			map.put(name, value);
		}
		
		return map;
	}
	
	private class NetworkOperation extends AsyncTask<String, String, CursorJoiner.Result> {
		
		protected CursorJoiner.Result doInBackground(String... params) {
			// Posting is skipped when the referrer URL is empty at run time.
			if (URL_REGISTER_REFERRER != null && URL_REGISTER_REFERRER.length() > 0) {	
				RestWebServiceClient restClient = new RestWebServiceClient(URL_REGISTER_REFERRER);

				Log.i("URL_REGISTER_REFERRER:", URL_REGISTER_REFERRER + " device_id:" + params[1]);
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    	// Parameters arrive as referrer type, then device id.
		    	nameValuePairs.add(new BasicNameValuePair("referrer_type", String.valueOf(params[0])));
		    	nameValuePairs.add(new BasicNameValuePair("device_id", String.valueOf(params[1])));
		    		
		    	restClient.webPost("", nameValuePairs);
			}
	        
	    	// The result is always null and nothing reads it.
	    	return null;
	    }
	
	    protected void onPostExecute(CursorJoiner.Result result) {
			super.onPostExecute(result);
		}
	}
	
	private class InstallDataOperation extends AsyncTask<String, String, CursorJoiner.Result> {
		/**
		 * Parameters arrive as device id, package name, then referrer string, which is the
		 * positive type or "-1".
		 */
		protected CursorJoiner.Result doInBackground(String... params) {
			RestWebServiceClient restClient = new RestWebServiceClient(URL_INSERT_CF_APP_INSTALL_DATA);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    	nameValuePairs.add(new BasicNameValuePair("device_id", String.valueOf(params[0])));
	    	nameValuePairs.add(new BasicNameValuePair("package_name", String.valueOf(params[1])));
	    	nameValuePairs.add(new BasicNameValuePair("referrer_string", String.valueOf(params[2])));
	    		
	    	// The post goes to the configured install URL with an empty path added.
	    	restClient.webPost("", nameValuePairs);
	        
	    	return null;
	    }
	
	    protected void onPostExecute(CursorJoiner.Result result) {
			super.onPostExecute(result);
		}
	}
}
