/*
 * Lets the user build a list of single-line text entries: a tap on addPnl appends an empty row,
 * and each row's delete button removes that row alone. The rows live as children of addItemLinear,
 * which every public method reads or changes. SetListItem adds rows from strings, RemoveAllItem
 * clears them, and GetAllInfo reads back the non-empty texts in row order. To replace the
 * contents, call RemoveAllItem before SetListItem, because SetListItem adds after the rows already
 * shown.
 */
package com.ixrazo.app.uitl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrazo.app.R;

import java.util.ArrayList;

public class AddItemPnl extends RelativeLayout {
    /**
     * Row height and button size go to LayoutParams unchanged, so they are pixels; the two
     * EditText sizes are passed through Common.dip2px first.
     */
    private static int SUBLINEAR_HEIGHT = 60;
    private static int EDITTEXT_HEIGHT = 50;
    private static int EDITTEXT_WIDTH = 270;
    private static String EDITTEXT_TAG = "ED";
    private static int BUTTON_SIZE = 50;
    private static String BUTTON_TAG = "BT";
    
    private Context ct;
    private LinearLayout addItemLinear;
    private RelativeLayout addPnl;

    public AddItemPnl(Context context) {
        super(context);
    }

    public AddItemPnl(Context context, AttributeSet attrs) {
        super(context, attrs);
        ct = context;
        LayoutInflater.from(context).inflate(R.layout.additem_view, this, true);
        addItemLinear = (LinearLayout) findViewById(R.id.addItemLinear);
        addPnl = (RelativeLayout) findViewById(R.id.addPnl);
        addPnl.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AddNewItem("");
            }
        });
    }

    /**
     * Builds one row and appends it at the end of addItemLinear; null or empty text leaves the
     * field blank, the same as a tap on addPnl.
     */
    private void AddNewItem(String text)
    {
        LinearLayout subLinear = new LinearLayout(ct);
        LinearLayout.LayoutParams sllp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, SUBLINEAR_HEIGHT);
        subLinear.setOrientation(LinearLayout.HORIZONTAL);
        subLinear.setGravity(Gravity.CENTER_VERTICAL);

        EditText et = new EditText(ct);
        et.setTag(EDITTEXT_TAG);
        et.setHeight(Common.dip2px(ct, EDITTEXT_HEIGHT));
        et.setWidth(Common.dip2px(ct, EDITTEXT_WIDTH));
        et.setGravity(Gravity.CENTER_VERTICAL);
        et.setSingleLine();
        if(text!=null&&!text.equals(""))
            et.setText(text);

        Button delBt = new Button(ct);
        delBt.setTag(BUTTON_TAG);
        LinearLayout.LayoutParams btlp = new LinearLayout.LayoutParams(BUTTON_SIZE, BUTTON_SIZE);
        delBt.setBackgroundResource(R.drawable.delete);
        delBt.setText("删除");
        delBt.setGravity(Gravity.CENTER_VERTICAL);

        // The button is a direct child of the row, so its parent is the row, and removing that row
        // drops just this entry; no index is stored, so this stays correct after other rows are
        // removed.
        delBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addItemLinear.removeView((View)v.getParent());
            }
        });

        subLinear.addView(et);
        subLinear.addView(delBt, btlp);

        addItemLinear.addView(subLinear, sllp);
    }
    
    public void RemoveAllItem()
    {
        addItemLinear.removeAllViews();
    }

    /**
     * Adds rows after any already shown and skips null and empty strings, so ["a", "", "b"] adds
     * two rows; a null list adds none.
     */
    public void SetListItem(ArrayList<String> strList)
    {
        if(strList!=null) {
            for (int i = 0; i < strList.size(); i++) {
                String tempStr = strList.get(i);
                if (tempStr != null && !tempStr.equals(""))
                    AddNewItem(tempStr);
            }
        }
    }

    private ArrayList<View> GetAllView(LinearLayout linear)
    {
        ArrayList<View> viewList = new ArrayList<View>(0);
        if (linear!=null && linear.getChildCount() > 0) {
            for (int i = 0; i < linear.getChildCount(); i++) {
                viewList.add(linear.getChildAt(i));
            }
        }
        return viewList;
    }

    public ArrayList<String> GetAllInfo()
    {
        ArrayList<String> strList = new ArrayList<String>(0);
        if (addItemLinear!=null && addItemLinear.getChildCount() > 0) {
            for (int i = 0; i < addItemLinear.getChildCount(); i++) {
                // Each child is a row built by AddNewItem, and its text field is found by its tag;
                // empty fields are dropped, so rows reading "x", "", "y" give [x, y].
                EditText tempEt = (EditText)(addItemLinear.getChildAt(i)).findViewWithTag(EDITTEXT_TAG);
                if(tempEt!=null) {
                    String tempStr = tempEt.getText().toString();
                    if(tempStr!=null&&!tempStr.equals(""))
                        strList.add(tempStr);
                }
            }
        }
        return strList;
    }
}
