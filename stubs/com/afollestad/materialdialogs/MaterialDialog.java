// Stand-in for the list dialog library under the shrunk names that MainActivity calls: builder a shows
// Android's AlertDialog list and reports the pick to the ListCallback.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MaterialDialog
{
	public interface ListCallback
	{
		void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
	}

	public static class a
	{
		private final AlertDialog.Builder builder;
		private CharSequence[] items;
		private ListCallback callback;

		public a(Context context)
		{
			builder = new AlertDialog.Builder(context);
		}

		public a a(CharSequence title)
		{
			builder.setTitle(title);
			return this;
		}

		public a a(CharSequence[] items)
		{
			this.items = items;
			return this;
		}

		public a a(ListCallback callback)
		{
			this.callback = callback;
			return this;
		}

		public MaterialDialog e()
		{
			final MaterialDialog dialog = new MaterialDialog();
			builder.setItems(items, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface d, int which)
				{
					callback.onSelection(dialog, null, which, items[which]);
				}
			}).show();
			return dialog;
		}
	}
}
