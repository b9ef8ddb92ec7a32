/*
 * Inflates the settings layout into itself and wires two listeners: taps decide whether the sound
 * options panel is visible, and the volume bar mirrors and sets the music stream's volume through
 * AudioManager.
 */
package com.alnolia.rummy.setting;

import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.alnolia.rummy.R;

/** The settings panel, in a game or on its own: its sound options open over it and close when tapped. */
public class SettingView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final View soundOptions;
    private final AudioManager audioManager;

    public SettingView(Context context, boolean inGame) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.setting_view, this, true);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        soundOptions = findViewById(R.id.layoutSoundOptions);
        soundOptions.setOnClickListener(this);
        findViewById(R.id.btn_sound).setOnClickListener(this);
        SeekBar volume = (SeekBar) findViewById(R.id.seek_volume);
        // The bar's range equals the music stream's steps, so progress maps one to one onto volume
        // levels, and it starts at the current volume.
        volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the panel and the sound button are registered: a tap on the panel hides it, and a
        // tap on the button shows it.
        soundOptions.setVisibility(v == soundOptions ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, such as setProgress, are skipped; flags 0 changes the volume
        // without showing the system volume UI.
        if (fromUser) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
