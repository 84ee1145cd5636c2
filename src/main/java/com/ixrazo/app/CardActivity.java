package com.ixrazo.app;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixrazo.app.uitl.Common;
import com.ixrazo.app.uitl.MyAnimation;

/**
 * Card screen: each tap on the card or the start button flips it over to a random playing card.
 */
public class CardActivity extends BaseActivity {
	private final Activity context = this;

	private Button backBtn, sBtn;
	private ImageView rollCardIv;
	private MyAnimation cardAni;

	// 所有扑克牌图片ID
	private static int[] CARDIDS = {
			R.drawable.cd_1_1, R.drawable.cd_1_10, R.drawable.cd_1_11, R.drawable.cd_1_12,
			R.drawable.cd_1_13, R.drawable.cd_1_2, R.drawable.cd_1_3, R.drawable.cd_1_4,
			R.drawable.cd_1_5, R.drawable.cd_1_6, R.drawable.cd_1_7, R.drawable.cd_1_8,
			R.drawable.cd_1_9, R.drawable.cd_2_1, R.drawable.cd_2_10, R.drawable.cd_2_11,
			R.drawable.cd_2_12, R.drawable.cd_2_13, R.drawable.cd_2_2, R.drawable.cd_2_3,
			R.drawable.cd_2_4, R.drawable.cd_2_5, R.drawable.cd_2_6, R.drawable.cd_2_7,
			R.drawable.cd_2_8, R.drawable.cd_2_9, R.drawable.cd_3_1, R.drawable.cd_3_10,
			R.drawable.cd_3_11, R.drawable.cd_3_12, R.drawable.cd_3_13, R.drawable.cd_3_2,
			R.drawable.cd_3_3, R.drawable.cd_3_4, R.drawable.cd_3_5, R.drawable.cd_3_6,
			R.drawable.cd_3_7, R.drawable.cd_3_8, R.drawable.cd_3_9, R.drawable.cd_4,
			R.drawable.cd_4_1, R.drawable.cd_4_11, R.drawable.cd_4_12, R.drawable.cd_4_13,
			R.drawable.cd_4_2, R.drawable.cd_4_3, R.drawable.cd_4_4, R.drawable.cd_4_5,
			R.drawable.cd_4_6, R.drawable.cd_4_7, R.drawable.cd_4_8, R.drawable.cd_4_9,
			R.drawable.cd_joker
	};

	@Override
	protected void AppInit() {
		setContentView(R.layout.card);
	}

	@Override
	protected void ViewInit() {
		backBtn = (Button) findViewById(R.id.backBtn);
		sBtn = (Button) findViewById(R.id.bt1);
		rollCardIv = (ImageView) findViewById(R.id.rollCardIv);
		// The animation is bound to rollCardIv, so it can only be built after the view has been
		// found.
		cardAni = new MyAnimation(context, rollCardIv);
	}

	@Override
	protected void ViewListen() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FinishThis();
			}
		});

		// One listener serves both the card and the start button, so a tap on either flips to a
		// new card.
		View.OnClickListener rollListener = new View.OnClickListener() {
			public void onClick(View v) {
				RollCard();
			}
		};
		rollCardIv.setOnClickListener(rollListener);
		sBtn.setOnClickListener(rollListener);
	}

	@Override
	protected void DataInit() {
	}

	// 随机抽一张牌，翻转后显示
	private void RollCard() {
		// GetRandom includes both ends, so length - 1 keeps the index inside the array: 53 entries
		// give an index from 0 to 52, and every card can come up.
		cardAni.applyRotation(CARDIDS[Common.GetRandom(0, CARDIDS.length - 1)]);
	}

	/**
	 * Back is handled here so that leaving plays the same exit animation as the back button.
	 * Returning true skips the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishThis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void FinishThis() {
		finish();
		// The transition must be set right after finish() to replace the default closing
		// animation.
		overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);
	}
}
