/*
 * Adapts a list of patients to a list view, optionally preceded by one header row showing asthma
 * and COPD counts with tap callbacks. With the header shown, adapter positions shift by one, so
 * row n shows patient n-1, and the header appears only while the list is non-empty. getView
 * recycles rows through holder objects stored as view tags. The two view types keep a header view
 * from being reused for a patient row. updateData replaces the counts and, when given, the list,
 * then refreshes the view.
 */
package com.dalvizo.asthmanagerdoc.patient;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.PatientListData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;

import java.util.ArrayList;

public class PatientListAdapter extends BaseAdapter {

	public interface HeaderClickListener {
		void onAsthmaClick();

		void onCopdClick();
	}

	private class HeaderHolder {
		public TextView asthmaTitle;
		public TextView copdTitle;
		public RelativeLayout asthmaLayout;
		public RelativeLayout copdLayout;
	}

	private class ItemHolder {
		SimpleDraweeView headView;
		TextView nameView;
		TextView sexView;
		TextView ageView;
		TextView copdView;
	}

	private LayoutInflater inflater;

	/**
	 * Stored as passed in, not copied, so clear() empties the caller's own list.
	 */
	private ArrayList<PatientListData> patients;

	private int asthmaCount;

	private int copdCount;

	private boolean showHeader = false;
	private boolean showCopdTag = true;

	public PatientListAdapter(Context context,
	                          ArrayList<PatientListData> patients) {
		inflater = LayoutInflater.from(context);
		this.patients = patients;
	}

	/**
	 * Indexes the list directly; getItem passes the adapter position through unchanged, unlike
	 * getView, which subtracts one when the header is shown.
	 */
	public PatientListData getPatient(int position) {
		return patients.get(position);
	}

	public void clear() {
		patients.clear();
		notifyDataSetChanged();
	}

	private HeaderClickListener headerClickListener;

	public void setHeaderClickListener(HeaderClickListener
			                                   headerClickListener) {
		this.headerClickListener = headerClickListener;
	}

	/**
	 * A null list keeps the current one, so callers can update only the counts.
	 */
	public void updateData(ArrayList<PatientListData> patients, int
			asthmaCount, int
			                       copdCount) {
		this.asthmaCount = asthmaCount;
		this.copdCount = copdCount;
		if (patients != null) {
			this.patients = patients;
		}
		notifyDataSetChanged();
	}

	/**
	 * Neither this nor setShowHeader refreshes the list; a later notifyDataSetChanged or
	 * updateData is needed for the change to show.
	 */
	public void setShowCopdTag(boolean showCopdTag) {
		this.showCopdTag = showCopdTag;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is the header and type 1 a patient row; this must stay in step with
		// getItemViewType.
		return 2;
	}

	@Override
	public int getCount() {
		// Example: 3 patients with the header gives 4 rows, while 0 patients gives 0 rows either
		// way, so the header vanishes with an empty list.
		int count = 0;
		if (showHeader) {
			if (patients.size() > 0) {
				int size = patients.size();
				if (size >= 0) {
					count = size + 1;
				}
			}
		} else {
			if (patients.size() > 0) {
				count = patients.size();
			}
		}
		return count;

	}

	@Override
	public Object getItem(int position) {
		return getPatient(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 如果不显示哮喘病人提示就不用最上面的标题
	 */


	@Override
	public int getItemViewType(int position) {

		// Only position 0 can be the header, and only while showHeader is set.
		if (position == 0 && showHeader) {
			return 0;
		} else {
			return 1;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder = null;
		HeaderHolder headerHolder = null;
		int type = getItemViewType(position);
		// Inflating with a null parent means the layout params on the XML root are not applied.
		if (convertView == null) {
			if (type == 0) {
				headerHolder = new HeaderHolder();
				convertView = inflater.inflate(R.layout
						.patient_top_layout, null);
				headerHolder.asthmaLayout = (RelativeLayout) convertView
						.findViewById(R.id.patient_asthma_rl);
				headerHolder.copdLayout = (RelativeLayout) convertView
						.findViewById(R.id.patient_COPD_rl);
				headerHolder.asthmaTitle = (TextView) convertView
						.findViewById(R.id.patient_top_asthma_title);
				headerHolder.copdTitle = (TextView) convertView
						.findViewById(R.id.patient_top_COPD_title);
				convertView.setTag(headerHolder);
			} else {
				itemHolder = new ItemHolder();
				convertView = inflater.inflate(R.layout
						.fragment_patient_list_item, null);
				itemHolder.headView = (SimpleDraweeView) convertView
						.findViewById(R.id.patient_list_head_iv);
				itemHolder.nameView = (TextView) convertView
						.findViewById(R.id.patient_list_name_tv);
				itemHolder.sexView = (TextView) convertView
						.findViewById(R.id.patient_list_sex_tv);
				itemHolder.ageView = (TextView) convertView
						.findViewById(R.id.patient_list_age_tv);
				itemHolder.copdView = (TextView) convertView
						.findViewById(R.id
								.patient_list_copd_tv);
				convertView.setTag(itemHolder);
			}
		} else {
			if (type == 0) {
				headerHolder = (HeaderHolder) convertView.getTag();
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

		}
		if (type == 0) {
			headerHolder.asthmaTitle
					.setText("哮喘 （" + asthmaCount + ")");
			headerHolder.copdTitle
					.setText("慢阻肺 （" + copdCount + ")");
			// Listeners are reattached on every bind and read headerClickListener at tap time, so
			// a listener set later still takes effect.
			headerHolder.asthmaLayout.setOnClickListener(new View
					.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (headerClickListener != null) {
						headerClickListener.onAsthmaClick();
					}
				}
			});
			headerHolder.copdLayout.setOnClickListener(new View
					.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (headerClickListener != null) {
						headerClickListener.onCopdClick();
					}
				}
			});
		} else {
			// Example: with the header shown, position 1 maps to patients.get(0).
			int index = position;
			if (showHeader) {
				index = position - 1;
			}
			PatientListData patientData = patients.get(index);
			// A null entry leaves a recycled row showing whatever it displayed last.
			if (patientData != null) {
				String avatar = patientData.avatar;
				if (!TextUtils.isEmpty(avatar)) {
					// Requests a resized avatar by appending a fixed query suffix with height and
					// width 100.
					String avatarUrl = avatar + "?imageView2/0/h/100/w/100/";
					itemHolder.headView.setImageURI(Uri.parse(avatarUrl));
				} else {
					itemHolder.headView.setImageURI(Uri.parse("res:///" + R.mipmap.head_default_patient));
				}

				String fullname = patientData.fullname;
				if (!TextUtils.isEmpty(fullname)) {
					itemHolder.nameView.setText(fullname);
				} else {
					itemHolder.nameView.setText("");
				}
				String gender = patientData.gender;
				// Only an exact "M" or "F" maps to the male or female label; anything else,
				// lowercase included, shows blank.
				if (!TextUtils.isEmpty(gender) && "M".equals(gender)) {
					itemHolder.sexView.setText("男");
				} else if (!TextUtils.isEmpty(gender) && "F".equals(gender)) {
					itemHolder.sexView.setText("女");
				} else {
					itemHolder.sexView.setText("");
				}
				int age = AppUtils.parseInt(patientData.age);
				// Ages of 0 or below show as empty text.
				if (age > 0) {
					itemHolder.ageView.setText(age + "岁");
				} else {
					itemHolder.ageView.setText("");
				}
				// The COPD tag shows only for userType 2 while showCopdTag is true; GONE also
				// removes its space from the layout.
				if (AppUtils.parseInt(patientData.userType) == 2 && showCopdTag) {
					itemHolder.copdView.setVisibility(View.VISIBLE);
				} else {
					itemHolder.copdView.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
}
