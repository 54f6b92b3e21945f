/*
 * Lets the user pick a start and end date and time for a track search on the unit found at the
 * "position" index of AcLiveList.Uitem. The range defaults to midnight of the previous day through
 * the current moment. Date and time buttons open pickers whose callbacks write into the shared
 * startTime and endTime and refresh the button labels through setDateTime. Search shows a spinner
 * and schedules a runnable that, three seconds later, shows the no-record message and cancels the
 * spinner; onDestroy removes that runnable and dismisses the dialog.
 */
package com.MelleNix;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.Player.Source.Date_Time;

import java.util.Calendar;
import java.util.Date;

public class AcTrackSearch extends Activity{

	private Button btnBack;
	private Button btnStartDate;
	private Button btnStartTime;
	private Button btnEndDate;
	private Button btnEndTime;
	private Button btnsearch;
	
	/**
	 * Both values hold the month as 1 to 12, and the picker dialogs convert to and from the
	 * 0-based month.
	 */
	private Date_Time startTime;
	private Date_Time  endTime;
	
	private Handler handler;
	private Runnable handlerRunnable;
	private ProgressDialog mpDialog;  //进度条提示对话框   
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_track_search);
		
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		
		Intent intent=getIntent();
		// Defaults to 0 when the extra is absent and is used directly as an index into
		// AcLiveList.Uitem.
		position=intent.getIntExtra("position", 0);
		UnitItem item=AcLiveList.Uitem.get(position);
		tvTitle.setText(item.Titem.caption);
		
		startTime =new Date_Time();
		// Only the start time is zeroed; its date is filled in below from the previous day, which
		// gives 00:00:00 of that day.
		startTime.hour=0;
		startTime.minute=0;
		startTime.second=0;
		
		endTime =new Date_Time();
		endTime.hour=0;
		endTime.minute=0;
		endTime.second=0;
		
		Date now=new Date();
		Calendar c=Calendar.getInstance();
		c.setTime(now);
		
		endTime.year=(short)c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to store 1 to 12.
		endTime.month=(short)(c.get(Calendar.MONTH)+1);
		endTime.day=(byte)c.get(Calendar.DAY_OF_MONTH);
		
		endTime.hour=(byte)c.get(Calendar.HOUR_OF_DAY);
		endTime.minute=(byte)c.get(Calendar.MINUTE);
		endTime.second=(byte)c.get(Calendar.SECOND);
		
		// The end fields are read before this step, and Calendar carries the one-day step back
		// across month and year boundaries.
		c.add(Calendar.DAY_OF_MONTH, -1);
		startTime.year=(short)c.get(Calendar.YEAR);
		startTime.month=(short)(c.get(Calendar.MONTH)+1);
		startTime.day=(byte)c.get(Calendar.DAY_OF_MONTH);

		handler=new Handler();
		handlerRunnable=new Runnable() {
			
			@Override
			public void run() {
				// Runs on the main thread three seconds after Search, by which point mpDialog has
				// been assigned.
				Toast.makeText(AcTrackSearch.this, getString(R.string.no_record), 2000).show();
				mpDialog.cancel();
			}
		};
		// InitView writes startTime and endTime into the button labels, so both must be filled
		// before this call.
		InitView();
	}
	
	/**
	 * A single instance serves every button and dispatches on the view id.
	 */
	private class btnOnClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnBack:
					finish();
					break;
					
				case R.id.btnStartDate:
					ShowDateDialog(R.id.btnStartDate);
					break;
					
				case R.id.btnStartTime:
					ShowTimeDialog(R.id.btnStartTime);
					break;
					
				case R.id.btnEndDate:
					ShowDateDialog(R.id.btnEndDate);
					break;
					
				case R.id.btnEndTime:
					ShowTimeDialog(R.id.btnEndTime);
					break;
					
				case R.id.btnsearch:
					Search();
					break;
			}
		}
		
	}

	private void InitView() {
		
		btnOnClick btnClick=new btnOnClick();
		
		btnBack=(Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(btnClick);
		
		btnStartDate=(Button) findViewById(R.id.btnStartDate);
		btnStartDate.setOnClickListener(btnClick);
		// Date buttons show year-month-day and time buttons show HH:mm, both read from the same
		// Date_Time.
		setDateTime(startTime,btnStartDate,false);
		
		btnEndDate=(Button) findViewById(R.id.btnEndDate);
		btnEndDate.setOnClickListener(btnClick);
		setDateTime(endTime,btnEndDate,false);
		
		btnStartTime=(Button) findViewById(R.id.btnStartTime);
		btnStartTime.setOnClickListener(btnClick);
		setDateTime(startTime,btnStartTime,true);
		
		btnEndTime=(Button) findViewById(R.id.btnEndTime);
		btnEndTime.setOnClickListener(btnClick);
		setDateTime(endTime,btnEndTime,true);
		
		btnsearch=(Button) findViewById(R.id.btnsearch);
		btnsearch.setOnClickListener(btnClick);
	}
	
	private void Search(){
		// The runnable runs later on this thread, so mpDialog is assigned below before the
		// runnable reads it. A new search replaces the runnable still pending from the last one.
		handler.removeCallbacks(handlerRunnable);
		handler.postDelayed(handlerRunnable, 3000);
		
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//圆形的
		mpDialog.setTitle(R.string.search);
		mpDialog.setIcon(R.drawable.time_search1);
		mpDialog.setMessage(this.getText(R.string.in_the_search));
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		mpDialog.show();
	}
	
	public void ShowDateDialog(int which)
    {
		DatePickerDialog dialog;
		if(which==R.id.btnStartDate){
			// DatePickerDialog takes a 0-based month, so the stored 1-based month is reduced by 1.
			dialog=new DatePickerDialog(this, new DateCallBack(which), startTime.year, startTime.month-1, startTime.day);
		}else{
			dialog=new DatePickerDialog(this, new DateCallBack(which), endTime.year, endTime.month-1, endTime.day);
		}
        dialog.show();
    }
	
	public void ShowTimeDialog(int which){
		TimePickerDialog dialog;
		if(which==R.id.btnStartTime){
			// The final true selects the 24-hour picker, which matches the 0 to 23 hour stored in
			// the fields.
			dialog=new TimePickerDialog(this, new TimeCallBack(which), startTime.hour, startTime.minute, true);
		}else{
			dialog=new TimePickerDialog(this, new TimeCallBack(which), endTime.hour, endTime.minute, true);
		}
		
		dialog.show();
	}
	
	public class DateCallBack implements DatePickerDialog.OnDateSetListener
	{
		/**
		 * The id of the button that opened the dialog decides whether the start or end fields are
		 * written.
		 */
		private int which;
		
		public DateCallBack(int which){
			this.which=which;
		}
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Uses the same unpadded year-month-day format as setDateTime, converting the picker's
			// 0-based month back to 1 to 12.
			String str=year+"-"+(monthOfYear+1)+"-"+(dayOfMonth);
			if(which==R.id.btnStartDate){
				startTime.year=(short)year;
				startTime.month=(short)(monthOfYear+1);
				startTime.day=(byte)dayOfMonth;
				btnStartDate.setText(str);
			}else {
				endTime.year=(short)year;
				endTime.month=(short)(monthOfYear+1);
				endTime.day=(byte)dayOfMonth;
				btnEndDate.setText(str);
			}
			
		}
		
	}
	
	public class TimeCallBack implements TimePickerDialog.OnTimeSetListener{
		private int which;
		
		public TimeCallBack(int which){
			this.which=which;
		}
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if(which==R.id.btnStartTime){
				// Only hour and minute change, so the start keeps second 0 and the end keeps the
				// second it was given in onCreate.
				startTime.hour=(byte)hourOfDay;
				startTime.minute=(byte)minute;
				setDateTime(startTime,btnStartTime,true);
			}else{
				endTime.hour=(byte)hourOfDay;
				endTime.minute=(byte)minute;
				setDateTime(endTime,btnEndTime,true);
			}
			
		}

	}
	
	public void setDateTime(Date_Time datetime,Button button,boolean isHour){
		if(isHour){
			String hour="";
			String minute="";
			// Pads to two digits, so hour 9 and minute 5 show as 09:05.
			if(datetime.hour<10){
				hour="0"+datetime.hour;
			}else{
				hour=String.valueOf(datetime.hour);
			}
			
			if(datetime.minute<10){
				minute="0"+datetime.minute;
			}else {
				minute=String.valueOf(datetime.minute);
			}
			
			
			button.setText(hour+":"+minute);
		}else{
			// The date parts are not padded.
			button.setText(datetime.year+"-"+datetime.month+"-"+datetime.day);
		}
	}
	
	public Date_Time getDateTime(Date date){
		// Uses the same field layout as onCreate, with the month shifted to 1 to 12.
		Date_Time datetime=new Date_Time();
		Calendar c=Calendar.getInstance();
		c.setTime(date);
		datetime.year=(short)c.get(Calendar.YEAR);
		datetime.month=(short)(c.get(Calendar.MONTH)+1);
		datetime.day=(byte)c.get(Calendar.DAY_OF_MONTH);
		datetime.hour=(byte)c.get(Calendar.HOUR_OF_DAY);
		datetime.minute=(byte)c.get(Calendar.MINUTE);
		datetime.second=(byte)c.get(Calendar.SECOND);
		return datetime;
	}
	private TextView tvTitle;
	private int position;
	
	@Override
	protected void onDestroy() {
		// Removing the pending runnable stops it from running after destruction, and dismissing
		// the dialog keeps it from staying attached to a destroyed activity.
		handler.removeCallbacks(handlerRunnable);
		if(mpDialog!=null)
			mpDialog.dismiss();
		super.onDestroy();
	}
}
