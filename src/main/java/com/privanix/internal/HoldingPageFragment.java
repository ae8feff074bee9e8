/*
 * Shows a holding page with an optional project name line and a meeting start line. Setters store
 * their values and rebind the matching view at once when the view exists. Before that, getView
 * returns null, the bind methods return early, and onCreateView binds everything from the stored
 * fields. Colors are applied in onViewCreated because applyColors reads getView, which is only set
 * after onCreateView returns.
 */
package com.privanix.internal;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabevan.reactor.appuilib.utilities.ColorRefreshable;
import com.drabevan.reactor.appuilib.utilities.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HoldingPageFragment extends android.support.v4.app.Fragment implements ColorRefreshable {
	private String title;
	private String projectName;
	private Date startDate;
	private Date dueDate;

	public static HoldingPageFragment newInstance(String title, Date startDate)
	{
		HoldingPageFragment fragment;
		fragment = new HoldingPageFragment();

		fragment.setTitle(title);
		fragment.setStartDate(startDate);

		return fragment;
	}

	private void setStartDate(Date startDate) {
		this.startDate = startDate;

		bindStartDate(getView());
	}

	private void setTitle(String title) {
		this.title = title;

		bindProjectName(getView());
	}

	public void setDetails(String title, Date startDate)
	{
		setTitle(title);
		setStartDate(startDate);
	}

	/**
	 * Stores the project name and the next meeting time as the due date. The start line is rebound
	 * only when no start date is set, since bindStartDate prefers startDate over dueDate.
	 */
	public void updateMeeting(String title, Date nextMeetingTime)
	{
		this.projectName = title;
		this.dueDate = nextMeetingTime;

		bindProjectName(getView());

		if(startDate == null)
		{
			bindStartDate(getView());
		}
	}

	protected void bindViews(View view) {

		bindProjectName(view);
		bindStartDate(view);
	}

	private void bindProjectName(View view) {
		if(view == null)
		{
			return;
		}

		// A missing view id or resource throws into the catch below, which only logs; the view
		// keeps its previous text and visibility.
		try {
			TextView projectNameText = (TextView)view.findViewById(R.id.project_name);

			if(projectName != null) {
				projectNameText.setText(projectName);
				projectNameText.setVisibility(View.VISIBLE);
			} else {
				projectNameText.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.d("Fragment: Holding page", "setting title, holdingpage not visible yet");
		}
	}

	private void bindStartDate(View view) {
		if(view == null)
		{
			return;
		}

		try {
			String startDateFormat = getResources().getString(R.string.meeting_due_to_start);

			// The pattern opens with a space so the time follows the resource prefix directly. The
			// result reads as hour:minute, day of month, full month name and year in the default
			// locale.
			SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm, d MMMM y");
			TextView meetingStartText = (TextView)view.findViewById(R.id.meeting_start);

			String text;
			// Chooses startDate first, then dueDate; with neither, the line is hidden and setText
			// is skipped.
			if(startDate != null) {
				text = startDateFormat + sdf.format(startDate);
			} else if(startDate == null && dueDate != null){
				text = startDateFormat + sdf.format(dueDate);
			} else {
				meetingStartText.setVisibility(View.GONE);
				return;
			}

			meetingStartText.setText(text);
			meetingStartText.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Log.d("Fragment: Holding page", "setting start date, holdingpage not visible yet");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_holding_page, container, false);

		bindViews(v);

		return v;
	}

	@Override
	public void applyColors() {
		View v = getView();

		if(v == null) {
			return;
		}

		TextView titleView = (TextView)v.findViewById(R.id.holding_state_title);
		titleView.setTextColor(ThemeUtils.getThemeColor(getActivity(), 5));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		applyColors();
	}
}
