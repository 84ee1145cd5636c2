/*
 * Cycles through up to MAXPICNUM user-picked images in an ImageSwitcher, moving to the next one
 * every 140 ms while rolling. Picked image URIs are kept in picUriList and saved through Common
 * under PICTUREKEY as one string, with each URI followed by SPLITSTR; DataInit reads that string
 * back and splits it. InitBmpList decodes every URI at reduced size into drawableList, and rolling
 * only starts when at least two images have decoded. A RefreshRunner thread posts messages to
 * mHandler, which shows drawableList[currentIndex] and advances the index with wrap-around. An add
 * panel lets the user pick, remove or clear pictures; confirming the panel rebuilds drawableList
 * before rolling resumes.
 */
package com.ixrazo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixrazo.app.uitl.Common;
import com.ixrazo.app.uitl.PictureAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PictureActivity extends BaseActivity implements ViewSwitcher.ViewFactory{

	private final Activity context = this;
	private Button backBtn,sBtn,settingBtn;
	private RelativeLayout addNewPnl;
	private Button addNewBt,addNewClearBt,addNewSureBt,addNewCancelBt;
	private ImageSwitcher imgSwitcher;
	private GridView picGridView;
	private TextView infoTv;
	private ContentResolver cr;
	private BitmapFactory.Options opts;
	private PictureAdapter pAdapter;
	
	/**
	 * Cache key under which the joined URI string is stored.
	 */
	private static String PICTUREKEY = "allpic_cache";
	
	private boolean isRolling = false;
	private boolean isNewPnlShow = false;
	private Animation addNewAni_In,addNewAni_Out;
	
	private ArrayList<String> picUriList = new ArrayList<String>();
	/**
	 * Can be shorter than picUriList, because URIs that fail to open or decode are skipped.
	 */
	private ArrayList<BitmapDrawable> drawableList = new ArrayList<BitmapDrawable>();
	/**
	 * Used both to join and to split; String.split reads it as a regular expression, and these
	 * three characters match literally there.
	 */
	private static String SPLITSTR = "%#!";
	private static int MAXPICNUM = 6;
	/**
	 * Mirrors the stored string, for example "uriA%#!uriB%#!", with a separator after every URI.
	 */
	private String picCache = "";
	private Thread myRefreshThread = null;
	/**
	 * Index of the next drawable the handler will show.
	 */
	private int currentIndex = 0;
	
	@Override
	protected void AppInit() {
		setContentView(R.layout.picture);
		cr = context.getContentResolver();
		opts = new BitmapFactory.Options();
		// A sample size of 4 decodes each picture at a quarter of its width and height, which is
		// one sixteenth of the pixels.
		opts.inSampleSize = 4;
	}

	@Override
	protected void ViewInit() {
		backBtn = (Button) findViewById(R.id.backBtn);
		sBtn = (Button) findViewById(R.id.bt1);
		settingBtn = (Button) findViewById(R.id.bt2);
		infoTv = (TextView) findViewById(R.id.infoTv);
		
		imgSwitcher = (ImageSwitcher)findViewById(R.id.imgSwitcher);
		// The switcher calls makeView to build its child image views.
		imgSwitcher.setFactory(this);
		imgSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_view_in));
		imgSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_view_out));
		
		addNewPnl = (RelativeLayout) findViewById(R.id.addNewPnl);
		addNewBt = (Button) findViewById(R.id.addNewBt);
		addNewClearBt = (Button) findViewById(R.id.addNewClearBt);
		addNewSureBt = (Button) findViewById(R.id.addNewSureBt);
		addNewCancelBt = (Button) findViewById(R.id.addNewCancelBt);
		picGridView = (GridView) findViewById(R.id.picGridView);
		picGridView.setSelector(R.drawable.menuitemshape);
	}

	@Override
	protected void ViewListen() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// While the panel is open, back closes it and rebuilds the bitmaps from the
				// current list without starting rolling.
				if(!isNewPnlShow){
					FinishThis();
				}else{
					HideAddNewPnl();
					InitBmpList(picUriList);
				}
			}
		});
		
		sBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!isNewPnlShow){
					if(isRolling){
						StopRoll();
					}else{
						StartRoll();
					}
				}
			}
		});
		
		imgSwitcher.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!isNewPnlShow){
					if(isRolling){
						StopRoll();
					}else{
						StartRoll();
					}
				}
			}
		});
		
		settingBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rolling is stopped even when the panel is already open.
				if(!isNewPnlShow){
					ShowAddNewPnl();
				}
				
				if(isRolling) StopRoll();
			}
		});
		
		addNewSureBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rebuilt before StartRoll, because StartRoll checks how many drawables there are.
				InitBmpList(picUriList);
				HideAddNewPnl();
				if(isRolling==false){
					StartRoll();
				}
			}
		});
		
		addNewCancelBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HideAddNewPnl();
			}
		});
		
		
		addNewBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The limit counts stored URIs, not decoded images; a seventh pick shows a message
				// instead.
				if(picUriList.size()<MAXPICNUM){
					//打开图片
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);    
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");    
					// The result arrives in onActivityResult, which does not check the request
					// code.
					PictureActivity.this.startActivityForResult(Intent.createChooser(intent, "选择图片"), 1);
				}else{
					// The "?" placeholder in the message is replaced by the limit, giving 6.
					Common.ShowInfo(context, context.getResources().getString(R.string.overMaxPicNum_str).replace("?", String.valueOf(MAXPICNUM)));
				}
			}
		});
		
		
		addNewClearBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle(R.string.tips_str) .setMessage(R.string.deleteAllPic_str).setPositiveButton(R.string.sure_str,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Empties the list and the stored string; drawableList keeps its
								// images until the next InitBmpList call.
								picUriList.clear();
								pAdapter.notifyDataSetChanged();
								picCache = "";
								Common.SetCache(context, PICTUREKEY, picCache);
							}
						}).setNegativeButton(R.string.cancel_str,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
			}
		});
		
		picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) { 
				new AlertDialog.Builder(context).setTitle(R.string.tips_str) .setMessage(R.string.deletePic_str).setPositiveButton(R.string.sure_str,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Removes by grid position and then rewrites the stored string
								// from what remains.
								picUriList.remove(position);
								pAdapter.notifyDataSetChanged();
								// Rebuilt from the list, so only this entry goes, even when the same
								// URI was added twice.
								picCache = "";
								for (String uri : picUriList) picCache += uri + SPLITSTR;
								Common.SetCache(context, PICTUREKEY, picCache);
							}
						}).setNegativeButton(R.string.cancel_str,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
			} 
		});
	}

	@Override
	protected void DataInit() {
		// An empty or null cache value makes GetPicList return an empty list.
		picCache = Common.GetCache(context, PICTUREKEY);
		// Replaced before the adapter is built, so the adapter receives this list.
		picUriList = GetPicList(picCache);
		InitBmpList(picUriList);
		pAdapter = new PictureAdapter(context,picUriList);
		picGridView.setAdapter(pAdapter);
	}
	
	//读取图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as the user backing out of the picker, only shows a message.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();// 获得图片的uri                         
			Log.d("ren", "pic uri："+uri.toString());
			// Only URIs whose text contains "images/media" are accepted; other content is refused
			// with a message.
			if(uri.toString()!=null && uri.toString().contains("images/media")){
				picUriList.add(uri.toString());
				pAdapter.notifyDataSetChanged();
				// Appended with a trailing separator, matching the format GetPicList splits.
				picCache +=uri.toString() + SPLITSTR;
				Common.SetCache(context, PICTUREKEY, picCache);
			}else{
				Common.ShowInfo(context, context.getResources().getString(R.string.needPicFile_str));
			}

		}else{
			Common.ShowInfo(context, "请重新选择图片");
		}

	}
	
	private ArrayList<String> GetPicList(String picStr) {
		Log.d("ren", "pic str:" + picStr);
		ArrayList<String> picList = new ArrayList<String>();
		if (picStr != null && !picStr.equals("")) {
			// split drops trailing empty strings, so "a%#!b%#!" becomes [a, b] with no blank
			// entry.
			String[] picArr = picStr.split(SPLITSTR);
			if (picArr != null && picArr.length > 0) {
				for (int i = 0; i < picArr.length; i++) {
					picList.add(picArr[i]);
					Log.d("ren", "pic arr:" + picArr[i]);
				}
			} else {
				return picList;
			}
		}

		return picList;
	}
	
	/**
	 * Decodes every URI in picList again into drawableList, then resets the display; it is called
	 * on load, on confirm and on back from the panel.
	 */
	private void InitBmpList(ArrayList<String> picList) {
		drawableList.clear();
		if (picList != null && picList.size() > 0) {
			for (int i = 0; i < picList.size(); i++) {
				try {
					Bitmap bm;
					// The stream is closed right after decoding; a URI that cannot be opened
					// throws an IOException, which is logged, and that picture is skipped.
					try (InputStream is = cr.openInputStream(Uri.parse(picList.get(i)))) {
						bm = BitmapFactory.decodeStream(is, null, opts);
					}
					// decodeStream returns null for data it cannot decode, and those entries are
					// skipped.
					if (bm != null) {
						BitmapDrawable bd = new BitmapDrawable(bm);
						if (bd != null) {
							drawableList.add(bd);
						}
					}
				} catch (IOException e) {
					Log.d("ren", "InitBmpList err:" + e);
				}catch (OutOfMemoryError e) {
					Log.d("ren", "InitBmpList err:" + e);
					System.gc();
				}
			}
		}
		
		// With fewer than two images, the switcher is cleared and a notice is shown; otherwise the
		// first image is displayed at once.
		currentIndex = 0;
		if(drawableList.size()<2){
			infoTv.setText(context.getResources().getString(R.string.noEnoughPic_str));
			imgSwitcher.setImageDrawable(null);
		}else{
			infoTv.setText("");
			imgSwitcher.setImageDrawable(drawableList.get(0));
		}
	}
	
	
	private void StartRoll() {
		// With fewer than two images nothing starts, and isRolling stays false.
		if(drawableList.size()>=2){
			myRefreshThread = new Thread(new RefreshRunner());
			myRefreshThread.start();
			isRolling = true;
			DealSbtn();
		}
	}
	
	private void StopRoll() {
		if (!myRefreshThread.isInterrupted())
			myRefreshThread.interrupt();
		isRolling = false;
		DealSbtn();
	}
	
	private void DealSbtn(){
		if(isRolling){
			sBtn.setBackgroundResource(R.drawable.stop_zh_cn);
		}else{
			sBtn.setBackgroundResource(R.drawable.start_zh_cn);
		}
	}
	
	private void ShowAddNewPnl() {
		addNewPnl.setVisibility(View.VISIBLE);
		if (addNewAni_In == null) {
			addNewAni_In = AnimationUtils.loadAnimation(context,R.anim.top_view_in);
		}
		addNewPnl.startAnimation(addNewAni_In);
		isNewPnlShow = true;
	}

	private void HideAddNewPnl() {
		addNewPnl.setVisibility(View.GONE);
		if (addNewAni_Out == null) {
			addNewAni_Out = AnimationUtils.loadAnimation(context,R.anim.top_view_out);
		}
		addNewPnl.startAnimation(addNewAni_Out);
		isNewPnlShow = false;
	}
	
	// 线程
	class RefreshRunner implements Runnable {
		public void run() {
			// Each pass posts one tick and sleeps; the catch restores the interrupt flag that
			// sleep clears, so the loop can end.
			while (!Thread.currentThread().isInterrupted()) {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
				try {
					Thread.sleep(140);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}


	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try{
					// Shows the current image and then advances; with three images the order is 0,
					// 1, 2, 0, and so on.
					imgSwitcher.setImageDrawable(drawableList.get(currentIndex));
				}catch (OutOfMemoryError e) {
					Log.d("ren", "imgSwitcher.setImageDrawable err:" + e);
					System.gc();
				}
				// Wraps to 0 at or past the last index, so a shorter list after a rebuild still
				// wraps.
				if(currentIndex>=drawableList.size()-1){
					currentIndex = 0;
				}else{
					currentIndex++;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishThis();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void FinishThis() {
		if (myRefreshThread != null && !myRefreshThread.isInterrupted())
			myRefreshThread.interrupt();
		finish();
		overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (myRefreshThread != null) myRefreshThread.interrupt();
		super.onDestroy();
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(Color.TRANSPARENT);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}
	
}
