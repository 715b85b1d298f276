/*
 * Adapts the list that the activity hands in, keeping a reference to it rather than a copy, and
 * uses each position as its row id. Rows read their entity by position on every getView, so a
 * change the activity makes to that list shows on the next redraw. Check state travels from the
 * box to the entity and then, as message 0, to the activity's handler.
 */
package Cn.pririnor.ring.Animals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each contact's name with a check box. A change of the box is kept in the entity and sent
 * to the activity as message 0, which recounts the checked contacts.
 */
public class MyCursorAdapter extends BaseAdapter {

	private ChooseContactActivity mActivity;
	private List<ContactEntity> mList;

	public MyCursorAdapter(ChooseContactActivity activity, List<ContactEntity> list) {
		mActivity = activity;
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled through convertView. The old listener is therefore cleared before
	 * setChecked; otherwise restoring the box for a new entity would fire the previous row's
	 * listener, marking the wrong entity and sending a stray message 0.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.contact_row, parent, false);
		}
		final ContactEntity entity = mList.get(position);
		((TextView) convertView.findViewById(R.id.row_display_name)).setText(entity.getName());
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(entity.isChecked());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The entity, not the view, holds the tick, so a row that is scrolled away and
				// rebuilt shows the same state.
				entity.setChecked(isChecked);
				mActivity.myHandler.sendEmptyMessage(0);
			}
		});
		return convertView;
	}
}
