/*
 * Shows a searchable list of teaching items that the server returns for the type given in the
 * fragment's arguments. Picking a row posts a TeachOM event carrying the item and type, then
 * closes the host activity; tapping a row's preview area opens a video or web preview instead. The
 * fragment keeps three lists: allItems holds everything loaded, filteredItems is what the adapter
 * shows, and titles backs the text search. The lists and the adapter are created in onCreate, and
 * onCreateView and loadData both rely on them existing by then.
 */
package com.dalvizo.asthmanagerdoc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.TeachListCData;
import com.dalvizo.asthmanagerdoc.data.TeachListData;
import com.dalvizo.asthmanagerdoc.otto.TeachOM;
import com.dalvizo.asthmanagerdoc.ui.VideoPreviewActivity;
import com.dalvizo.asthmanagerdoc.ui.WikiWebActivity;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeachListFragment extends BaseFragment implements OnClickListener {

	private int type;
	private View rootView;
	private EditText searchEdit;
	private PullUpListView listView;
	private ImageView topButton;
	private TeachListAdapter adapter;
	private ArrayList<TeachListCData> allItems;
	private ArrayList<TeachListCData> filteredItems;
	private ArrayList<String> titles;
	
	public static TeachListFragment newInstance(int type){
		TeachListFragment fragment = new TeachListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("num", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Only type 1 sends code "1"; any other value, such as 0, sends "2". The loading dialog is
	 * hidden on every path, including an unsuccessful HTTP status, where no toast is shown.
	 */
	private void loadData(int type) {
		showLoadingDialog();
		String typeCode;
		if(type==1){
			typeCode = "1";
		}else{
			typeCode = "2";
		}
		ApiClient.getInstance(getActivity()).requestTeachList(typeCode,
				new Callback<TeachListData>() {

					@Override
					public void onResponse(Call<TeachListData> call,
							Response<TeachListData> response) {
						if (response.isSuccessful()) {
							TeachListData teachListData = response.body();
							Logger.t("hcy").d(
									"teachListData:"
											+ new Gson().toJson(teachListData));
							int errCode = AppUtils
									.parseInt(teachListData.errorCode);
							if (errCode == 0) {
								ArrayList<TeachListCData> dataList = teachListData.dataList;
								if (dataList != null && dataList.size() > 0) {
									// Results are appended, not replacing earlier contents, so
									// each call adds to both lists.
									allItems.addAll(dataList);
									filteredItems.addAll(dataList);
									// Each entry of filteredItems gets exactly one title, with
									// "--" for an empty one, so a title's index lines up with its
									// item's index.
									for (int i = 0; i < filteredItems.size(); i++) {
										String title = filteredItems.get(i).title;
										if (!TextUtils.isEmpty(title)) {
											titles.add(title);
										}else{
											titles.add("--");
										}
									}
									adapter.notifyDataSetChanged();
								}
							} else {
								// A non-zero error code shows the server's message, or a generic
								// failure text when that message is empty.
								showToast(TextUtils
										.isEmpty(teachListData.errorMsg) ? "加载失败"
										: teachListData.errorMsg);
							}
						}
						hideLoadingDialog();
					}

					@Override
					public void onFailure(Call<TeachListData> call, Throwable t) {
						showToastRes(R.string.network_error);
						hideLoadingDialog();
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view and its first request are created only once per fragment instance; a later
		// onCreateView returns the cached view without reloading.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_tea_c, null);
			searchEdit = (EditText) rootView.findViewById(R.id.edit_search);
			listView = (PullUpListView) rootView.findViewById(R.id.list);
			topButton = (ImageView) rootView.findViewById(R.id.top);
			topButton.setOnClickListener(this);
			listView.setOnBottomStyle(false);
			View footerView = LayoutInflater.from(getContext()).inflate(
					R.layout.empty_view, null);
			// The footer is added as non-selectable, before setAdapter, since older ListView
			// versions reject footers added after an adapter is set.
			listView.addFooterView(footerView, null, false);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);

			searchEdit.addTextChangedListener(searchWatcher);
			loadData(type);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the type falls back to 1.
		type = getArguments()!=null ? getArguments().getInt("num") : 1;
		allItems = new ArrayList<TeachListCData>();
		filteredItems = new ArrayList<TeachListCData>();
		titles = new ArrayList<String>();
		adapter = new TeachListAdapter(getActivity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			// The button scrolls back to the first row.
			listView.setSelection(0);
			break;
		default:
			break;
		}
	}

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming means whitespace-only input counts as empty and restores the full list.
			String text = s.toString().trim();
			filterItems(text);
		}
	};

	/**
	 * Rebuilds filteredItems from scratch on each keystroke. A match uses String.contains, which
	 * is case-sensitive: "inhaler" does not match "Inhaler use", but "use" does.
	 */
	private void filterItems(String text) {
		filteredItems.clear();
		if (TextUtils.isEmpty(text)) {
			filteredItems.addAll(allItems);
		} else {
			// titles are stored in the same order as allItems
			for (int i = 0; i < titles.size(); i++) {
				String str = titles.get(i);
				if (str.contains(text)) {
					// An index is copied only when allItems has an item at that position.
					if(i<allItems.size()){
						filteredItems.add(allItems.get(i));
					}
				}
			}
		}

		// Refresh is needed even for an empty result so the list clears.
		adapter.notifyDataSetChanged();
	}

	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter is read from the parent rather than the field because a ListView with a
			// footer wraps its adapter, and the wrapper maps the clicked position.
			Adapter listAdapter = parent.getAdapter();
			TeachListCData listCData = (TeachListCData) listAdapter
					.getItem(position);
			if (listCData != null) {
				SharedClientHolder.getInstance().post(new TeachOM(listCData, type));
				// Closing the activity right after posting leaves the subscriber to act on the
				// chosen item.
				getActivity().finish();
			}
		}
	};

	/**
	 * Reads filteredItems directly, so every change to that list must be followed by
	 * notifyDataSetChanged for the rows to match. The adapter also serves as the click listener
	 * for each row's preview area.
	 */
	class TeachListAdapter extends BaseAdapter implements OnClickListener {

		private Context context;
		private LayoutInflater inflater;

		public TeachListAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}
		
		public TeachListCData getTeachItem(int position) {
			return filteredItems.get(position);
		}

		@Override
		public int getCount() {
			return filteredItems.size();
		}

		@Override
		public Object getItem(int position) {
			return getTeachItem(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Standard holder pattern: views are looked up once per inflated row and reused when
			// the row is recycled.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.tea_list_it, null);
				holder = new ViewHolder();
				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.iv1);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.title);
				holder.descView = (TextView) convertView.findViewById(R.id.des);
				holder.previewLayout = (RelativeLayout) convertView
						.findViewById(R.id.preview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TeachListCData cData = filteredItems.get(position);
			if (cData != null) {
				// The position is re-tagged on every bind because a recycled row may now show a
				// different item; onClick reads it back.
				holder.previewLayout.setTag(position);
				String thumbnail = cData.preImg;
				String title = cData.title;
				String desc = cData.contentDesc;

				if (!TextUtils.isEmpty(thumbnail)) {
					Picasso.with(context).load(thumbnail)
							.into(holder.thumbnail);
				} else {
					// The pending load is cancelled before setting the placeholder, so an earlier
					// image request for a recycled row cannot overwrite it.
					Picasso.with(context).cancelRequest(holder.thumbnail);
					holder.thumbnail.setImageResource(R.drawable.icon_placeholder);
				}
				if (!TextUtils.isEmpty(title)) {
					holder.titleView.setText(title);
				} else {
					// Empty strings are set explicitly so a recycled row never keeps a previous
					// item's text.
					holder.titleView.setText("");
				}
				if (!TextUtils.isEmpty(desc)) {
					holder.descView.setText(desc);
				} else {
					holder.descView.setText("");
				}
				holder.previewLayout.setOnClickListener(this);
			}

			return convertView;
		}

		class ViewHolder {
			private ImageView thumbnail;
			private TextView titleView;
			private TextView descView;
			private RelativeLayout previewLayout;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.preview:
				// The tag holds the filtered position set in getView, so it indexes filteredItems,
				// not allItems.
				int position = (Integer) v.getTag();
				TeachListCData cData = filteredItems.get(position);
				if (cData != null) {
					String id = cData.id;
					// Type 0 opens the lesson URL as a video and type 1 opens the wiki URL in a
					// web page; any other type does nothing.
					switch (type) {
					case 0:
						VideoPreviewActivity.start(context, cData.lessionUrl, 0);
						break;
					case 1:
						WikiWebActivity.start(context, cData.wikiUrl, 0);
						break;
					default:
						break;
					}
				}

				break;

			default:
				break;
			}
		}
	}
}
