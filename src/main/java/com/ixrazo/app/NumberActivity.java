/*
 * Shows a number that changes to a new random value between min and max while rolling; tapping the
 * number or the start/stop button pauses or resumes it. Rolling works by a background
 * RefreshRunner thread that only posts a message every 80 ms; mHandler receives each message and
 * calls RollTheNumber, so the views are updated by the handler rather than the background thread.
 * Each StartRoll creates a new thread, and StopRoll, FinishThis and onDestroy end it by
 * interrupting the thread stored in myRefreshThread. A settings panel takes two bounds; confirming
 * them stores them as min and max and starts rolling again. DataInit starts rolling right away.
 */
package com.ixrazo.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrazo.app.uitl.Common;

public class NumberActivity extends BaseActivity {
	
	/**
	 * Lets the anonymous listeners refer to the activity for resources and toasts.
	 */
	private final Activity context = this;
	private TextView numberTv;
	private Button backBtn;
	private RelativeLayout setPnl;
	private Button sBtn,settingBtn;
	private ImageView numberIv;
	private TextView infoTv;
	private Button sureBtn,cancelBtn;
	private EditText et1,et2;
	
	private int centerX, centerY,dWidth,dHeight;      
	
	/**
	 * min and max start as 0 and 10 and keep those values until the settings panel is confirmed
	 * with valid input.
	 */
	private int randomInt = 0;
	private int max = 10;
	private int min = 0;
	
	/**
	 * Holds only the thread from the latest StartRoll; the stop paths interrupt this one.
	 */
	private Thread myRefreshThread = null;
	private boolean isRolling = false;
	private boolean isSettingShow = false;
	private Animation showOutAni,settingAni_In,settingAni_Out;
	
	
	@Override
	protected void AppInit() {
		setContentView(R.layout.number);
		
	}
	
	
	@Override
	protected void ViewInit() {
		numberTv = (TextView) findViewById(R.id.numberTv);
		backBtn = (Button) findViewById(R.id.backBtn);
		setPnl = (RelativeLayout) findViewById(R.id.setPnl);
		sBtn = (Button) findViewById(R.id.bt1);
		settingBtn = (Button) findViewById(R.id.bt2);
		numberIv = (ImageView) findViewById(R.id.numberIv);
		infoTv = (TextView) findViewById(R.id.infoTv);
		sureBtn = (Button) findViewById(R.id.sureBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
	}

	@Override
	protected void ViewListen() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FinishThis();
			}
		});
		
		numberTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps are ignored while the settings panel is open, so rolling cannot be toggled
				// during editing.
				if(isSettingShow==false){
					if(isRolling){
						StopRoll(true);
					}else{
						StartRoll();
					}
				}
			}
		});
		
		sBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isSettingShow==false){
					if(isRolling){
						StopRoll(true);
					}else{
						StartRoll();
					}
				}
			}
		});
		
		settingBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isSettingShow==false){
					// The panel is shown first, then rolling stops with false, so the end
					// animation is not played.
					ShowSetting();
					StopRoll(false);
				}
			}
		});
		
		sureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int num1,num2;
				
				// Any parse failure, including an empty field, shows a message and returns,
				// leaving the old bounds in place.
				try{//判断数字
					num1 = Integer.parseInt(et1.getText().toString());
					num2 = Integer.parseInt(et2.getText().toString());
				}catch (Exception e) {
					Common.ShowInfo(context, context.getResources().getString(R.string.sureisnumber_str));
					return;
				}
				
				// Each bound must lie in -99999..99999; for example, entering 100000 is rejected
				// before any bound changes.
				if(num1>99999 ||num1<-99999 || num2>99999 ||num2<-99999){
					Common.ShowInfo(context, context.getResources().getString(R.string.numbertoobig_str));
					return;
				}
				
				// Equal bounds are rejected, and the order is normalised: entering 20 and 5 gives
				// max 20 and min 5.
				if(num1==num2){
					Common.ShowInfo(context, context.getResources().getString(R.string.numbersame_str));
					return;
				}else if(num1>num2){
					max = num1;
					min = num2;
				}else{
					max = num2;
					min = num1;
				}
				
				StartRoll();
				HideSetting();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HideSetting();
			}
		});

	}

	@Override
	protected void DataInit() {
		StartRoll();
	}
	
	private void RollTheNumber(){
		// Each tick draws a fresh value from Common with the current bounds and shows it as text.
		randomInt = Common.GetRandom(min, max);
		Log.d("ren", "randomInt:"+randomInt);
		numberTv.setText(String.valueOf(randomInt));
	}
	
	//线程
	class RefreshRunner implements Runnable {   
		public void run() {
				// The loop runs until its own thread is interrupted. sleep clears the interrupt flag
				// when it throws, so the catch sets it again; otherwise the loop would never end.
				while(!Thread.currentThread().isInterrupted()){
					Message message = new Message();  
					message.what = 1; 
					mHandler.sendMessage(message);
					try {   
						Thread.sleep(80); 
					} catch (InterruptedException ex) {   
						Thread.currentThread().interrupt();
					}
				}
		}
	}
	
	/**
	 * Created as a field with no looper argument, so it is bound to the thread that builds the
	 * activity; RollTheNumber therefore runs there.
	 */
	Handler mHandler = new Handler(){  
		public void handleMessage(Message msg) {  
			switch (msg.what) {    
			case 1:  
				RollTheNumber();  
				break;  
				default:
					break;
			}  
			super.handleMessage(msg);  
		}     
    };  
	
	private void StartRoll(){
		// The info line shows the range as HTML, with min and max coloured by font tags, for
		// example "…: 0 - 10".
		infoTv.setText(Html.fromHtml(context.getResources().getString(R.string.numberinfo_str)+": <font color=#54b0da>"+min+"</font> - <font color=#54b0da>"+max+"</font>"));
		numberIv.setBackgroundResource(R.drawable.textdrakbg);
		myRefreshThread  = new Thread(new RefreshRunner());
		myRefreshThread.start();
		isRolling = true;
		DealSbtn();
	}
	
	private void StopRoll(boolean needAnm){
		// StopAnimation only acts while isRolling is still true, so it must run before isRolling
		// is cleared below.
		if(needAnm)StopAnimation();
		if(!myRefreshThread.isInterrupted()) myRefreshThread.interrupt();
		isRolling = false;
		DealSbtn();
	}
	
	//结束动画
	private void StopAnimation(){
		if(isRolling){
			numberIv.setBackgroundResource(R.drawable.textbg);
			// The animation is loaded on first use and reused after that.
			if(showOutAni == null){
				showOutAni = AnimationUtils.loadAnimation(context,R.anim.roll_scale);
			}
			numberIv.startAnimation(showOutAni);
		}
	}
	
	private void ShowSetting(){
		setPnl.setVisibility(View.VISIBLE);
		if(settingAni_In == null){
			settingAni_In = AnimationUtils.loadAnimation(context,R.anim.bottom_scale_in);
		}
		setPnl.startAnimation(settingAni_In);
		isSettingShow = true;
	}
	
	private void HideSetting(){
		setPnl.setVisibility(View.GONE);
		if(settingAni_Out == null){
			settingAni_Out = AnimationUtils.loadAnimation(context,R.anim.bottom_scale_out);
		}
		setPnl.startAnimation(settingAni_Out);
		// Cleared so the number, start and settings taps work again.
		isSettingShow = false;
	}
	
	//处理一级按钮图标
	private void DealSbtn(){
		if(isRolling){
			sBtn.setBackgroundResource(R.drawable.stop_zh_cn);
		}else{
			sBtn.setBackgroundResource(R.drawable.start_zh_cn);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The back key goes through FinishThis like the back button, so the rolling thread is
			// interrupted and the slide transition is used.
			FinishThis();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void FinishThis(){
		if(myRefreshThread != null && !myRefreshThread.isInterrupted()) myRefreshThread.interrupt();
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
		if(myRefreshThread != null) myRefreshThread.interrupt();
		super.onDestroy();
	}

}
