/*
 * Help screen whose layout plays the small_map_show animation on open. The back key plays
 * small_map_hide instead of closing at once, and the activity finishes only when that animation
 * ends, through OnAnimation.
 */
package com.MelleNix;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

//图像显示帮助界面
public class AcLiveHelp extends Activity {

	private RelativeLayout rlParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_live_help);
		InitView();
	}

	private void InitView() {
		rlParent = (RelativeLayout) findViewById(R.id.rlParent);
		rlParent.setOnClickListener(null);

		rlParent.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.small_map_show));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Animation anim=AnimationUtils.loadAnimation(this,
					R.anim.small_map_hide);
			anim.setAnimationListener(new OnAnimation());
			rlParent.startAnimation(anim);
			// Consuming back stops the default finish, which would close the screen before the
			// hide animation plays.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Only the end callback acts, finishing the activity after the hide animation completes.
	 */
	public class OnAnimation implements Animation.AnimationListener{
		@Override
		public void onAnimationEnd(Animation animation) {
			finish();	
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {			
		}		
	}
}
