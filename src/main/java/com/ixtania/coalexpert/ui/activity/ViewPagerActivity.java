/*
 * Shows a swipeable gallery of images whose URLs arrive as one comma-separated "picSrc" extra. A
 * worker thread downloads each image into list while a progress dialog covers the screen. It then
 * signals the handler, which attaches the adapter, jumps to the "position" extra and closes the
 * dialog. The adapter is attached only after list is filled, because it reads list for its page
 * count.
 */
package com.ixtania.coalexpert.ui.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.tools.PhotoView;
import com.ixtania.coalexpert.tools.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于显示图片ViewPager
 */
public class ViewPagerActivity extends BaseActivity {
	private ViewPager mViewPager;
	private List<Bitmap> list;
	private ProgressDialog progressDialog;
	
	// 界面刷新
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 201154232:
				// Setting the adapter here, after the download loop, keeps getCount from seeing a
				// list that is still null or still growing.
				mViewPager.setAdapter(myAdapter);
				// The index counts only the images that loaded, so a failed download shifts every
				// later picture down by one. With no extra, the first image opens.
				mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
				progressDialog.dismiss();
				break;
			}
		};
	};

	@Override
	protected void inits() {
		setContentView(R.layout.activity_view_pager);
		
		mViewPager = (ViewPager) findViewById(R.id.vp_viewpager);
		ImageView iv_amswer_photo_back = (ImageView) findViewById(R.id.iv_amswer_photo_back);
		
		iv_amswer_photo_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在努力加载中...");
		progressDialog.show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String picUrl = getIntent().getStringExtra("picSrc");
				// Every space is dropped before splitting, so "a.jpg, b.jpg" becomes "a.jpg,b.jpg"
				// and yields two URLs.
				String urlStr = picUrl.replaceAll(" ", "");
				String[] picList = urlStr.split("\\,");
                list = new ArrayList<Bitmap>();
				for(String urls:picList){
					Bitmap returnBitMap = UrlUtils.returnBitMap(urls);
					if (returnBitMap!=null) {
						list.add(returnBitMap);
					}
				}
				Message message = new Message();
				message.what = 201154232;
				handler.sendMessage(message);
			}
		}).start();
	}
	
	// 图片适配器
		private PagerAdapter myAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so a comparison by
				// identity is enough here.
				return view == object;
			}

			@Override
			public View instantiateItem(ViewGroup container, int position) {
				PhotoView photoView = new PhotoView(container.getContext());
				photoView.setImageBitmap(list.get(position));
				container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

		};
}
