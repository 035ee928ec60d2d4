/*
 * Binds two switches to the sound and vibrate flags held by the GlobalCfg singleton. Each switch
 * first shows its flag's current state and then writes 1 or 0 back as soon as it is toggled.
 */
package com.cydano.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cydano.eguanjia.R;
import com.cydano.utils.GlobalCfg;

public class SettingActivity extends TitleActivity {
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_setting, content_Frame, false);
		addContentView(contentView);

		setCustomTitle(R.string.setting);


		final Switch Sd = (Switch) findViewById(R.id.setting_sound);
		// Any non-zero stored value counts as on. setChecked runs before the listener is attached,
		// so restoring the saved state does not write the flag back.
		final boolean isSd = GlobalCfg.getInstance().getFlagSound() != 0;
		Sd.setChecked(isSd);
		Sd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					GlobalCfg.getInstance().setFlagSound(1);
				} else {
					GlobalCfg.getInstance().setFlagSound(0);
				}

			}
		});

		final Switch vib = (Switch) findViewById(R.id.setting_vibrate);
		// Follows the same pattern as the sound switch: non-zero reads as checked, and the
		// listener is added after the state is restored.
		boolean isVib = GlobalCfg.getInstance().getFlagVibrate() != 0;
		vib.setChecked(isVib);
		vib.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					GlobalCfg.getInstance().setFlagVibrate(1);
				} else {
					GlobalCfg.getInstance().setFlagVibrate(0);
				}
			}
		});
	}
}
