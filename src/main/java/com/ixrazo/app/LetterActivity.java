package com.ixrazo.app;

import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrazo.app.uitl.Common;

/**
 * Screen that rolls a random letter from the chosen set every 80 ms until stopped; the set is
 * chosen in a settings panel.
 */
public class LetterActivity extends BaseActivity {
	private final Activity context = this;

	private TextView letterTv, infoTv;
	private ImageView letterIv;
	private Button backBtn, sBtn, settingBtn, sureBtn, cancelBtn;
	private RelativeLayout setPnl;
	private RadioGroup chooseRg;

	// 三种字母集合，与单选按钮rb1到rb3对应
	private static String[] LETTERS = { "ABCDEFGHIJKLMNOPQRSTUVWXYZ",
			"abcdefghijklmnopqrstuvwxyz",
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" };
	/**
	 * Names shown in infoTv, indexed the same way as LETTERS. Both arrays must keep the same order
	 * and length.
	 */
	private static int[] LETTERNAMES = { R.string.letterRb1_str, R.string.letterRb2_str,
			R.string.letterRb3_str };
	/**
	 * Index into LETTERS and LETTERNAMES. Only the sure button changes it, and only to 0, 1 or 2.
	 */
	private int currentSet = 0;

	private boolean isRolling = false;
	private boolean isSettingShow = false;
	/**
	 * The handler is created with the activity on the main thread, so rollRunner runs there and
	 * may change views.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void AppInit() {
		setContentView(R.layout.letter);
	}

	@Override
	protected void ViewInit() {
		letterTv = (TextView) findViewById(R.id.letterTv);
		letterIv = (ImageView) findViewById(R.id.letterIv);
		infoTv = (TextView) findViewById(R.id.infoTv);
		backBtn = (Button) findViewById(R.id.backBtn);
		sBtn = (Button) findViewById(R.id.bt1);
		settingBtn = (Button) findViewById(R.id.bt2);
		sureBtn = (Button) findViewById(R.id.sureBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		setPnl = (RelativeLayout) findViewById(R.id.setPnl);
		chooseRg = (RadioGroup) findViewById(R.id.chooseRg);
	}

	@Override
	protected void ViewListen() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FinishThis();
			}
		});

		// 点字母或开始按钮：停止或重新开始
		View.OnClickListener rollListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Taps on the letter or the start button do nothing while the settings panel is
				// open.
				if (!isSettingShow) {
					if (isRolling) {
						StopRoll(true);
					} else {
						StartRoll();
					}
				}
			}
		};
		letterTv.setOnClickListener(rollListener);
		sBtn.setOnClickListener(rollListener);

		settingBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isSettingShow) {
					ShowSetting(true);
					// Opening settings stops the roll without the end animation.
					StopRoll(false);
				}
			}
		});

		sureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If no radio button is checked, the id matches none of them and currentSet keeps
				// its value.
				int checkedId = chooseRg.getCheckedRadioButtonId();
				if (checkedId == R.id.rb1) {
					currentSet = 0;
				} else if (checkedId == R.id.rb2) {
					currentSet = 1;
				} else if (checkedId == R.id.rb3) {
					currentSet = 2;
				}
				ShowSetting(false);
				// Confirming always restarts the roll with the chosen set. Cancel leaves it
				// stopped.
				StartRoll();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowSetting(false);
			}
		});
	}

	@Override
	protected void DataInit() {
		StartRoll();
	}

	// 每80毫秒换一个字母
	private Runnable rollRunner = new Runnable() {
		public void run() {
			String letters = LETTERS[currentSet];
			// For the mixed set, index runs from 0 to 51, and substring(index, index + 1) is one
			// letter.
			int index = Common.GetRandom(0, letters.length() - 1);
			letterTv.setText(letters.substring(index, index + 1));
			// The runner reposts itself, so the loop lasts until removeCallbacks is called.
			mHandler.postDelayed(this, 80);
		}
	};

	private void StartRoll() {
		infoTv.setText(Html.fromHtml(context.getResources().getString(R.string.letterinfo_str)
				+ ": <font color=#54b0da>" + context.getResources().getString(LETTERNAMES[currentSet])
				+ "</font>"));
		letterIv.setBackgroundResource(R.drawable.textdrakbg);
		// Removing first means a second StartRoll never leaves two loops running, which would
		// double the rate.
		mHandler.removeCallbacks(rollRunner);
		mHandler.post(rollRunner);
		isRolling = true;
		DealSbtn();
	}

	/**
	 * needAnm false skips the end animation. The flag and the button image are updated either way.
	 */
	private void StopRoll(boolean needAnm) {
		// 结束动画只在正在滚动时播放
		if (needAnm && isRolling) {
			letterIv.setBackgroundResource(R.drawable.textbg);
			letterIv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.roll_scale));
		}
		mHandler.removeCallbacks(rollRunner);
		isRolling = false;
		DealSbtn();
	}

	private void ShowSetting(boolean show) {
		setPnl.setVisibility(show ? View.VISIBLE : View.GONE);
		setPnl.startAnimation(AnimationUtils.loadAnimation(context,
				show ? R.anim.bottom_scale_in : R.anim.bottom_scale_out));
		isSettingShow = show;
	}

	private void DealSbtn() {
		sBtn.setBackgroundResource(isRolling ? R.drawable.stop_zh_cn : R.drawable.start_zh_cn);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishThis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void FinishThis() {
		// Stop the loop before finishing so it does not keep posting while the screen closes.
		mHandler.removeCallbacks(rollRunner);
		finish();
		overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);
	}

	@Override
	protected void onDestroy() {
		// This also covers exits that do not go through FinishThis, so no tick is left posted
		// after destroy.
		mHandler.removeCallbacks(rollRunner);
		super.onDestroy();
	}
}
