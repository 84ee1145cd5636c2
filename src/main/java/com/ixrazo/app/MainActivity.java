/*
 * Serves as the home menu. Each tile starts one feature activity with a left slide transition, and
 * one tile shows a coming-soon message instead. While alive, the instance is published through
 * RenApplication.mainActivity and withdrawn in onDestroy. Pressing back asks for confirmation
 * before finishing.
 */
package com.ixrazo.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.admogo.AdMogoManager;
import com.ixrazo.app.uitl.Common;

public class MainActivity extends BaseActivity {
	private final Activity context = this;

	private RelativeLayout toCard, toNumber, toPicture, toComing, toLetter,
			toQuestion, toDice;
	private Button getMoreBt;

	@Override
	protected void AppInit() {
		setContentView(R.layout.main);
		
		// Stored in a static field of RenApplication so it can be reached from outside this
		// activity until it is destroyed.
		RenApplication.mainActivity = this;
		// A background thread waits about two seconds and then sends a what = 1 message to
		// mHandler, which handles it on the thread that created the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);

			}
		}).start();
	}

	@Override
	protected void ViewInit() {
		toCard = (RelativeLayout) findViewById(R.id.Card);
		toNumber = (RelativeLayout) findViewById(R.id.Number);
		toLetter = (RelativeLayout) findViewById(R.id.Letter);
		toQuestion = (RelativeLayout) findViewById(R.id.Question);
		toDice = (RelativeLayout) findViewById(R.id.Dice);
		toPicture = (RelativeLayout) findViewById(R.id.Picture);
		toComing = (RelativeLayout) findViewById(R.id.Coming);
		getMoreBt = (Button) findViewById(R.id.getMoreBt);

	}

	@Override
	protected void ViewListen() {
		// Every navigation tile follows the same pattern. It starts the target activity, then
		// calls overridePendingTransition so the switch uses the left slide animations instead of
		// the default.
		toCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CardActivity.class);
				context.startActivity(intent);
				overridePendingTransition(R.anim.left_view_in,
						R.anim.left_view_out);
			}
		});
		toNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, NumberActivity.class);
				context.startActivity(intent);
				overridePendingTransition(R.anim.left_view_in,
						R.anim.left_view_out);
			}
		});
		toLetter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, LetterActivity.class);
				context.startActivity(intent);
				overridePendingTransition(R.anim.left_view_in,
						R.anim.left_view_out);
			}
		});
		toQuestion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, QuestionActivity.class);
				context.startActivity(intent);
				overridePendingTransition(R.anim.left_view_in,
						R.anim.left_view_out);
			}
		});
		toDice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, DiceActivity.class);
				context.startActivity(intent);
				overridePendingTransition(R.anim.left_view_in,
						R.anim.left_view_out);
			}
		});
		toPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, PictureActivity.class);
				context.startActivity(intent);
				overridePendingTransition(R.anim.left_view_in,
						R.anim.left_view_out);
			}
		});
		toComing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shows the localized coming-soon text through Common.ShowInfo rather than opening
				// a screen.
				Common.ShowInfo(context,
						context.getResources().getString(R.string.comingSoon_str));
			}
		});
		getMoreBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

	}

	@Override
	protected void DataInit() {

	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this activity. Messages sent from the timer thread in AppInit run there.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and replaced by a confirmation dialog. Only the positive button
		// finishes the activity, from a new thread with any exception discarded, while the
		// negative button just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.info_str)
					.setMessage(R.string.quitdialog_str)
					.setPositiveButton(R.string.sure_str,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									new Thread() {
										public void run() {
											try {
												FinishThis();
											} catch (Exception e) {
											}
										}
									}.start();
								}
							})
					.setNegativeButton(R.string.cancel_str,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
			// Returning true stops the default back handling, which would otherwise close the
			// activity without asking.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void FinishThis() {
		finish();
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
		// Releases the ad manager's state together with this screen.
		AdMogoManager.clear();
		// The static reference is cleared only if it still points to this instance, so a newer
		// MainActivity that has already registered itself keeps its entry.
		if (RenApplication.mainActivity == this) RenApplication.mainActivity = null;
		super.onDestroy();
	}


}
