/*
 * EditText that remembers the text watchers added through it, so clearWatchers can detach all of
 * them at once. It also ignores requests to clear an error that is not shown.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

public class EditTextExtended extends EditText{
	private ArrayList<TextWatcher> watchers;
	public EditTextExtended(Context context, AttributeSet attrs) {
		super(context, attrs);
		watchers = null;
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		if(watchers == null){
			watchers = new ArrayList<>();
		}
		watchers.add(watcher);
		super.addTextChangedListener(watcher);
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		if(watchers != null){
			// Only the first occurrence is dropped, so a watcher added twice needs two removals.
			int index = watchers.indexOf(watcher);
			if(index >= 0){
				watchers.remove(index);
			}
		}
		super.removeTextChangedListener(watcher);
	}
	
	/**
	 * The list is reset to null, and the next addTextChangedListener creates it again.
	 */
	public void clearWatchers(){
		if(watchers != null){
			for(TextWatcher watcher : watchers){
				super.removeTextChangedListener(watcher);
			}
			watchers.clear();
			watchers = null;
		}
	}

	@Override
	public void setError(CharSequence error) {
		if(error == null){
			if(getError() != null){
				super.setError(error);
			}
		}else{
			super.setError(error);
		}
	}
}
