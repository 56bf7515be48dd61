/*
 * Reads the system clipboard through static state set by onStart, which must run before either
 * getter; both getters return null when there is no primary clip.
 */
package com.lannotro.fts15;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardMngr {

	private static ClipboardManager mClipboard;
	private static Context mContext;
	
	public static void onStart(Context context) {
		mContext = context;
		mClipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public static String getPngData() {
		if (mClipboard.hasPrimaryClip()) {
			
			ClipDescription description = mClipboard.getPrimaryClipDescription();
			// Returns the primary clip's description in its toString form, not the clip's data.
			return description.toString();

		}

		return null;
	}
	
	public static String getText() {
		if (mClipboard.hasPrimaryClip()) {
			
			if (mClipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				// Only plain-text clips are read, and only their first item, coerced to text with
				// the context stored by onStart.
				String sText = mClipboard.getPrimaryClip().getItemAt(0).coerceToText(mContext).toString();
				if (sText != null) {
					return sText;
				}
			}
		}
		
		return null;
	}
}
