/*
 * Lets a user search patients by nickname and open a patient's detail screen. Each non-empty edit
 * of the search box, and each tap on the search button, starts a page-1 search. The list's bottom
 * control fetches the next page with the stored keyword and pageIndex. Both search methods share
 * pageIndex, patientList and the adapter, and a request counter makes only the newest request's
 * reply change them. Whether the user type is sent as a filter depends on the enterType extra.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.patient.PatientListAdapter;
import com.dalvizo.asthmanagerdoc.data.PatientData;
import com.dalvizo.asthmanagerdoc.data.PatientListData;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.util.NetworkUtils;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * 搜索患者
 */
public class SearchPatientActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Shows patientList; it is refreshed through updateData after every non-empty page.
	 */
	private PatientListAdapter adapter;
	/**
	 * Paging list; setHasMore and setOnBottomStyle are set to true when a new search starts and to
	 * false once the last page is reached or a load fails.
	 */
	private PullUpListView listView;
	/**
	 * Page 1 replaces this list with the server's list, and later pages are appended to it.
	 */
	private ArrayList<PatientListData> patientList;
	/**
	 * Next page to request, starting at 1. It is set back to 1 for each new search and goes up
	 * only after a non-empty page is shown.
	 */
	private int pageIndex = 1;
	// 昵称搜索条件
	private String keyword;
	private EditText searchEditText;
	private ImageView loadingView;
	private Animation loadingAnimation;
	private ImageView clearButton;
	// 搜索类型
	private int enterType = 0;
	// 用户类型
	private int userType = 0;
	// 最新请求序号
	private int searchSeq = 0;

	/**
	 * Puts both values in as int extras that onCreate reads back. An enterType of 1 makes searches
	 * filter by userType.
	 */
	public static void start(Context context, int userType, int enterType)
	{
		Intent intent = new Intent(context, SearchPatientActivity.class);
		intent.putExtra("enterType", enterType);
		intent.putExtra("userType", userType);
		context.startActivity(intent);
	}

	/**
	 * 查询患者
	 * 
	 * @param nickName
	 */
	private void searchPatients(String nickName)
	{
		// The list stays hidden while a request is in flight. Both callbacks of the latest
		// request end with hideLoading2, so it always shows again.
		showLoading2();
		// Each request takes a new number. A reply whose number is no longer the latest is
		// ignored, so a slow answer to "a" cannot overwrite results for "ab" typed after it.
		final int requestSeq = ++searchSeq;
		ApiClient.getInstance(this).requestPatient(pageIndex, nickName, "",
				new Callback<PatientData>()
				{
					@Override
					public void onResponse(Call<PatientData> call, Response<PatientData> response)
					{
						// A superseded reply leaves the list and loading view alone, because the
						// newer request will finish them.
						if (requestSeq != searchSeq) return;
						if (response.isSuccessful())
						{
							PatientData pData = response.body();
							if (AppUtils.parseInt(pData.errorCode) == 0)
							{
								// The old rows are cleared before the emptiness check, so a first
								// page with no matches shows an empty list rather than stale
								// results.
								if (pageIndex == 1) adapter.clear();
								ArrayList<PatientListData> dataList = pData.dataList;
								if (dataList != null && dataList.size() > 0)
								{
									if (pageIndex == 1)
									{
										patientList = dataList;
									}
									else
									{
										patientList.addAll(dataList);
									}
									String pageCount = pData.pageCount;
									// Example: with pageIndex 3 and pageCount "3", this is the
									// last page, so the bottom loader is turned off before
									// pageIndex moves on to 4.
									if (!TextUtils.isEmpty(pageCount)
											&& pageIndex >= Integer.valueOf(pageCount))
									{
										listView.setHasMore(false);
										listView.setOnBottomStyle(false);
									}
									adapter.updateData(patientList, 0, 0);
									pageIndex++;
								}
								else
								{
									// A successful reply with no rows shows the server's message,
									// or a default one if it is empty, and stops further paging.
									showToast(TextUtils.isEmpty(pData.errorMsg) ? "没有搜索到符合条件患者"
											: pData.errorMsg);
									listView.setHasMore(false);
									listView.setOnBottomStyle(false);
								}

							}
						}
						// Runs for every current reply, including non-success HTTP codes and
						// non-zero error codes, which leave the list as it was.
						listView.loadComplete();
						hideLoading2();
					}

					@Override
					public void onFailure(Call<PatientData> call, Throwable t)
					{
						// A failed load keeps the rows already shown but stops paging until the
						// next new search turns it back on.
						if (requestSeq != searchSeq) return;
						listView.setHasMore(false);
						listView.setOnBottomStyle(false);
						listView.loadComplete();
						hideLoading2();
					}
				});
	}

	/**
	 * 查询患者（区别患者类型）
	 * 
	 * @param nickName
	 * @param userType
	 */
	private void searchPatientsByType(String nickName, String userType)
	{
		showLoading2();
		final int requestSeq = ++searchSeq;
		// Same flow as searchPatients, except that userType is sent as the filter instead of an
		// empty string.
		ApiClient.getInstance(this).requestPatient(pageIndex, nickName, userType,
				new Callback<PatientData>()
				{
					@Override
					public void onResponse(Call<PatientData> call, Response<PatientData> response)
					{
						if (requestSeq != searchSeq) return;
						if (response.isSuccessful())
						{
							PatientData pData = response.body();
							if (AppUtils.parseInt(pData.errorCode) == 0)
							{
								if (pageIndex == 1) adapter.clear();
								ArrayList<PatientListData> dataList = pData.dataList;
								if (dataList != null && dataList.size() > 0)
								{
									if (pageIndex == 1)
									{
										patientList = dataList;
									}
									else
									{
										patientList.addAll(dataList);
									}
									String pageCount = pData.pageCount;
									if (!TextUtils.isEmpty(pageCount)
											&& pageIndex >= Integer.valueOf(pageCount))
									{
										listView.setHasMore(false);
										listView.setOnBottomStyle(false);
									}
									adapter.updateData(patientList, 0, 0);
									pageIndex++;
								}
								else
								{
									showToast(TextUtils.isEmpty(pData.errorMsg) ? "没有搜索到符合条件患者"
											: pData.errorMsg);
									listView.setHasMore(false);
									listView.setOnBottomStyle(false);
								}

							}
						}
						listView.loadComplete();
						hideLoading2();
					}

					@Override
					public void onFailure(Call<PatientData> call, Throwable t)
					{
						if (requestSeq != searchSeq) return;
						listView.setHasMore(false);
						listView.setOnBottomStyle(false);
						listView.loadComplete();
						hideLoading2();
					}
				});
	}

	/**
	 * Hides the list while the loading image spins.
	 */
	private void showLoading2()
	{
		loadingView.setVisibility(View.VISIBLE);
		if (loadingAnimation != null)
		{
			loadingView.startAnimation(loadingAnimation);
		}
		listView.setVisibility(View.GONE);
	}

	private void hideLoading2()
	{
		loadingView.setVisibility(View.GONE);
		if (loadingAnimation != null)
		{
			loadingView.clearAnimation();
		}
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.title_back:
				finish();
				break;
			// 清除搜索框
			case R.id.title_clear:
				// Clearing the text fires afterTextChanged, which hides the clear button and,
				// since the text is empty, starts no search.
				searchEditText.setText("");
				keyword = "";
				break;
			case R.id.title_search:
			{
				String search = searchEditText.getText().toString().trim();
				// Blank or whitespace-only input shows a prompt and sends no request.
				if (TextUtils.isEmpty(search))
				{
					showToast("请输入内容");
					return;
				}
				hideKeyboard(searchEditText);
				keyword = search;
				// A new search restarts paging from page 1 and turns the bottom loader back on
				// before the request goes out.
				pageIndex = 1;
				listView.setHasMore(true);
				listView.setOnBottomStyle(true);
				if (enterType == 1)
				{
					searchPatientsByType(search, String.valueOf(userType));
				}
				else
				{
					searchPatients(search);
				}
			}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_search);
		enterType = getIntent().getIntExtra("enterType", 0);
		userType = getIntent().getIntExtra("userType", 0);
		patientList = new ArrayList<PatientListData>();
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_search).setOnClickListener(this);
		findViewById(R.id.title_search_iv).setOnClickListener(this);
		clearButton = (ImageView) findViewById(R.id.title_clear);
		clearButton.setOnClickListener(this);

		loadingView = (ImageView) findViewById(R.id.load);
		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_search_loading);
		LinearInterpolator lin = new LinearInterpolator();
		loadingAnimation.setInterpolator(lin);

		// 搜索框
		searchEditText = (EditText) findViewById(R.id.title_et);
		TextWatcher tw = new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// This local variable hides the field of the same name, so the field is set
				// explicitly below for later page loads.
				String keyword = s.toString().trim();
				if (TextUtils.isEmpty(keyword))
				{
					if (clearButton.getVisibility() != View.GONE)
					{
						clearButton.setVisibility(View.GONE);
					}
				}
				else
				{
					if (clearButton.getVisibility() != View.VISIBLE)
					{
						clearButton.setVisibility(View.VISIBLE);
					}
					// 输入内容变化时查询
					SearchPatientActivity.this.keyword = keyword;
					// Each change of non-empty text is a new search, so paging is reset just as
					// for the search button.
					pageIndex = 1;
					listView.setHasMore(true);
					listView.setOnBottomStyle(true);

					if (enterType == 1)
					{
						searchPatientsByType(keyword, String.valueOf(userType));
					}
					else
					{
						searchPatients(keyword);
					}
				}
			}
		};
		searchEditText.addTextChangedListener(tw);

		listView = (PullUpListView) findViewById(R.id.lv);
		listView.setHasMore(true);
		listView.setOnBottomStyle(true);
		listView.setOnBottomListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Next-page loads use the keyword and pageIndex left by the last successful page,
				// and are skipped when there is no network.
				if (NetworkUtils.isNetworkAvailable(SearchPatientActivity.this))
				{
					if (enterType == 1)
					{
						searchPatientsByType(keyword, String.valueOf(userType));
					}
					else
					{
						searchPatients(keyword);
					}
				}

			}
		});
		adapter = new PatientListAdapter(this, patientList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				PatientListData pData = (PatientListData) parent.getAdapter().getItem(position);
				if (pData != null)
				{
					// COPD 患者
					if (AppUtils.parseInt(pData.userType) == 2)
					{
						COPDPatientDetailActivity.start(SearchPatientActivity.this, pData.userId, pData.nickname);
					}
					else
					{
						PatientDetailsNewActivity.start(SearchPatientActivity.this, pData.userId, pData.nickname);
					}
				}
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener()
		{
			// Holds the press position on ACTION_DOWN, then the displacement from it on ACTION_UP
			// or ACTION_CANCEL.
			float distanceX = 0;
			float distanceY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent ev)
			{
				switch (ev.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						// 手指按下时的位置
						distanceX = ev.getX();
						distanceY = ev.getY();
					}
						break;
					case MotionEvent.ACTION_UP:
					{
						distanceX = distanceX - ev.getX();
						distanceY = distanceY - ev.getY();
					}
						break;
					case MotionEvent.ACTION_CANCEL:
					{
						distanceX = distanceX - ev.getX();
						distanceY = distanceY - ev.getY();
					}
						break;
					default:
						break;
				}
				// 超过阈值时隐藏软键盘
				if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
						&& (Math.abs(distanceX) > 20 || Math.abs(distanceY) > 20))
				{
					hideKeyboard(searchEditText);
				}
				return false;
			}
		});
		findViewById(R.id.rl).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 隐藏软键盘
				hideKeyboard(searchEditText);
			}
		});
	}
}
