package com.jalverix;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SelChapt extends ListActivity {
	public final static String[] chapts = {
		"道路交通安全法律法规和规章",
		"交通信号及其含义",
		"安全行车、文明驾驶知识",
		"特殊复杂道路下的安全驾驶知识",
		"行驶中紧急情况临危处置知识",
		"机动车构造和检查、维护知识",
		"事故后的自救等基本知识",
		"客车专用试题",
		"货车专用试题",
		"轮式自行机械专用试题"
	};
	public ListView m_chaptList = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<HashMap<String, String>> chaptHashMap = new ArrayList<HashMap<String, String>>();
		for(int i=0;i<chapts.length;i++)
		{
			//利用myhashmap向key和value传递参数，即一个项一个项的。存起来
			HashMap<String,String> myHashMap0 = new HashMap<String,String>();
			// This key must match the "ItemText" in the adapter's from array.
			myHashMap0.put("ItemText",chapts[i]);
			chaptHashMap.add(myHashMap0);
		}
		SimpleAdapter adapter = new SimpleAdapter(this,//from this list activity
				chaptHashMap, //fill with chapt name string
				R.layout.chaptlistitem,//every item in listview is text
				new String[] {"ItemText"}, //get ItemText from map
				new int[] {R.id.ItemText});//and display it in listitem ItemText
		setListAdapter(adapter);
		getListView().setTextFilterEnabled(true);
		setTitle("请选择章节：");
	} 
	@Override
	protected void onListItemClick(ListView l,View v,int position,long id)
	{
		//Here are： the ListView，and the item，and the position,and the id
		super.onListItemClick(l, v, position, id);
		// The tapped row's text is looked up in chapts, so a row of a filtered list gives its own
		// chapter.
		int iSel = Arrays.asList(chapts).indexOf(((HashMap<?, ?>) l.getItemAtPosition(position)).get("ItemText"));
		Bundle bundle = new Bundle();
		bundle.putString("chaptname",chapts[iSel]);
		// The chapter number is one-based and sent as a string, so the first chapter sends "1".
		bundle.putString("chaptnumber",String.valueOf(iSel+1));
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		// The choice goes back to the calling activity as a result, not by starting a new screen.
		setResult(RESULT_OK,mIntent);
		finish();	
	}
}
