/*
 * Binds each question map in dlist to a question_item row that shows its question text, striped by
 * position and highlighted when its id matches currentId. Every bind builds a new Bundle from the
 * map and attaches new click listeners to the text and both buttons, so a recycled row always
 * reports the entry it now shows. getItem and getItemId return null and 0, so the chosen entry is
 * known only from the broadcast extras.
 */
package com.ixrazo.app.uitl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrazo.app.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows question maps. Pick, Edit and Delete are not handled here; each is sent as a
 * "com.ixrazo.app.msg" broadcast.
 */
public class QuestionAdapter extends BaseAdapter {

	private static Context context;
	private ArrayList<HashMap<String, Object>> dlist;
	private int currentId;
	private LayoutInflater mInflater;

	public QuestionAdapter(Context context, ArrayList<HashMap<String, Object>> list, int currentid) {
		QuestionAdapter.context = context;
		mInflater = LayoutInflater.from(context);
		dlist = list;
        currentId = currentid;
	}

	@Override
	public int getCount() {
		return dlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.question_item, null);
			holder.questionTv = (TextView) convertView.findViewById(R.id.questionTv);
			holder.qtEditBt = (Button) convertView.findViewById(R.id.qtEditBt);
            holder.qtDelBt = (Button) convertView.findViewById(R.id.qtDelBt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RelativeLayout questionItemPnl = (RelativeLayout)convertView.findViewById(R.id.questionItemPnl);
		
        // Even positions get listitem1 and odd ones get listitem2. The current-id check runs after
        // this, so with currentId 7 a row at position 2 whose id is "7" shows goldyellow instead
        // of listitem1.
        if(position%2==0)
            questionItemPnl.setBackgroundResource(R.color.listitem1);
        else 
            questionItemPnl.setBackgroundResource(R.color.listitem2);

        // Each map needs an "id" whose string form parses as an int, plus non-null "question" and
        // "answer"; a missing key or a non-numeric id throws here or while the bundle is built.
        if(Integer.parseInt(dlist.get(position).get("id").toString())==currentId)
        {
            questionItemPnl.setBackgroundResource(R.color.goldyellow);
        }
        
		holder.questionTv.setText(dlist.get(position).get("question").toString());
        
        // The bundle is final so that all three listeners can capture it; it carries the id, the
        // list position as index, and both texts alongside the action extra.
        final Bundle bundle = new Bundle();
        bundle.putInt("id", Integer.parseInt(dlist.get(position).get("id").toString()));
        bundle.putInt("index", position);
        bundle.putString("question", dlist.get(position).get("question").toString());
        bundle.putString("answer", dlist.get(position).get("answer").toString());
        
        holder.questionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.ixrazo.app.msg");
                // The three taps send the same broadcast action with the same bundle and differ
                // only in this action extra.
                intent.putExtra("action", "Pick");
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
            }
        });

        holder.qtDelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.ixrazo.app.msg");
                intent.putExtra("action", "Delete");
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
            }
        });

        holder.qtEditBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.ixrazo.app.msg");
                intent.putExtra("action", "Edit");
                intent.putExtras(bundle);
                context.sendBroadcast(intent);
            }
        });
		return convertView;
	}

	private class ViewHolder {
		public TextView questionTv;
		public Button qtEditBt;
		public Button qtDelBt;
	}
}
