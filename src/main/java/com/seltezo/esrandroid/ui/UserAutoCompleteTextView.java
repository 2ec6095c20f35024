package com.seltezo.esrandroid.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Search field of the user search dialog (user_search_dialog_layout, id user_search_ACTV); the
 * suggestions come from its UserSearchAdapter.
 */
public class UserAutoCompleteTextView extends AppCompatAutoCompleteTextView {

	public UserAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
