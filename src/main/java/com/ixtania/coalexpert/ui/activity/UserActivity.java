/*
 * Shows and edits the signed-in user's profile: name, sex, region, unit, contact, level and
 * avatar. inits fills the views from the stored login, starts a background fetch of level and
 * title, and attaches one click listener. That listener either opens an editing screen with a
 * request code or, for sex and avatar, handles the change on this screen. Results come back
 * through onActivityResult, which writes edited values into the views and, for a new photo, saves
 * it to the cache and starts an upload. Background threads and upload callbacks post codes to the
 * shared handler, which updates the views on the main thread.
 */
package com.ixtania.coalexpert.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.city.City;
import com.ixtania.coalexpert.domaim.Login;
import com.ixtania.coalexpert.domaim.Logins;
import com.ixtania.coalexpert.tools.NetWorkUtils;
import com.ixtania.coalexpert.tools.StringUtils;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UploadUtil;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserActivity extends BaseActivity implements
		UploadUtil.OnUploadProcessListener {

	/**
	 * Handler code that starts the avatar upload; onActivityResult sends it once the picked image
	 * has been written to path.
	 */
	protected static final int TO_UPLOAD_FILE = 1;

	/**
	 * Handler code posted by onUploadDone; msg.obj carries the server's JSON reply.
	 */
	protected static final int UPLOAD_FILE_DONE = 2;

	/**
	 * Upload endpoint: the host_url resource followed by user_image_url, built once when the class
	 * is initialised and reused by every toUploadFile call.
	 */
	private static String requestURL = UiUtils.getResources().getString(
			R.string.host_url)
			+ UiUtils.getResources().getString(R.string.user_image_url);

	private ImageView iv_user_center_back, iv_user_photo;
	private RelativeLayout rl_user_photo, rl_user_name, rl_user_sex,
			rl_user_region, rl_user_unit, rl_user_relation;
	private TextView tv_user_name, tv_user_sex, tv_user_region, tv_user_unit,
			tv_user_grade, tv_user_relation,tv_user_grade_name;
	/**
	 * path is the cache file the new avatar is written to before upload; pathImage is the gallery
	 * file path read from MediaStore; retMessage holds the server text the handler shows after a
	 * sex change.
	 */
	private String path, picPath, pathImage, selectsex, retMessage;
	private ProgressDialog progressDialog;
	private ProgressBar progressBar;
	private Uri photoUri;
	/**
	 * Request codes for the camera and gallery pickers; they differ from the 1, 3, 4 and 8 used
	 * for the editing screens, so the picker branches and the switch in onActivityResult never
	 * match the same result.
	 */
	private static final int camera = 100;
	private static final int picture = 200;
	private HttpUtils mHttpUtils;
	/**
	 * Level and title from the points request, written by the HTTP callback before it posts 20845
	 * so the handler can read them.
	 */
	private Login item;
	private City city;
	public static final int TO_SELECT_PHOTO = 3;
	/**
	 * Index chosen in the sex dialog (0 or 1), sent as the sex value by runsex.
	 */
	private int sexs;
	private ArrayList<City> toCitys;
	/**
	 * Handler codes for the upload progress bar: the first sets its maximum to the file size, the
	 * second its current position.
	 */
	private final static int UPLOAD_INIT_PROCESS = 4;
	private final static int UPLOAD_IN_PROCESS = 5;
	/**
	 * Name, unit, contact and region open their own screens with request codes 1, 3, 4 and 8,
	 * which onActivityResult matches. Sex is picked in place. The avatar picker opens only when a
	 * network is available, otherwise a toast is shown instead.
	 */
	private View.OnClickListener myListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_user_photo:
				if (NetWorkUtils.isNetworkAvailable(UserActivity.this)) {
					changeHead();
				} else {
					Toast.makeText(
							UserActivity.this,
							UiUtils.getResources().getString(R.string.net_tvs),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.rl_user_name:
				Intent i = new Intent(UserActivity.this, UserNameActivity.class);
				startActivityForResult(i, 1);
				break;
			case R.id.rl_user_sex:
				selectsex();
				break;
			case R.id.rl_user_unit:
				Intent it = new Intent(UserActivity.this, UserUnitActivity.class);
				startActivityForResult(it, 3);
				break;
			case R.id.rl_user_relation:
				Intent intent = new Intent(UserActivity.this,
						UserRelationActivity.class);
				startActivityForResult(intent, 4);
				break;
			case R.id.iv_user_center_back:
				finish();
				break;
			case R.id.rl_user_region:
				// A fresh City and list on each visit, so the region screen starts empty; the City
				// goes out as the "city" extra and comes back the same way under code 8.
				city = new City();
				toCitys = new ArrayList<City>();
				Intent regionIntent = new Intent(UserActivity.this, UserRegionexActivity.class);
				regionIntent.putExtra("city", city);
				startActivityForResult(regionIntent, 8);
				break;
			}
		}

	};

	/**
	 * Choices for the sex dialog; the picked index is the stored code, matching setData where 0
	 * shows the first entry and 1 the second.
	 */
	String[] sex = new String[] { "男", "女" };

	/**
	 * The views must be found before setData and getIntegral run, since both write into them.
	 */
	@Override
	protected void inits() {
		setContentView(R.layout.activity_user);
		iv_user_center_back = (ImageView) findViewById(R.id.iv_user_center_back);
		iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
		rl_user_photo = (RelativeLayout) findViewById(R.id.rl_user_photo);
		rl_user_name = (RelativeLayout) findViewById(R.id.rl_user_name);
		rl_user_sex = (RelativeLayout) findViewById(R.id.rl_user_sex);
		rl_user_region = (RelativeLayout) findViewById(R.id.rl_user_region);
		rl_user_unit = (RelativeLayout) findViewById(R.id.rl_user_unit);
		rl_user_relation = (RelativeLayout) findViewById(R.id.rl_user_relation);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
		tv_user_region = (TextView) findViewById(R.id.tv_user_region);
		tv_user_unit = (TextView) findViewById(R.id.tv_user_unit);
		tv_user_grade = (TextView) findViewById(R.id.tv_user_grade);
		tv_user_grade_name = (TextView) findViewById(R.id.tv_user_grade_name);
		tv_user_relation = (TextView) findViewById(R.id.tv_user_relation);
		progressDialog = new ProgressDialog(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		setData();
		getIntegral();
		addSetOnClickListener();
	}

	/**
	 * 获取积分
	 */
	private void getIntegral() {
		// Runs off the main thread and reports back through handler codes: 20845 after a
		// successful reply, 20334845 when there is no network.
		new Thread(new Runnable() {
			public void run() {
				String url = UiUtils.getResources().getString(
						R.string.hosts_url)
						+ UiUtils.getResources().getString(
								R.string.get_integral_url);
				boolean isNetCon = BaseActivity.isNetworkAvailable(UserActivity.this);
				if (isNetCon) {
					mHttpUtils = new HttpUtils();
					// 设置当前请求的缓存时间
					mHttpUtils.configDefaultHttpCacheExpiry(0);
					RequestParams rp = new RequestParams();
					// The server looks the user up by the stored login's id, sent as the
					// UserSourceId query parameter.
					rp.addQueryStringParameter("UserSourceId", UserInfoUtils
							.getLogin(UserActivity.this).id);
					mHttpUtils.send(HttpRequest.HttpMethod.GET, url, rp,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// Replies with any status other than 200 are dropped without a
									// message.
									if(responseInfo.statusCode==200){
										String result = responseInfo.result;
										Gson gson = new Gson();
										Logins errorBean = gson.fromJson(result,Logins.class);
										// retCode "-1" means the server refused: its retMessage is
										// shown and the grade views are left as they were. Any
										// other code stores item and posts 20845.
										if (errorBean.retCode.equals("-1")) {
											Toast.makeText(UserActivity.this, errorBean.retMessage,
													Toast.LENGTH_LONG).show();
										} else {
											Logins logins = gson.fromJson(result,
													Logins.class);
											item = logins.item;
											Message message = new Message();
											message.what = 20845;
											handler.sendMessage(message);	
										}
									}
									
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									Toast.makeText(UserActivity.this, UiUtils.getResources().getString(R.string.servicer_tv), Toast.LENGTH_SHORT)
									.show();
								}
							});
				} else {
					// No network: the handler shows the net_tv toast instead.
					Message message = new Message();
					message.what = 20334845;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * Fills the views from the stored login. A text field holding the literal string "null" is
	 * shown as empty.
	 */
	private void setData() {
		String nickname = UserInfoUtils.getLogin(this).nickname;
		String company = UserInfoUtils.getLogin(this).company;
		String phone = UserInfoUtils.getLogin(this).phone;
		String region = UserInfoUtils.getLogin(this).region;
		String sex = UserInfoUtils.getLogin(this).sex;

		String smallBase64 = UserInfoUtils.getSmallBase(this);
		if (nickname.equals("null")) {
			tv_user_name.setText("");
		} else {
			tv_user_name.setText(nickname);
		}

		if (region.equals("null")) {
			tv_user_region.setText("");
		} else {
			tv_user_region.setText(region);
		}

		if (company.equals("null")) {
			tv_user_unit.setText("");
			Log.i("text", " company " + company);
		} else {
			tv_user_unit.setText(company);
		}
		if (phone.equals("null")) {
			Log.i("text", " phone " + phone);
			tv_user_relation.setText("");
		} else {
			tv_user_relation.setText(phone);
		}
		// Empty sex leaves the field blank. Otherwise it is parsed as an int, and a non-numeric
		// value throws NumberFormatException. Only 0 and 1 set a label; any other number leaves
		// the text untouched.
		if(TextUtils.isEmpty(sex)){
			tv_user_sex.setText("");
		}else{
			int sexs = Integer.parseInt(sex);
			if(sexs == 0){
				tv_user_sex.setText("男");
			}
			if(sexs == 1){
				tv_user_sex.setText("女");
			}
		}

		// The avatar saved locally after an upload (getSmallBase) wins. The login's own smallBase64
		// is used only when nothing was saved.
		if (TextUtils.isEmpty(smallBase64)) {
			Bitmap bitmap = stringtoBitmap(UserInfoUtils.getLogin(this).smallBase64);
			iv_user_photo.setImageBitmap(bitmap);
		} else {
			Bitmap bitmap = stringtoBitmap(smallBase64);
			iv_user_photo.setImageBitmap(bitmap);
		}
	}

	private void addSetOnClickListener() {
		iv_user_center_back.setOnClickListener(myListener);
		iv_user_photo.setOnClickListener(myListener);
		rl_user_name.setOnClickListener(myListener);
		rl_user_sex.setOnClickListener(myListener);
		rl_user_region.setOnClickListener(myListener);
		rl_user_unit.setOnClickListener(myListener);
		rl_user_relation.setOnClickListener(myListener);

	}

	/**
	 * Built while the activity is constructed on the main thread, so every message is handled
	 * there whichever thread sends it; this is where views change after background work.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TO_UPLOAD_FILE:
				toUploadFile();
				break;
			case UPLOAD_INIT_PROCESS:
				// Example: a 40000-byte file sets max 40000; a later progress message carrying
				// 20000 draws the bar half full.
				progressBar.setMax(msg.arg1);
				break;
			case UPLOAD_IN_PROCESS:
				progressBar.setProgress(msg.arg1);
				break;
			case UPLOAD_FILE_DONE:
				// The upload response carries the new thumbnail as base64. Saving it with
				// saveSmallBase makes setData show it next time. The ImageView was already updated
				// before the upload.
				Gson gson = new Gson();
				Logins errorInfo = gson
						.fromJson(msg.obj.toString(), Logins.class);
				String smallBase64 = errorInfo.item.smallBase64;
				UserInfoUtils.saveSmallBase(smallBase64, UserActivity.this);
				
				
				break;
			// After a sex change: shows the retMessage that runsex stored before posting.
			case 1521515:
				Toast.makeText(UserActivity.this, retMessage, Toast.LENGTH_LONG)
						.show();

				break;
			case 20334845:
				Toast.makeText(UserActivity.this, UiUtils.getResources().getString(R.string.net_tv), Toast.LENGTH_SHORT)
				.show();
				break;
			// Reads item, which the points callback set just before posting this code.
			case 20845:
				tv_user_grade.setText("LV."+ item.Level);
				tv_user_grade_name.setText(" "+ item.Title);
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Handles two groups of request codes. The camera (100) and gallery (200) branches write the
	 * image to the cache file, show it and post TO_UPLOAD_FILE. The switch below copies values
	 * returned by the editing screens. It runs for every result, so an editor closed without data
	 * keeps the current text.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Recomputed on each result, so any upload that follows reads the file in the current
		// cache directory.
		path = getCacheDir() + "/tx.png";
		if (requestCode == camera && resultCode == RESULT_OK && null != data) {
			Bundle extras = data.getExtras();
			// The camera returns its picture in the "data" extra; it is saved as PNG, a format for
			// which the quality argument has no effect.
			Bitmap bitmap = (Bitmap) extras.get("data");
			FileOutputStream b;
			try {
				b = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
				b.close();
				iv_user_photo.setImageBitmap(bitmap);
				if (path != null) {
					handler.sendEmptyMessage(TO_UPLOAD_FILE);
				} else {
					Toast.makeText(this, "上传的文件路径出错", Toast.LENGTH_LONG).show();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (requestCode == picture && resultCode == RESULT_OK
				&& null != data) {
			FileOutputStream b;
			Uri uri = data.getData();
			// A URI with an authority is resolved to a file path through the MediaStore DATA
			// column; a null cursor ends the handling here.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (null == cursor) {
					return;
				}
				cursor.moveToFirst();
				pathImage = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
			}
			if (!TextUtils.isEmpty(pathImage)) {
				// Gallery images are re-encoded as JPEG at quality 100 into the same cache file
				// used for camera shots.
				Bitmap decodeFile = BitmapFactory.decodeFile(pathImage);
				try {
					b = new FileOutputStream(path);
					decodeFile.compress(Bitmap.CompressFormat.JPEG, 100, b);
					b.close();
					iv_user_photo.setImageBitmap(decodeFile);
					if (path != null) {
						handler.sendEmptyMessage(TO_UPLOAD_FILE);
					} else {
						Toast.makeText(this, "上传的文件路径出错", Toast.LENGTH_LONG)
								.show();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		switch (requestCode) {
		case 1:
			if (data == null) {
				tv_user_name.setText(tv_user_name.getText().toString());
			} else {
				// Each editor returns its value under its own key: result1 here, result3 and
				// result4 below.
				String result = data.getExtras().getString("result1");
				tv_user_name.setText(result);
			}
			break;
		case 3:
			if (data == null) {
				tv_user_unit.setText(tv_user_unit.getText().toString());
			} else {
				String result = data.getExtras().getString("result3");
				tv_user_unit.setText(result);

			}
			break;
		case 4:
			if (data == null) {
				tv_user_relation.setText(tv_user_relation.getText().toString());
			} else {
				String result = data.getExtras().getString("result4");
				tv_user_relation.setText(result);

			}
			break;
		case 8:
			if (data == null) {
				tv_user_region.setText(tv_user_region.getText().toString());
			} else {
				// The region screen returns either a City or only the "citys" string. A City is
				// shown as province, city and district joined with no separator: parts A, B and C
				// show as "ABC".
				city = data.getParcelableExtra("city");
				String citys = data.getExtras().getString("citys");
				if (city == null) {
					tv_user_region.setText(citys);
				} else {
					tv_user_region.setText(city.getProvince() + city.getCity()
							+ city.getDistrict());
				}
			}
			break;

		}

	}

	/**
	 * Single-choice dialog preselected on the first entry. A pick updates the label at once and
	 * then runsex sends it; cancel changes nothing.
	 */
	private void selectsex() {
		new AlertDialog.Builder(this).setTitle("选择你的性别")
				.setSingleChoiceItems(sex, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sexs = which;
						selectsex = sex[which];
						tv_user_sex.setText(selectsex);
						runsex();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Posts the chosen sex as JSON {id, sex} to the user_name_url endpoint on a background thread,
	 * stores the returned login and asks the handler to show the server's message. An exception is
	 * only printed, so no message appears in that case.
	 */
	private void runsex() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				URL url;
				HttpURLConnection connection = null;
				try {
					url = new URL(UiUtils.getResources().getString(
							R.string.host_url)
							+ UiUtils.getResources().getString(
									R.string.user_name_url));
					connection = (HttpURLConnection) url.openConnection();
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("POST");
					connection.setUseCaches(false);
					connection.setInstanceFollowRedirects(true);
					connection.setRequestProperty("Content-Type",
							"application/json");
					connection.connect();
					DataOutputStream out = new DataOutputStream(connection
							.getOutputStream());
					JSONObject obj = new JSONObject();
					obj.put("id", UserInfoUtils.getLogin(UserActivity.this).id);
					obj.put("sex", sexs);
					out.writeBytes(obj.toString());
					out.flush();
					out.close();
					InputStream is;
					is = connection.getInputStream();

					String request = StringUtils.getTextFromStream(is);
					is.close();
					Gson gson = new Gson();
					Logins errorInfo = gson.fromJson(request, Logins.class);
					Login item = errorInfo.item;
					// The reply's item replaces the stored login, so setData on the next visit
					// shows the new sex.
					UserInfoUtils.saveLogin(item, UserActivity.this);
					retMessage = errorInfo.retMessage;
					Message message = new Message();
					message.what = 1521515;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Offers camera or gallery; each starts a picker with the request code onActivityResult
	 * checks, 100 or 200.
	 */
	private void changeHead() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] pictureSources = { "相机", "图库" };
		builder.setTitle("选择来源");
		builder.setItems(pictureSources, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:

					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(cameraIntent, camera);
					break;
				case 1:
					Intent getImage = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(getImage, picture);
					break;
				}
			}
		}).setNegativeButton("取消", null).create().show();
	}

	// 上传后处理
	@Override
	public void onUploadDone(int responseCode, String message) {
		progressDialog.dismiss();
		// The reply text goes to the handler as msg.obj, so parsing and saving happen on the main
		// thread; arg1 carries the response code, which the handler doesn't read.
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * Progress from UploadUtil, forwarded so the handler moves the bar; uploadSize is the position
	 * against the maximum set from initUpload.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	/**
	 * Forwards the file size so the handler can set it as the bar's maximum.
	 */
	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}

	// 上传头像
	private void toUploadFile() {
		// The dialog can't be closed by a touch outside it; onUploadDone dismisses it.
		progressDialog.setMessage("正在上传头像...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The file goes as form field "photo" with the user's id as an extra parameter; this
		// activity is registered as listener first so the progress and done callbacks reach it.
		String fileKey = "photo";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(UserActivity.this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", UserInfoUtils.getLogin(UserActivity.this).id);
		uploadUtil.uploadFile(path, fileKey, requestURL, params);
	}
}
