/*
 * A dialog for picking another video source for an episode, or reporting the current one. The
 * caller builds it with the current list, the current link and the episode id, shows it, and after
 * dismissal reads isOk, isReport and getLink. If the list has at most one entry and a current link
 * exists, onCreate starts getQuality, which fetches qualities and appends them to the shared
 * videos list. A "_naniplay" entry chains into getNaniplay, which fetches more sources by POST.
 * The loading panel stays up until the last task finishes.
 */
package com.lorlaria.animein.modal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.VideoAdapter;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.module.stream.object.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoSettingModal extends Dialog {

	public Context context;
	public TextView btnYes, btnNo, btnReport;
	/**
	 * Set only when a row with a different link is chosen; the caller reads it through isOk after
	 * dismissal.
	 */
	boolean ok;
	/**
	 * Set only by the report button.
	 */
	boolean report;
	/**
	 * Stays empty unless a row is chosen, so getLink returns "" whenever ok is false.
	 */
	String link;
	String cur_link;
	VideoAdapter adapter;
	/**
	 * The caller's own list, not a copy; the tasks append to it, so the adapter and the caller
	 * both see the added entries.
	 */
	ArrayList<Video> videos;
	LinearLayout contentLoading;
	TextView labelLoadingDetail;
	String id;
	/**
	 * Only stores the arguments; views are bound later in onCreate.
	 */
	public VideoSettingModal(Context ctx, ArrayList<Video> videos, String cur_link, String id) {
		super(ctx);
		this.context = ctx;
		ok = false;
		report = false;
		this.videos = videos;
		this.link = "";
		this.cur_link = cur_link;
		this.id = id;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/Hanken-Light.ttf");
		Typeface typeface_bold = Typeface.createFromAsset(context.getAssets(),
				"fonts/Carlito-Bold.ttf");
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modal_video_setting);
		btnYes = (TextView) findViewById(R.id.btnYes);
		btnNo = (TextView) findViewById(R.id.btnNo);
		btnReport = (TextView) findViewById(R.id.btnReport);
		btnYes.setTypeface(typeface_bold);
		btnNo.setTypeface(typeface_bold);
		btnReport.setTypeface(typeface_bold);
		TextView labelLoadingHead = (TextView)findViewById(R.id.labelLoadingHead);
		labelLoadingDetail = (TextView)findViewById(R.id.labelLoadingDetail);

		labelLoadingHead.setTypeface(typeface_bold);
		labelLoadingDetail.setTypeface(typeface_bold);
		contentLoading = (LinearLayout)findViewById(R.id.contentLoading);

		// Yes and No both dismiss without setting a flag, so the caller sees ok and report as
		// false.
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report = true;
				dismiss();
			}
		});
		adapter = new VideoAdapter(context, videos, cur_link, R.layout.row_item_video);
		ListView listView = (ListView)findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Tapping the row that is already playing is ignored and the dialog stays open;
				// the link comparison ignores case.
				if(!cur_link.equalsIgnoreCase(videos.get(position).getLink())){
					link = videos.get(position).getLink();
					ok = true;
					dismiss();
				}
			}
		});
		// A list of three entries skips the request and hides the loading panel at once, as does
		// an empty current link.
		if(videos.size()<=1 && !cur_link.equalsIgnoreCase("")){
			new getQuality().execute(id);
		}else{
			contentLoading.setVisibility(View.GONE);
		}
	}

	public boolean isOk(){
		return ok;
	}

	public boolean isReport(){
		return report;
	}
	public String getLink(){
		return link;
	}

	private class getQuality extends AsyncTask<String,Integer,Boolean> {
		int error_code = 0;
		String error_message;
		ArrayList<Video> tempVideo = new ArrayList<>();
		/**
		 * Written by the timer thread and read when publishing progress.
		 */
		int ctr = 0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			HttpHandler sh = new HttpHandler();

			// Making a request to url and getting response
			String url = System.getProperty("animein.video_setting_api", "https://api.streaming-service.example/")+"3/2/episode/quality/"+id;
			Log.e("INTERNET url",url);
			HashMap<String, String> postData = new HashMap<>();
			// Simulated progress shown while waiting for the response
			Timer timer = new Timer();
			// Fires at once and then every second, publishing ctr before adding a step of 1 to 15.
			// With ctr at 90 and a step of 12, the sum of 102 is not below 100, so nothing is
			// published and ctr stays 90; the shown value therefore never reaches 100.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					Random r = new Random();
					int random = r.nextInt(15)+1;
					if(ctr+random<100){ publishProgress(ctr); ctr+=random;
					}
				}
			},0,1000);
			// A blocking call; the timer is cancelled as soon as it returns, whether the response
			// is null or not.
			String jsonStr = sh.makeServiceCall(url);
			timer.cancel();

			if (jsonStr != null) {
				try {
					Log.e("INTERNET resp",jsonStr);
					// Expects a boolean "error", then "data" holding a "video" array whose items
					// have "q", "s" and "n". Any missing key throws JSONException, and the task
					// reports false.
					JSONObject jsonObj = new JSONObject(jsonStr);
					boolean errorResp = jsonObj.getBoolean("error");
					if(!errorResp){
						String dataResp = jsonObj.getString("data");
						JSONObject jsonObjData = new JSONObject(dataResp);
						String videoResp = jsonObjData.getString("video");
						JSONArray arrayVideoResp = new JSONArray(videoResp);
						for(int i=0;i<arrayVideoResp.length();i++){
							JSONObject nextArrayVideo = arrayVideoResp.getJSONObject(i);
							String quality = nextArrayVideo.getString("q");
							String link = nextArrayVideo.getString("s");
							String name = nextArrayVideo.getString("n");
							// Both tasks pass "0" and empty strings for the fields they do not
							// fill.
							Video mVideo = new Video("0", name, quality, link, "", "", "","");
							tempVideo.add(mVideo);
						}
						return true;
					}else{
						error_message = jsonObj.getString("message");
						error_code = 3;
						return false;
					}
				} catch (final JSONException e) {
					e.printStackTrace();
					return false;
				}
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			labelLoadingDetail.setText("Proses ini membutuhkan waktu, mohon menunggu.. "+values[0]+"%");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				boolean otherQuality = true;
				for(int i=0;i<tempVideo.size();i++){
					// Entries whose quality contains "_" are not listed directly. A "_naniplay" entry
					// leaves hiding the panel and refreshing the list to getNaniplay.
					if(tempVideo.get(i).getQuality().contains("_")){
						if(tempVideo.get(i).getQuality().equalsIgnoreCase("_naniplay")) {
							new getNaniplay().execute(tempVideo.get(i).getLink(),tempVideo.get(i).getName());
							otherQuality = false;
						}
					}else{
						videos.add(tempVideo.get(i));
					}
				}
				// The panel is hidden here only when no getNaniplay task was started; otherwise
				// that task hides it when it finishes.
				if(otherQuality) {
					contentLoading.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
			}else{
				// On failure the list is left as it was and only the panel is hidden.
				contentLoading.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Takes the request URL as the first argument and the name given to every fetched entry as the
	 * second.
	 */
	private class getNaniplay extends AsyncTask<String,Integer,Boolean> {
		int error_code = 0;
		String error_message;
		ArrayList<Video> tempVideo = new ArrayList<>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			HttpHandler sh = new HttpHandler();

			// Making a request to url and getting response
			String url = arg0[0];
			Log.e("INTERNET url",url);
			HashMap<String, String> postData = new HashMap<>();
			// Sent as a POST with an empty body.
			String jsonStr = sh.makeServiceCallPost(url,postData);

			if (jsonStr != null) {
				try {
					Log.e("INTERNET resp",jsonStr);
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Expects a boolean "success" and a "data" array of objects with "label" and
					// "file"; on failure "data" holds the message.
					boolean success = jsonObj.getBoolean("success");
					if(success){
						String dataResp = jsonObj.getString("data");
						JSONArray arrJsonDataResp = new JSONArray(dataResp);
						for(int i=0;i<arrJsonDataResp.length();i++){
							JSONObject nextArrayVideo = arrJsonDataResp.getJSONObject(i);
							String quality = nextArrayVideo.getString("label");
							String link = nextArrayVideo.getString("file");
							String name = arg0[1];
							Video mVideo = new Video("0", name, quality, link, "", "", "","");
							tempVideo.add(mVideo);
						}
						return true;
					}else{
						error_message = jsonObj.getString("data");
						error_code = 3;
						return false;
					}
				} catch (final JSONException e) {
					e.printStackTrace();
					return false;
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				// Appends after any entries getQuality has already added.
				for(int i=0;i<tempVideo.size();i++){
					videos.add(tempVideo.get(i));
				}
				contentLoading.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}else{
				contentLoading.setVisibility(View.GONE);
			}
		}
	}
}
