/*
 * A calendar window anchored to the bottom of the screen lets the user pick one day for a half
 * court and marks the days that have schedules. onCreate reads the court id and an optional
 * "yyyy-MM-dd" date, falling back to today, then sets up the picker and title and starts the first
 * load. getHalfCourtId and getMonth expose the court and month through HalfCourtView, and
 * deliverResult receives the schedule response. Paging the calendar reloads the marks for the new
 * month. Picking a day returns a zero-padded date under "date" with RESULT_OK and closes the
 * window.
 */
package cn.zallenia.jj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.aigestudio.datepicker.views.DatePicker;
import cn.zallenia.jj.R;
import cn.zallenia.jj.presenter.CalendarPresenter;
import cn.zallenia.jj.g.presentation.HalfCourtView;
import cn.zallenia.jj.event.ScheduleResponse;
import cn.zallenia.jj.util.ToastUtil;
import cn.zallenia.jj.widget.CalenderTitleView;
import cn.zallenia.jj.widget.DatePickerTheme;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalenderActivity extends BaseFragmentActivity implements
		View.OnClickListener, DatePicker.OnDatePickedListener, DatePicker.OnCalenderPageChangeListener, HalfCourtView {

	private CalenderTitleView titleView;

	private DatePicker datePicker;
	private CalendarPresenter presenter;
	private String halfCourtId;
	/**
	 * Holds either a full "yyyy-MM-dd" date (from the intent or today) or, after a page change,
	 * "yyyy-MM". getMonth uses only the first two parts, so both forms work.
	 */
	private String dateParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calender);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.windowAnimations = R.style.buttomdialogAnim;
		window.setAttributes(layoutParams);

		Intent intent = getIntent();
		halfCourtId = intent.getStringExtra("halfCourtId");
		dateParam = intent.getStringExtra("date_param");
		int year;
		int month;
		int day;
		if (dateParam == null) {
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dateParam = dateFormat.format(date);
		}

		// The date must have three dash-separated numeric parts, otherwise indexing or parseInt
		// throws here.
		year = Integer.parseInt(dateParam.split("-")[0]);
		month = Integer.parseInt(dateParam.split("-")[1]);
		day = Integer.parseInt(dateParam.split("-")[2]);

		// The presenter must exist before loadSchedule, and the picker must be set up before it,
		// because deliverResult calls datePicker.redraw().
		presenter = new CalendarPresenter(this);
		setupCalender(year, month, day);
		loadSchedule();
	}

	private void setupCalender(int year, int month, int day) {
		findViewById(R.id.cancel).setOnClickListener(this);

		cn.aigestudio.datepicker.bizs.themes.DPTManager.getInstance()
				.setTheme(new DatePickerTheme());

		datePicker = (DatePicker) findViewById(R.id.calender);
		datePicker.setDate(year, month);//设置日历停留的年月
		datePicker.setPointerDay(year, month, day);//设置日历指针指向的年月日
		datePicker.setFestivalDisplay(false);
		datePicker.setTodayDisplay(true);
		datePicker.setHolidayDisplay(false);
		datePicker.setDeferredDisplay(false);
		datePicker.setMode(cn.aigestudio.datepicker.cons.DPMode.SINGLE);
		datePicker.setOnDatePickedListener(this);
		datePicker.setOnCalenderPageChangeListener(this);

		titleView = (CalenderTitleView) findViewById(R.id.calender_title_view);
		titleView.setDate(year, month);

		// Keeps the title in step with the picker: it follows the partial offset while the user
		// drags, then snaps to the settled year and month.
		datePicker.setOnCalenderScrollListener(new DatePicker.OnCalenderScrollListener() {
			@Override
			public void onScroll(int dx) {
				titleView.scrollHalfStep(dx);
			}

			@Override
			public void onSettle(int year, int month) {
				titleView.moveToDate(year, month);
			}
		});
	}

	public void loadSchedule() {
		// The presenter is resumed before every request; deliverResult and onStop pause it again.
		presenter.onResume();
		presenter.loadCalendar();
	}

	@Override
	public void onPageChanged(int year, int month) {
		// Pads one-digit months so getMonth sends two digits, e.g. month 7 becomes "-07".
		if(month < 10) {
			dateParam = year + "-0" + month;
		}else {
			dateParam = year + "-" + month;
		}
		loadSchedule();
	}

	@Override
	public void onDatePicked(String date) {
		String[] dates = date.split("-");
		int year;
		int month;
		int day;
		year = Integer.parseInt(dates[0]);
		month = Integer.parseInt(dates[1]);
		day = Integer.parseInt(dates[2]);
		// Pads month and day to two digits, e.g. month 3 and day 5 give "-03-05", so the caller
		// gets the same shape as the incoming date_param.
		String monthStr = month + "";
		String dayStr = day + "";
		if(month < 10) {
		    monthStr = "0"+ month;
		}
		if(day < 10) {
			dayStr = "0"+ day;
		}
		Intent intent = new Intent();
		intent.putExtra("date", year + "-" + (monthStr) + "-" + (dayStr));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void deliverResult(ScheduleResponse result) {
		// Code 1 is success; any other code shows the server message instead of marks.
		if (result.code == 1) {
			ArrayList<String> scheduleTimeList = result.data.list;
			if ((scheduleTimeList != null) && (scheduleTimeList.size() > 0)) {//有比赛的 时间的点
				List<String> calendarList = new ArrayList<>();
				// strip the leading zero of month and day
				for (String item : scheduleTimeList) {
					// Assumes each item is zero-padded "yyyy-MM-dd": index 5 is the month's tens
					// digit and index 8 the day's. Once the month zero is removed, the day's tens
					// digit moves to index 7. So "-03-05" becomes "-3-5", "-03-15" becomes
					// "-3-15", and "-11-05" becomes "-11-5".
					if (item.charAt(5) == '0') {
						item = item.substring(0, 5) + item.substring(6, item.length());
						if (item.charAt(7) == '0') {
							item = item.substring(0, 7) + item.substring(8, item.length());
						}
					} else if (item.charAt(8) == '0') {
						item = item.substring(0, 8) + item.substring(9, item.length());
					}
					calendarList.add(item);
				}

				// The marks go into the picker's shared manager singleton; redraw is needed for
				// them to appear on the current page.
				cn.aigestudio.datepicker.bizs.calendars.DPCManager.getInstance()
						.addMarks(calendarList);//设置进行了比赛的日期值
				datePicker.redraw();
			}
		} else {
			ToastUtil.showToast(this, result.message);
		}
		// The presenter is paused after every result, success or not; the next loadSchedule
		// resumes it.
		presenter.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		presenter.onPause();
	}

	@Override
	public String getHalfCourtId() {
		return this.halfCourtId;
	}

	@Override
	public String getMonth() {
		String[] dates = dateParam.split("-");
		return dates[0] + "-" + dates[1];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplies the immersive full-screen flags each time the window regains focus.
		if (hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
	}
}
