/*
 * Collects a question's description and up to nine pictures, then posts them with the title,
 * category id and expert flag received from the starting intent as a multipart request. The grid's
 * adapter list keeps an add-picture placeholder at index 0. Camera and gallery results are
 * re-encoded as JPEG files in the cache directory and recorded both in that list and in fileMap,
 * keyed by the same path, so removing a grid item also drops its upload. Submitting runs the
 * network call on a worker thread that reports back to the handler by message code; a successful
 * reply shows the server message and finishes every activity held by ActivityCollector.
 */
package com.ixtania.coalexpert.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.ProblemDescribeErrorInfo;
import com.ixtania.coalexpert.tools.ActivityCollector;
import com.ixtania.coalexpert.tools.HttpFileUpTool;
import com.ixtania.coalexpert.tools.ImageCompress;
import com.ixtania.coalexpert.tools.UiUtils;
import com.ixtania.coalexpert.tools.UserInfoUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProblemDescribeActivity extends BaseActivity {

	private ImageView iv_problem_describe;
	private EditText et_problem_describe;
	private TextView tv_problem_describe;
	private Bitmap bmp;// 导入资源文件
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * a gallery pick from a camera shot.
	 */
	private static final int PICTURE = 200;
	private static final int CAMERA = 100;
	/**
	 * Grid data. Index 0 is the placeholder map, which has only an itemImage key. Every later map
	 * also carries a "path" key that matches a key in fileMap.
	 */
	private ArrayList<HashMap<String, Object>> imageItem;
	private SimpleAdapter simpleAdapter; // 适配器
	private GridView gv_pictures;

	private ImageView iv_problem_describle_back;
	/**
	 * Created in commit and dismissed by the handler once the worker thread reports back.
	 */
	private ProgressDialog progressDialog;
	private String problemdescrible;
	/**
	 * These three intent extras are sent unchanged as the title, typeid and isExpertQuestion
	 * parameters.
	 */
	private String improtcontent;
	private String classfiyIdss;
	private String isExpertQuestionss;
	/**
	 * Written by the worker thread before it sends its message, so the handler reads the value
	 * from that same reply.
	 */
	private String retMessage;
	/**
	 * Last gallery file path resolved in onActivityResult; it stays set between picks.
	 */
	private String pathImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		Intent intent = this.getIntent();
		improtcontent = intent.getStringExtra("improtcontent");
		classfiyIdss = intent.getStringExtra("classfiyIdss");
		isExpertQuestionss = intent.getStringExtra("isExpertQuestionss");
		setContentView(R.layout.activity_problem_describe);
		tv_problem_describe = (TextView) findViewById(R.id.tv_problem_describe);
		et_problem_describe = (EditText) findViewById(R.id.et_problem_describe);
		iv_problem_describe = (ImageView) findViewById(R.id.iv_problem_describe);
		gv_pictures = (GridView) findViewById(R.id.imageView1);
		iv_problem_describle_back = (ImageView) findViewById(R.id.iv_problem_describle_back);
		activityList.add(this);
		initData();
	}

	/**
	 * The field is built while the activity is constructed on the main thread, so this no-argument
	 * Handler delivers messages there. The worker thread in commit only sends codes and leaves all
	 * UI work to this switch.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200026:
				Toast.makeText(ProblemDescribeActivity.this, retMessage,
						Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				ActivityCollector.finishAll();
				break;
			// Sent from the submit click before any progress dialog exists, so this case shows a
			// toast without dismissing anything.
			case 20019229:
				Toast.makeText(ProblemDescribeActivity.this,
						UiUtils.getResources().getString(R.string.net_tv),
						Toast.LENGTH_SHORT).show();
				break;
			// Covers both an empty reply and any exception in the worker thread, including a
			// failed JSON parse.
			case 20222226:// 没有连接到服务器
				Toast.makeText(ProblemDescribeActivity.this,
						UiUtils.getResources().getString(R.string.servicer_tv),
						Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	private void initData() {
		tv_problem_describe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Network availability is checked first, so commit only starts once a connection
				// is reported.
				if (isNetworkAvailable(ProblemDescribeActivity.this)) {
					// 开始上传数据
					commit();

				} else {
					Message message = new Message();
					message.what = 20019229;
					handler.sendMessage(message);
				}
			}
		});

		iv_problem_describle_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Seeds the grid with the placeholder bitmap, so the list is never empty and tapping index
		// 0 means "add a picture".
		bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic); // 导入默认图片资源
		imageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("itemImage", bmp);
		imageItem.add(map);
		// GridView
		simpleAdapter = new SimpleAdapter(this, imageItem,
				R.layout.griditem_addpics, new String[] { "itemImage" },
				new int[] { R.id.iv_problem_describe });
		// 设置图片视图
		simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {

				// SimpleAdapter on its own binds an ImageView from a resource id or a string, not
				// from a Bitmap, so Bitmaps are set here directly. Returning false hands any other
				// value back to the default binding.
				if ((view instanceof ImageView) && (data instanceof Bitmap)) {
					ImageView i = (ImageView) view;
					i.setImageBitmap((Bitmap) data);
				} else {
					return false;

				}

				return true;
			}
		});
		gv_pictures.setAdapter(simpleAdapter);
		// 注册监听
		gv_pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Ten entries means the placeholder plus nine pictures. At that size a tap on the
				// placeholder is refused, and a tap on a picture still warns but offers removal.
				// Below ten, position 0 opens the source chooser and any other position offers
				// removal.
				if (imageItem.size() == 10) { // 第一张为默认图片
					if (position == 0) {
						Toast.makeText(ProblemDescribeActivity.this,
								"不能添加图片....", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ProblemDescribeActivity.this,
								"图片数9张已满", Toast.LENGTH_SHORT).show();
						dialog(position);
					}
				} else if (position == 0) {
					// 点击图片时的触发事件
					clickChange();

				} else {
					dialog(position);
				}

			}
		});

	}

	/**
	 * Empty text stops with a toast. Otherwise it shows a non-cancelable progress dialog, hides
	 * the keyboard and does the upload off the main thread. The local problemdescrible is final so
	 * the Runnable can capture it.
	 */
	private void commit() {
		final String problemdescrible = et_problem_describe.getText().toString();
		if (TextUtils.isEmpty(problemdescrible)) {
			Toast.makeText(this, "您还没有输入您想要提问的内容", Toast.LENGTH_LONG).show();
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("正在提交问题...");
			progressDialog.show();
			// 隐藏虚拟键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			new Thread(new Runnable() {// 开启线程
						@Override
						public void run() {
							try {

								// The endpoint is the host URL resource followed by the
								// question-commit path resource.
								String url = UiUtils.getResources().getString(
										R.string.host_url)
										+ UiUtils
												.getResources()
												.getString(
														R.string.get_question_commit_url);
								Map<String, String> params = new HashMap<String, String>();
								params.put("userid",
										UserInfoUtils.getLogin(
												ProblemDescribeActivity.this).id);// 用户id
								params.put("isExpertQuestion",
										isExpertQuestionss);// 是否是专家问题
								params.put("typeid", classfiyIdss);// 领域分类id
								params.put("title", improtcontent);// 标题
								params.put("p", problemdescrible);// 描述信息
								// Sends the params together with every file still in fileMap. Only
								// a non-null, non-empty reply is parsed; anything else goes to the
								// server-error code.
								String request = HttpFileUpTool.post(url, params, fileMap);

								if (request != null && !request.isEmpty()) {
									Gson gson = new Gson();

									ProblemDescribeErrorInfo errorInfo = gson
											.fromJson(request,
													ProblemDescribeErrorInfo.class);
									// Set before the message is sent, so the handler's toast shows
									// this reply's message.
									retMessage = errorInfo.retMessage;

									Message message = new Message();
									message.what = 200026;
									handler.sendMessage(message);

								} else {// 服务器有问题,即没有获得数据

									Message message = new Message();
									message.what = 20222226;
									handler.sendMessage(message);

								}
							} catch (Exception e) {
								e.printStackTrace();
								Message message = new Message();
								message.what = 20222226;
								handler.sendMessage(message);
							}
						}

					}).start();

		}
	}

	/**
	 * Item 0 launches the camera and item 1 the gallery picker. Each uses its own request code so
	 * onActivityResult can branch. Cancel only closes the chooser.
	 */
	private void clickChange() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择来源");
		builder.setItems(new String[] { "相机", "图库" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent camera_Intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(camera_Intent, CAMERA);
							break;
						case 1:
							Intent picture_Intent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(picture_Intent, PICTURE);
							break;
						default:
							break;
						}

					}
				});
		builder.setNegativeButton("取消", null);

		builder.create().show();

	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result gets a new cache file named after the current time in milliseconds, for
		// example <cache dir>/<millis>.JPEG, so later pictures do not overwrite earlier ones.
		String path = getCacheDir() + "/" + System.currentTimeMillis() + ".JPEG";
		if ((requestCode == CAMERA) && (resultCode == RESULT_OK)
				&& (data != null)) {
			try {
				// Without an output URI, the camera intent returns only a small Bitmap in the
				// "data" extra. That Bitmap is written as JPEG at quality 100 to the cache path,
				// which is the file that gets uploaded.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");

				FileOutputStream fos = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				// The grid entry and the fileMap entry share the same path string, which is what
				// lets dialog remove both together.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("itemImage", bitmap);
				map.put("path", path);
				imageItem.add(map);
				File file = new File(path);
				fileMap.put(path, file);
				gv_pictures.setAdapter(simpleAdapter);
				simpleAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ((requestCode == PICTURE) && (resultCode == RESULT_OK)
				&& (data != null)) {
			Uri uri = data.getData();
			// A URI with an authority is resolved to a file path through the MediaStore DATA
			// column. A URI without one is treated as a plain file URI and its path is used
			// directly. A null cursor abandons the pick.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA },
						null, null, null);
				if (null == cursor) {
					return;
				}
				cursor.moveToFirst();
				pathImage = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
			} else {
				pathImage = uri.getPath();
			}

			if (!TextUtils.isEmpty(pathImage))
				try {

					// Decodes the picked file scaled to fit within the display's width and height,
					// then writes it to the cache path like a camera shot.
					ImageCompress imageCompress = new ImageCompress();
					ImageCompress.CompressOptions opts = new ImageCompress.CompressOptions();
					opts.maxWidth = getWindowManager().getDefaultDisplay()
							.getWidth();
					opts.maxHeight = getWindowManager().getDefaultDisplay()
							.getHeight();
					Bitmap bitmap = imageCompress.compressFromFile(this, opts,
							pathImage);
					FileOutputStream fos2 = new FileOutputStream(path);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos2);
					fos2.close();
					// 生成文件

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("itemImage", bitmap);
					map.put("path", path);
					imageItem.add(map);
					File file = new File(path);
					fileMap.put(path, file);
					gv_pictures.setAdapter(simpleAdapter);

					simpleAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

		}

	}

	/**
	 * Asks before removing the picture at position; cancel only closes the dialog.
	 */
	protected void dialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认移除已添加图片吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Position is never 0 here, because taps on the placeholder never open
						// this dialog, so the removed map always has a path key to drop from
						// fileMap.
						fileMap.remove(imageItem.remove(position).get("path"));// 删除当前, 不再上传
						simpleAdapter.notifyDataSetChanged();

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with addActivity in onCreate, so a finished screen does not stay in the collector.
		ActivityCollector.removeActivity(this);
	}

	/**
	 * Files to upload, keyed by cache path. It is filled in onActivityResult, trimmed in dialog
	 * and read by the worker thread in commit.
	 */
	HashMap<String, File> fileMap = new HashMap<String, File>();

}
