/*
 * Runs a picker screen. Each question is a title plus a list of options, stored through DbHelper.
 * The current question's options are shown on a cyclic WheelView that the start button spins and
 * stops. A top panel adds or edits a question, a bottom settings panel lists all questions, and
 * the list's actions come back as "com.ixrazo.app.msg" broadcasts handled by UpdateReceiver. The
 * flags isRolling, isSettingShow and isNewPnlShow decide what each button does, and currentId 0
 * means no question is chosen.
 */
package com.ixrazo.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrazo.app.uitl.AddItemPnl;
import com.ixrazo.app.uitl.Common;
import com.ixrazo.app.uitl.DbHelper;
import com.ixrazo.app.uitl.QuestionAdapter;
import com.ixrazo.app.wheel.ArrayWheelAdapter;
import com.ixrazo.app.wheel.OnWheelScrollListener;
import com.ixrazo.app.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 做选择题的类，支持用户自定义选项设计
 */
public class QuestionActivity extends BaseActivity {
	/**
	 * Joins the options into one stored string; split treats it as a regex, but these three
	 * characters have no special meaning there, so it splits literally.
	 */
	private static String SEPARATE = "%#!"; // 分隔
	// 控件
	private final Activity context = this;
	private Button backBtn, newBtn, sBtn, settingBtn;
	private TextView questionInfo;
	private WheelView wheel;
	private RelativeLayout addNewPnl;
	private AddItemPnl addItemPnl;
	private Button addNewSureBt, addNewCancelBt;
	private EditText addNewTitleEt;
	
	private RelativeLayout setPnl;
	private ListView questionLv;
	private QuestionAdapter adapter;
	/**
	 * Backs the settings list; rows hold "id", "question" and "answer", and a Delete broadcast
	 * removes rows from it by position.
	 */
	private ArrayList<HashMap<String, Object>> dlist = new ArrayList<HashMap<String, Object>>(
			0);
	private Button cancelBtn;
	
	private boolean isRolling = false; // 抽奖是否正在进行
	private boolean isSettingShow = false; // 设置界面是否显示
	private boolean isNewPnlShow = false; // 新加界面是否显示
	/**
	 * Zero means no question is selected; the start button is ignored and the wheel gets no
	 * options while it is zero.
	 */
	private int currentId = 0;// 目前显示题目对应的数据库中的ID
	private int editId = 0;// 对列表需要进行修改的条目id
	/**
	 * Chooses insert or update when the add panel is confirmed: true after the new button, false
	 * after an Edit broadcast.
	 */
	private boolean isAddNew = false;

	// 数据库
	private DbHelper dbHelper;
	/**
	 * Shared by every query; DbSelect closes the old cursor before replacing it, and onDestroy
	 * closes the last one.
	 */
	private Cursor myCursor;
	private String currentTitle;
	private String currentItem;

	private Animation addNewAni_In;
	private Animation addNewAni_Out;

	private Animation settingAni_In;
	private Animation settingAni_Out;
	private UpdateReceiver receiver = null;

	protected void AppInit() {
		// The layout must be set here before ViewInit's findViewById calls can find anything.
		setContentView(R.layout.question);
		startreceiver();
		dbHelper = new DbHelper(this);
	}

	protected void ViewInit() {
		backBtn = (Button) findViewById(R.id.backBtn);
		newBtn = (Button) findViewById(R.id.newBtn);
		sBtn = (Button) findViewById(R.id.bt1);
		settingBtn = (Button) findViewById(R.id.bt2);
		questionInfo = (TextView) findViewById(R.id.questionInfo);
		wheel = (WheelView) findViewById(R.id.wheel);
		wheel.setVisibleItems(3);
		wheel.setCyclic(true);
		addNewPnl = (RelativeLayout) findViewById(R.id.addNewPnl);
		addItemPnl = (AddItemPnl) findViewById(R.id.addItemPnl);
		addNewSureBt = (Button) findViewById(R.id.addNewSureBt);
		addNewCancelBt = (Button) findViewById(R.id.addNewCancelBt);
		addNewTitleEt = (EditText) findViewById(R.id.addNewTitleEt);
		
		setPnl = (RelativeLayout) findViewById(R.id.setPnl);
		questionLv = (ListView) findViewById(R.id.questionLv);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
	}

	protected void ViewListen() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The on-screen back button first closes an open add panel, while the hardware
				// back key in onKeyDown always finishes.
				if (!isNewPnlShow) {
					FinishThis();
				} else {
					HideAddNewPnl();
				}
			}
		});
		newBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isNewPnlShow) {
					ShowAddNewPnl();
					// Set after ShowAddNewPnl so the confirm handler inserts a new row instead of
					// updating editId.
					isAddNew = true;
				}

				if (isSettingShow) {
					HideSetting();
				}
				if (isRolling) {
					StopWheel();
				}

			}
		});
		sBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Spinning is blocked behind the settings panel or when no question exists, since
				// the wheel would have no options.
				if (isSettingShow || currentId == 0)
					return;
				if (isRolling) {
					StopWheel();
				} else {
					StartWheel();
				}
			}
		});
		settingBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isSettingShow) {// 显示设置界面
					SetQuestionLv();
					ShowSetting();

					if (isRolling) {
						StopWheel();
					}
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				HideSetting();
				// A Delete of the current question resets currentId to 0, so the main page is
				// reloaded when the settings panel closes.
				if (currentId == 0) {
					InitMainPage();
				}
			}
		});
		
		addNewSureBt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String title = addNewTitleEt.getText().toString();
				if (title == null || title.equals("")) {
					Common.ShowInfo(context,context.getResources().getString(R.string.titlenull_str));
					return;
				}
				ArrayList<String> infoList = addItemPnl.GetAllInfo();
				// At least two options are required; for example ["A","B","C"] is joined below
				// into "A%#!B%#!C".
				if (infoList.size() < 2) {
					Common.ShowInfo(context,context.getResources().getString(R.string.twoItemNeed_str));
					return;
				}
				String itemStr = "";
				for (int i = 0; i < infoList.size(); i++) {
					itemStr += infoList.get(i);
					if (i != infoList.size() - 1) {
						itemStr += SEPARATE;
					}
				}
				if (isAddNew) {// 新加入一条记录
					dbHelper.insert(title, itemStr);

					// After an insert, the first row of a fresh select becomes the current
					// question.
					DbSelect();
					myCursor.moveToFirst();
					currentId = myCursor.getInt(0);
					currentTitle = myCursor.getString(1);
					currentItem = myCursor.getString(2);

				} else {// 更新一条记录
					dbHelper.update(editId, title, itemStr);
					currentId = editId;
					currentTitle = title;
					currentItem = itemStr;
				}
				// currentTitle and currentItem are already set, so InitMainPage only redraws
				// unless currentId is still 0.
				HideAddNewPnl();
				InitMainPage();
			}
		});
		addNewCancelBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HideAddNewPnl();
			}
		});
		wheel.addScrollingListener(scrolledListener);
	}
	
    /**
     * Keeps isRolling and the button image in step with the wheel's own scroll start and finish.
     */
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            isRolling=true;
            DealSbtn();
        }
        public void onScrollingFinished(WheelView wheel) {
            isRolling=false;
            DealSbtn();
        }
    };
    
    Handler mHandler=new Handler()
    {
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what)
    		{
    		}
    		super.handleMessage(msg);
    	}
    };
	
	protected void DataInit() {
		InitMainPage();
	}
	
	private void StartWheel() {
		// isRolling is also set here, so the button image changes right away without waiting for
		// the scroll listener.
		wheel.scroll(30000000, 10000000);
		isRolling = true;
		DealSbtn();
	}
	
	private void StopWheel() {
		wheel.scroll(1, 1000);
		isRolling = false;
		DealSbtn();
	}

	
	// 初始化主界面的题目
	private void InitMainPage() {
		// Only reloads from the database when nothing is selected; otherwise it shows the fields
		// already held in currentTitle and currentItem.
		if (currentId == 0) {// 目前选择的题目
			DbSelect();
			if (myCursor != null && myCursor.getCount() > 0) {
				myCursor.moveToFirst();
				currentId = myCursor.getInt(0);
				currentTitle = myCursor.getString(1);
				currentItem = myCursor.getString(2);
			} else {
				currentTitle=context.getResources().getString(R.string.noquestion_str);
			}
		}
		// Still zero means the table was empty, so the wheel gets an empty option array under the
		// "no question" title.
		if (currentId == 0)
			currentItem = "";

		questionInfo.setText(currentTitle);
		wheel.setAdapter(new ArrayWheelAdapter<String>(GetItemArr(currentItem)));
	}

	// 数据库查询
	private void DbSelect() {
		if (myCursor != null) myCursor.close();
		myCursor = dbHelper.select();
	}

	// 处理按钮的样式
	private void DealSbtn() {
		if (isRolling) {
			sBtn.setBackgroundResource(R.drawable.stop_zh_cn);
		} else {
			sBtn.setBackgroundResource(R.drawable.start_zh_cn);
		}
	}

	// 初始化加入界面
	private void InitAddNewPnl() {
		addNewTitleEt.setText("");
		addItemPnl.RemoveAllItem();
	}


	// 显示新加的控件
	private void ShowAddNewPnl() {
		// Clears the title and options first, so an Edit must fill them in after this call, not
		// before.
		InitAddNewPnl();

		addNewPnl.setVisibility(View.VISIBLE);
		if (addNewAni_In == null)
			addNewAni_In = AnimationUtils
					.loadAnimation(context, R.anim.top_view_in);
		addNewPnl.startAnimation(addNewAni_In);
		isNewPnlShow=true;
	}

	// 隐藏新加的控件
	private void HideAddNewPnl() {
		// Hides the soft keyboard through the focused view's window token; with no focused view
		// that step is skipped.
		InputMethodManager imm = (InputMethodManager) context
		.getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏输入法
		View view = context.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		
		// The panel is set GONE before the out animation starts, and isNewPnlShow is cleared at
		// once.
		addNewPnl.setVisibility(View.GONE);
		if (addNewAni_Out == null)
			addNewAni_Out = AnimationUtils.loadAnimation(context,
					R.anim.top_view_out);
		addNewPnl.startAnimation(addNewAni_Out);
		isNewPnlShow=false;
	}

	// 显示设置界面
	private void ShowSetting() {
		setPnl.setVisibility(View.VISIBLE);
		if (settingAni_In == null)
			settingAni_In = AnimationUtils.loadAnimation(context,
					R.anim.bottom_scale_in);
		setPnl.startAnimation(settingAni_In);
		isSettingShow = true;
	}

	// 隐藏设置界面
	private void HideSetting() {
		setPnl.setVisibility(View.GONE);
		if (settingAni_Out == null)
			settingAni_Out = AnimationUtils.loadAnimation(context,
					R.anim.bottom_scale_out);
		setPnl.startAnimation(settingAni_Out);
		isSettingShow = false;
	}

	// 将题目放置到ListView中来
	private void SetQuestionLv() {
		dlist.clear();
		// The list is rebuilt from a fresh query each time it opens, and currentId is passed to
		// QuestionAdapter.
		DbSelect();
		if (myCursor != null && myCursor.moveToFirst()) {
			do {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("id", myCursor.getInt(0));
				item.put("question", myCursor.getString(1));
				item.put("answer", myCursor.getString(2));
				dlist.add(item);
			} while (myCursor.moveToNext());
		}
		adapter = new QuestionAdapter(this, dlist,currentId);
		questionLv.setAdapter(adapter);
	}

	/**
	 * 将String转化为List
	 * 
	 * @param itemStr
	 */
	private ArrayList<String> GetItemList(String itemStr) {
		ArrayList<String> list = new ArrayList<String>(0);
		// Null or empty input gives an empty list; "A%#!B" gives ["A","B"], and trailing empty
		// pieces are dropped by split.
		if (itemStr == null || itemStr.equals("")) {
			return list;
		}
		String[] strArr = itemStr.split(SEPARATE);
		if (strArr == null) {
			return list;
		}
		for (int i = 0; i < strArr.length; i++) {
			list.add(strArr[i]);
		}
		return list;
	}
	
	private String[] GetItemArr(String itemStr) {
		String[] strArr = new String[]{};
		if (itemStr == null || itemStr.equals("")) {
			return strArr;
		}
		strArr=itemStr.split(SEPARATE);
		if(strArr!=null&&strArr.length>0)
		{
			for(int i=0;i<strArr.length;i++)
			{
				// Wheel labels go through Common.subStr with 20, while GetItemList keeps the full
				// text for editing.
				strArr[i]=Common.subStr(strArr[i],20);
			}
			return strArr;
		}
		return strArr;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed here, so the default back handling never runs.
			FinishThis();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	// 结束这个Activity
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
		stopreceiver();
		// Closes the last cursor that DbSelect left open.
		if (myCursor != null) myCursor.close();
		super.onDestroy();
	}

	private void startreceiver() {
		if (receiver == null) {
			try {
				receiver = new UpdateReceiver();
				IntentFilter fi = new IntentFilter();
				fi.addAction("com.ixrazo.app.msg");
				// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only this
				// app's own broadcasts reach it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(receiver, fi, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(receiver, fi);
				}
			} catch (Exception e) {

			}
		}
	}

	private void stopreceiver() {
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	/**
	 * Handles Pick, Delete and Edit actions sent with id, index, question and answer extras; any
	 * exception is logged and the broadcast is dropped.
	 */
	public class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			try {
				String action = intent.getStringExtra("action");
				Bundle bundle=intent.getExtras();
				int id=bundle.getInt("id");
				int index=bundle.getInt("index");
				String question=bundle.getString("question");
				String answer=bundle.getString("answer");
				
				if(action!=null)
				{
					if(action.equals("Pick"))
					{
						HideSetting();
						currentId=id;
						currentTitle=question;
						currentItem=answer;
						InitMainPage();
					}else if(action.equals("Delete"))
					{
						dbHelper.delete(id);
						// index must match the row's position in dlist, which SetQuestionLv built
						// in cursor order.
						dlist.remove(index);
						adapter.notifyDataSetChanged();
						
						if(id==currentId)
						currentId=0;
					}else if(action.equals("Edit"))
					{
						HideSetting();
						ShowAddNewPnl();
						editId=id;
						addNewTitleEt.setText(question);
						ArrayList<String> itemList=GetItemList(answer);
						addItemPnl.SetListItem(itemList);
						// Cleared last, so the confirm button updates editId rather than inserting
						// a new row.
						isAddNew=false;
					}
				}

			} catch (Exception e) {
				Log.d("ren", "接受广播错误:" + e);
			}
		}
	}
}
