/*
 * Shows a dice-rolling screen. Tapping the cover image or the start button loops a cover animation
 * while isRolling is true. A second tap clears the flag, so the loop ends and random dice faces
 * are shown with their point total. A settings panel chooses how many dice are rolled, and the
 * roll controls are ignored while it is open. The end listener on coverMoveAni turns a stop
 * request into a result, using isRolling, currentN and the two parallel face tables.
 */
package com.ixrazo.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrazo.app.uitl.Common;

import java.util.ArrayList;

public class DiceActivity extends BaseActivity {
	private final Activity context = this;

	private Thread myRefreshThread = null;
	private boolean isRolling = false;
	private boolean isSettingShow = false;

	private Button backBtn, settingBtn, sBtn, sureBtn, cancelBtn;
	private TextView infoTv;
	private ImageView dice1, dice2, dice3, dice4, dice5, dice6, coverIv;
	private RelativeLayout setPnl;
	private RadioGroup chooseRg;

	private Animation coverMoveAni, coverScaleAni, settingAni_In, settingAni_Out,
	diceScaleAni;

	private ArrayList<ImageView> ivList = new ArrayList<ImageView>(6);
	/**
	 * Number of dice shown per roll. It starts at 6 and is changed only by the settings panel's
	 * confirm button.
	 */
	private int currentN = 6;

	// 存储所有骰子图片ID
	private ArrayList<Integer> imageId = new ArrayList<Integer>(12);
	// 存储所有骰子点数
	private ArrayList<Integer> nList = new ArrayList<Integer>(12);

	@Override
	protected void AppInit() {
		// ViewInit's findViewById lookups read from this layout, so it has to be set before them.
		setContentView(R.layout.dice);
		coverMoveAni = AnimationUtils.loadAnimation(context, R.anim.cover_move);
		coverScaleAni = AnimationUtils.loadAnimation(context, R.anim.cover_scale);
		diceScaleAni = AnimationUtils.loadAnimation(context, R.anim.dice_scale);

		// 初始化骰子图片和点数
		InitDice();
	}

	@Override
	protected void ViewInit() {
		backBtn = (Button) findViewById(R.id.backBtn);
		setPnl = (RelativeLayout) findViewById(R.id.setPnl);
		sBtn = (Button) findViewById(R.id.bt1);
		settingBtn = (Button) findViewById(R.id.bt2);
		infoTv = (TextView) findViewById(R.id.infoTv);
		coverIv = (ImageView) findViewById(R.id.coverIv);
		sureBtn = (Button) findViewById(R.id.sureBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		chooseRg = (RadioGroup) findViewById(R.id.chooseRg);

		dice1 = (ImageView) findViewById(R.id.dice1);
		dice2 = (ImageView) findViewById(R.id.dice2);
		dice3 = (ImageView) findViewById(R.id.dice3);
		dice4 = (ImageView) findViewById(R.id.dice4);
		dice5 = (ImageView) findViewById(R.id.dice5);
		dice6 = (ImageView) findViewById(R.id.dice6);

		ivList.add(dice1);
		ivList.add(dice2);
		ivList.add(dice3);
		ivList.add(dice4);
		ivList.add(dice5);
		ivList.add(dice6);
	}

	@Override
	protected void ViewListen() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishThis();
			}
		});

		coverIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored while the settings panel is open. Otherwise each tap toggles
				// between starting a roll and requesting its stop.
				if (!isSettingShow) {
					if (!isRolling) {
						StartRoll();
					} else {
						StopRoll();
					}
				}
			}
		});

		sBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isSettingShow) {
					if (!isRolling) {
						StartRoll();
					} else {
						StopRoll();
					}
				}
			}
		});

		settingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isSettingShow) {
					// Opening settings also requests a stop, so a roll in progress finishes its
					// current cover cycle and then shows a result.
					ShowSetting();
					StopRoll();
				}
			}
		});

		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Maps the checked radio button to a dice count. If none of rb1 to rb6 is checked,
				// currentN keeps its previous value. The panel then closes and a new roll starts
				// with that count.
				if (chooseRg.getCheckedRadioButtonId() == R.id.rb1) {
					currentN = 1;
				} else if (chooseRg.getCheckedRadioButtonId()==R.id.rb2){
					currentN = 2;
				}
				else if (chooseRg.getCheckedRadioButtonId()==R.id.rb3){
					currentN = 3;
				}
				else if (chooseRg.getCheckedRadioButtonId()==R.id.rb4){
					currentN = 4;
				}
				else if (chooseRg.getCheckedRadioButtonId()==R.id.rb5){
					currentN = 5;
				}
				else if (chooseRg.getCheckedRadioButtonId()==R.id.rb6){
					currentN = 6;
				}
				HideSetting();
				StartRoll();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HideSetting();
			}
		});

		coverMoveAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Restarting the move animation at each end forms a loop that breaks only once
				// StopRoll clears isRolling. A stop therefore takes effect at the end of the
				// current cycle, when the cover is hidden and the dice are drawn.
				if (isRolling) {
					coverIv.startAnimation(coverMoveAni);
				} else {
					coverIv.startAnimation(coverScaleAni);
					coverIv.setVisibility(View.GONE);
					ShowDice();
				}
			}
		});
	}

	@Override
	protected void DataInit() {
	}

	/**
	 * Shows the cover and hides the previous dice before animating. It sets isRolling so the end
	 * listener keeps looping, and DealSbtn switches the button image to its stop state.
	 */
	private void StartRoll() {
		coverIv.setVisibility(View.VISIBLE);
		HideDice();
		coverIv.startAnimation(coverMoveAni);
		isRolling = true;
		DealSbtn();
	}

	private void StopRoll() {
		isRolling = false;
		DealSbtn();
	}

	private void HideDice() {
		infoTv.setVisibility(View.GONE);
		for (int i = 0; i < ivList.size(); i++) {
			ivList.get(i).setVisibility(View.GONE);
		}
	}

	private void ShowDice() {
		int sum = 0;
		// Draws currentN dice, capped by the six views in ivList. Each die takes one random index
		// into the twelve-entry tables: imageId gives its picture and nList, at the same index,
		// its points. With currentN = 2 and indices 3 and 8, the faces score 4 and 3, so sum is 7.
		for (int i = 0; i < currentN; i++) {
			if (i == ivList.size()) {
				break;
			}
			int random = Common.GetRandom(0, 11);
			ivList.get(i).setBackgroundResource(imageId.get(random));
			sum += nList.get(random);
			ivList.get(i).startAnimation(diceScaleAni);
			ivList.get(i).setVisibility(View.VISIBLE);
		}
		infoTv.setVisibility(View.VISIBLE);
		// The total is placed inside a font tag after the localized prefix and rendered through
		// Html.fromHtml, so only the number is colored.
		infoTv.setText(Html.fromHtml(context.getResources().getString(
				R.string.sum_str)
				+ "<font color=#54b0da>" + sum + "</font>"));
	}

	private void ShowSetting() {
		setPnl.setVisibility(View.VISIBLE);
		if (settingAni_In == null) {
			settingAni_In = AnimationUtils.loadAnimation(context,
					R.anim.bottom_scale_in);
		}
		setPnl.startAnimation(settingAni_In);
		isSettingShow = true;
	}

	private void HideSetting() {
		setPnl.setVisibility(View.GONE);
		if (settingAni_Out == null) {
			settingAni_Out = AnimationUtils.loadAnimation(context,
					R.anim.bottom_scale_out);
		}
		setPnl.startAnimation(settingAni_Out);
		isSettingShow = false;
	}

	/**
	 * Keeps the start button image in step with isRolling after each change of the flag.
	 */
	private void DealSbtn() {
		if (isRolling) {
			sBtn.setBackgroundResource(R.drawable.stop_zh_cn);
		} else {
			sBtn.setBackgroundResource(R.drawable.start_zh_cn);
		}
	}

	/**
	 * Fills two parallel tables of twelve entries, made of two picture sets of faces 1 to 6. nList
	 * at any index is the point value shown by imageId at that index.
	 */
	private void InitDice() {
		imageId.add(R.drawable.dice_1_1);
		imageId.add(R.drawable.dice_1_2);
		imageId.add(R.drawable.dice_1_3);
		imageId.add(R.drawable.dice_1_4);
		imageId.add(R.drawable.dice_1_5);
		imageId.add(R.drawable.dice_1_6);
		imageId.add(R.drawable.dice_2_1);
		imageId.add(R.drawable.dice_2_2);
		imageId.add(R.drawable.dice_2_3);
		imageId.add(R.drawable.dice_2_4);
		imageId.add(R.drawable.dice_2_5);
		imageId.add(R.drawable.dice_2_6);
		nList.add(1);
		nList.add(2);
		nList.add(3);
		nList.add(4);
		nList.add(5);
		nList.add(6);
		nList.add(1);
		nList.add(2);
		nList.add(3);
		nList.add(4);
		nList.add(5);
		nList.add(6);

	}

	class RefreshRunner implements Runnable {
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so leaving uses the same slide-out transition as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishThis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void FinishThis() {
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
		super.onDestroy();
	}

}
