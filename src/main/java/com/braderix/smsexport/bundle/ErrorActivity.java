/*
 * Lists the errors collected by the application's error handler, one row each. Tapping a row
 * expands it to show its stack trace, and tapping it again collapses it. The list is a snapshot
 * taken in update, so errors reported later appear only after the next rebuild, such as the one
 * after Clear.
 */
package com.braderix.smsexport.bundle;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * This class display all errors reported by the application.
 */
public final class ErrorActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_activity);

		findViewById(R.id.errorClear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Empties the handler first so the rebuilt list shows no rows.
				SMSExportApplication.getInstance().getErrorHandler().clear();
				update();
				// remove any error notifications
				SMSExportApplication.getInstance().getNotificator().cancelNotifications();
			}
		});

		update();
	}

	private void update() {
		final List<ErrorHandler.ErrorInfo> errors = SMSExportApplication.getInstance().getErrorHandler().getErrors();
		setListAdapter(new ErrorListAdapter(errors));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		final ErrorListAdapter adapter = (ErrorListAdapter) getListAdapter();
		adapter.toggle(position);
	}

	private class ErrorListAdapter extends BaseAdapter {

		private final List<ErrorHandler.ErrorInfo> errors;

		private final LayoutInflater inflater;

		/**
		 * Position of the single expanded row, or -1 when none is expanded; expanding another row
		 * collapses the previous one.
		 */
		private int expanded = -1;

		public ErrorListAdapter(List<ErrorHandler.ErrorInfo> errors) {
			this.errors = errors;
			this.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return errors.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself; rows read their data from the list directly in getView.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// Recycled rows are reused, so every child below is reset for this position.
			if ( view == null ){
				view = inflater.inflate(R.layout.error_activity_item, getListView(), false);
			}
			final boolean isExpanded = position == expanded;

			final ErrorHandler.ErrorInfo errorInfo = errors.get(position);

			((TextView) view.findViewById(R.id.errorItemMessage)).setText(errorInfo.message);
			((ImageView) view.findViewById(R.id.errorItemExpanded)).setImageResource(isExpanded?R.drawable.expander_ic_maximized:R.drawable.expander_ic_minimized);

			final TextView stacktrace = (TextView) view.findViewById(R.id.errorItemStacktrace);
			// Collapsed rows clear the stack trace text as well as hiding it, so a reused row
			// never shows another entry's trace.
			stacktrace.setText(isExpanded ? errorInfo.stacktrace: "");
			stacktrace.setVisibility(isExpanded?View.VISIBLE:View.GONE);

			return view;
		}

		public void toggle(int position) {
			if ( expanded == position ){
				expanded = -1;
			}else{
				expanded = position;
			}
			// Redraws all rows so both the old and the new expanded row update.
			notifyDataSetChanged();
		}
	}
}
