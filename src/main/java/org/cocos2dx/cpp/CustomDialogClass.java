/*
 * Shows a dialog listing a copy of the supplied strings and reports the user's choice to
 * AppActivity. Tapping a row passes that row's text to onHintTextReceived, while tapping the "none
 * above" text sends RC_HINT_NONE to updateEditboxFocus. Either path then dismisses the dialog.
 */
package org.cocos2dx.cpp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolia.rummy.R;

import java.util.ArrayList;

public class CustomDialogClass extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	ArrayList<String> numberArray ;
	ListView listView ; 
    public CustomDialogClass(Context context, ArrayList<String> arrayList) {
        super(context);
        mContext = context;
        // Copying the list means later changes to the caller's list don't change the rows shown.
        numberArray = new ArrayList<String>(arrayList);
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        // The row click listener reads this field, so it must be set before any click can arrive.
        listView = findViewById(com.alnolia.rummy.R.id.list_numbers);
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(mContext, com.alnolia.rummy.R.layout.list_item, com.alnolia.rummy.R.id.my_text, numberArray);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				String listItem = listView.getItemAtPosition(position).toString();
				AppActivity.onHintTextReceived(listItem);
				dismiss();
				
			}
		});
        TextView txtView = findViewById(com.alnolia.rummy.R.id.txt_none_above);
        txtView.setOnClickListener(this);
    }

	public void onClick(View v) {
		if(v.getId() == com.alnolia.rummy.R.id.txt_none_above)
		{
			// Only the none-above view notifies AppActivity. Any other view passed in just
			// dismisses the dialog.
			AppActivity.updateEditboxFocus(AppActivity.RC_HINT_NONE);
		}
		dismiss();
	}

	
}
