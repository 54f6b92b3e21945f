/*
 * Settings screen showing the logged-in account and the speed unit, with rows to change user, pick
 * the unit and open AcAbout. InitView wires the rows and loads oinfo with Option.Read. ChangeUnit
 * edits oinfo, writes it back with Option.Save, then calls ShowUnit to refresh the label. Both the
 * title-bar back button and the hardware back key show the exit dialog instead of leaving.
 */
package com.MelleNix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 设置界面：当前用户、切换用户、速度单位、关于
 */
public class AcSetting extends Activity
{
	private Button btnBack;
	private TextView tvTitle;
	private TextView tvusername;
	private TextView tvunitview;
	private OptionInfo oinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_setting);
		InitView();
	}

	private void InitView()
	{
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.main_config);

		btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		findViewById(R.id.rlchangeuser).setOnClickListener(new OnClick());
		findViewById(R.id.rlunit).setOnClickListener(new OnClick());
		findViewById(R.id.rlabout).setOnClickListener(new OnClick());

		tvusername = (TextView)findViewById(R.id.tvusername);
		// Built once from the shared StreamData statics, so the text is not refreshed if those
		// change while the screen is open.
		tvusername.setText(StreamData.UserName + "@" + StreamData.ServerAddress);

		tvunitview = (TextView)findViewById(R.id.tvunitview);
		oinfo = Option.Read(this);
		ShowUnit();
	}

	private void ShowUnit()
	{
		tvunitview.setText(oinfo.MPH ? R.string.MPH : R.string.KPH);
	}

	//确认后回到登录界面，并关闭主界面（在AcMain中时为AcMain）
	private void ChangeUser()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage(R.string.Confirm_to_change_the_current_user);
		builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(AcSetting.this, AcLogin.class);
				intent.putExtra("logout", true);
				startActivity(intent);
				// getParent() is non-null when this screen runs embedded in a host activity; in
				// that case the host is finished, otherwise this screen alone is.
				Activity main = getParent() == null ? AcSetting.this : getParent();
				main.finish();
			}
		});
		// A null listener makes the negative button only close the dialog.
		builder.setNegativeButton(R.string.negative, null);
		builder.create().show();
	}

	//选择速度单位并保存
	private void ChangeUnit()
	{
		String[] units = {getString(R.string.KPH), getString(R.string.MPH)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.speed_units);
		// Item 0 is KPH and item 1 is MPH. The pre-checked item follows the saved MPH flag, so
		// with MPH false the KPH row starts checked.
		builder.setSingleChoiceItems(units, oinfo.MPH ? 1 : 0, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Both flags are set on every pick so exactly one is true afterwards; for example,
				// which 1 gives KPH false and MPH true.
				oinfo.KPH = which == 0;
				oinfo.MPH = which == 1;
				Option.Save(oinfo, AcSetting.this);
				ShowUnit();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private class OnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btnBack:
				Utility.ShowConfirmDialog(AcSetting.this);
				break;
			case R.id.rlchangeuser:
				ChangeUser();
				break;
			case R.id.rlunit:
				ChangeUnit();
				break;
			case R.id.rlabout:
				startActivity(new Intent(AcSetting.this, AcAbout.class));
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Utility.ShowConfirmDialog(this);
			// Consuming back here keeps the default finish from closing the screen before the exit
			// question is answered.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
