package com.synorio.www.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/** Counts down on the "get code" button, which stays disabled until the time is up. */
public class TimeCountButton extends CountDownTimer {
	private Button button;

	public TimeCountButton(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void setbutton(Button button) {
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText("重新获取");
	}
}
