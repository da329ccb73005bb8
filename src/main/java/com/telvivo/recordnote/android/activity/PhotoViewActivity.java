/*
 * Full-screen image viewer that pages through images with a ViewPager. Sources come from the
 * "imgs" list extra, or from each bean's img when a PhotoListBean arrives under key_comment_data;
 * the bean also enables a caption and a menu. The shared position field starts from the "position"
 * extra and follows page changes, so the caption, its article link and the menu act on the visible
 * photo. The menu saves the image through Glide to external storage or opens its article. Tapping
 * an image or the root view closes the screen with a fade.
 */
package com.telvivo.recordnote.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.recordnote.android.AppPageDispatch;
import com.telvivo.recordnote.android.F;
import com.telvivo.recordnote.android.R;
import com.telvivo.recordnote.android.base.BaseActivity;
import com.telvivo.recordnote.android.base.BaseDialog;
import com.telvivo.recordnote.android.dialog.AlbumSelectDialog;
import com.telvivo.recordnote.android.model.PhotoBean;
import com.telvivo.recordnote.android.model.PhotoListBean;
import com.telvivo.recordnote.android.utils.ImageDisplayUtil;
import com.telvivo.recordnote.android.utils.Views;
import com.telvivo.recordnote.android.widget.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/***
 * 查看图片的Activity
 */
public class PhotoViewActivity extends BaseActivity implements View.OnClickListener{
	private ArrayList<String> imgs = new ArrayList<>();
	/**
	 * Indexed by page and filled as pages are built, so destroyItem removes the same view it
	 * added. Its length is fixed to the list size in initView.
	 */
	private ImageView[] mImageViews;
	/**
	 * Current 0-based page, read by the caption, the caption click and the menu.
	 */
	private int position;
	/**
	 * Null when only URLs were passed. In that case the caption and the menu button are hidden.
	 */
	private PhotoListBean mPhotoListBean;
	private TextView tv_photo_info;
	private Button btn_more;

	//传一张图过来
	public static void beginActivity(Context context, String img) {
		ArrayList<String> imgList = new ArrayList<>();
		imgList.add(img);
		Intent intent = new Intent(context, PhotoViewActivity.class);
		intent.putExtra("position", 0);
		intent.putStringArrayListExtra("imgs", imgList);
		context.startActivity(intent);

	}
	/**
	 * Opens at the given 0-based index of imgList. The list becomes the "imgs" extra that
	 * getIntentData reads.
	 */
	public static void beginActivity(Context context, int position,ArrayList<String> imgList) {
		Intent intent = new Intent(context, PhotoViewActivity.class);
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("imgs", imgList);
		context.startActivity(intent);
	}

	@Override
	protected Fragment getFragment() {
		// This screen builds its own layout in onCreate rather than hosting a fragment.
		return null;
	}

	@Override
	protected String getToolbarTitle() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getIntentData must run before initView, which sizes the view array and the pager from
		// imgs.
		setContentView(R.layout.activity_photoview);
		getIntentData();
		initView();
	}

	private void getIntentData() {
		// getExtras() is used directly, so the launch intent must carry extras. A missing
		// "position" reads as 0.
		Bundle bundle = getIntent().getExtras();
		position = bundle.getInt("position");
		imgs = bundle.getStringArrayList("imgs");
		Serializable extra = getIntent().getSerializableExtra("key_comment_data");
		// A PhotoListBean overrides the "imgs" extra, so page i shows list.get(i).img with that
		// bean's title.
		if(null != extra && extra instanceof PhotoListBean){
			mPhotoListBean = (PhotoListBean) extra;
			imgs = new ArrayList<>();
			for(PhotoBean photoBean:mPhotoListBean.list){
				imgs.add(photoBean.img);
			}
		}
	}

	private void initView() {
		tv_photo_info = findViewById(R.id.tv_photo_info);
		btn_more = findViewById(R.id.btn_more);
		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPictureMenu();
			}
		});
		mImageViews = new ImageView[imgs.size()];
		ViewPager mViewPager = findViewById(R.id.id_viewpager);
		final TextView curr_position = findViewById(R.id.curr_position);
		TextView total = findViewById(R.id.total);

		// The counter is 1-based over the total. Example: position 2 with 5 images shows "3" and
		// "/5".
		curr_position.setText("" + (position + 1));
		total.setText("/" + imgs.size());
		// Caption for the starting page. Later pages get theirs in onPageSelected. Plain URLs
		// have no caption, article or menu.
		if (null == mPhotoListBean) {
			tv_photo_info.setVisibility(View.GONE);
			btn_more.setVisibility(View.GONE);
		} else {
			tv_photo_info.setText(mPhotoListBean.list.get(position).title);
		}
		tv_photo_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is read at click time, so the article opened is the one for the photo
				// currently shown.
				AppPageDispatch.beginArticleDetailActivity(PhotoViewActivity.this,""+mPhotoListBean.list.get(position).dynamicId);
			}
		});
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView imageView = new PhotoView(PhotoViewActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.enable();
				ImageDisplayUtil.displayImage(imgs.get(position), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(imageView);
				mImageViews[position] = imageView;
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(mImageViews[position]);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return imgs.size();
			}
		});
		// Set after the adapter so the pager has pages, and before the listener, so this first
		// jump does not pass through onPageSelected. The first caption was set above instead.
		mViewPager.setCurrentItem(position);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				curr_position.setText("" + (page + 1));
				// Keeps the shared field in step for the caption click and the menu.
				position = page;
				if (null != mPhotoListBean) {
					tv_photo_info.setText(mPhotoListBean.list.get(position).title);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mViewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.main).setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Applies to every way this screen closes, replacing the exit animation with a quick fade.
		overridePendingTransition(0, R.anim.fade_out_quick);
	}

	@Override
	public void onClick(View v) {
		finish();
		if (v.getId() == R.id.main) {
			finish();
		}
	}

	/**
	 * 弹出图片菜单
	 */
	private void showPictureMenu() {
		// The bean is captured when the menu opens, so save and detail act on the photo visible at
		// that moment. The menu button is only shown when mPhotoListBean exists.
		final PhotoBean bean = mPhotoListBean.list.get(position);
		AlbumSelectDialog sDialog = new AlbumSelectDialog();
		sDialog.show(getSupportFragmentManager(), null);
		sDialog.setOnShowListener(new BaseDialog.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				TextView tv_save = Views.find((Dialog) d, R.id.tv_save);
				TextView tv_detail = Views.find((Dialog) d, R.id.tv_detail);
			}
		});
		sDialog.setOnClickListener(new BaseDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v, int which) {
				switch (v.getId()) {
					case R.id.tv_save:
						downloadPic(bean.img);
						break;
					case R.id.tv_detail:
						AppPageDispatch.beginArticleDetailActivity(PhotoViewActivity.this, bean.dynamicId+"");
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * The value is sent as the "id" of the download request. Progress is shown here and dismissed
	 * once the bytes arrive or the download fails.
	 */
	public void downloadPic(String url){
		showProgress();
		// The stored path is appended to F.BASE_IMAGE_URL as is, with no separator added.
		String allUrl = F.BASE_IMAGE_URL+url;
		Glide.with(this)
				.load(allUrl)
				.asBitmap()
				.toBytes()
				.into(new SimpleTarget<byte[]>() {
					@Override
					public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
						try {
							// The file name is the current time in milliseconds plus .jpg, so
							// saves made in different milliseconds get distinct names.
							saveFileToSD(System.currentTimeMillis()+".jpg",bytes);
						} catch (Exception e) {
							e.printStackTrace();
							showToast("图片保存失败");
						}finally {
							dismissProgress();
						}
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						dismissProgress();
						showToast("图片保存失败");
					}
				});
	}
	/**
	 * 根据byte数组，生成文件
	 */
	public void saveFileToSD(String filename, byte[] bytes) throws Exception {
		// 如果手机已插入sd卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Files go in a biu folder under the external storage root. mkdirs creates it and any
			// missing parents on first use.
			String filePath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/biu";
			File dir = new File(filePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String file = filePath+"/"+filename;
			// An existing file with the same name is overwritten. close runs in finally even if
			// the write throws, and the exception then reaches the catch in downloadPic.
			FileOutputStream openFileOutput = new FileOutputStream(file);
			try {
				openFileOutput.write(bytes);
			} finally {
				openFileOutput.close();
			}
			showToast("图片已成功保存到"+filePath);
		}else{
			// When storage is not mounted, nothing is written and nothing is thrown, so the caller
			// shows only this message and no failure toast.
			showToast("SD卡不存在或者不可读写");
		}
		dismissProgress();
	}
}
