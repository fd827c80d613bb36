/*
 * Click listener that toggles playback of one voice message with a MediaPlayer of its own. onClick
 * reads the isPlaying and currentPlayListener fields inherited from VoicePlayClickListener to stop
 * itself or stop another listener first. playVoice records itself in those fields once playback
 * starts. stopPlayVoice releases the player, clears the icon and then runs the parent's stop.
 */
package com.fenvobex.ipaotui.home;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatuidemo.adapter.VoicePlayClickListener;
import com.fenvobex.ipaotui.ui.UIHelper;

/**
 * 点一下播放语音留言（VoiceMessageBody在本机的文件），播放中再点一下停止。
 * 正在播放的登记在VoicePlayClickListener上，录音前页面会先把它停掉；同一时间只放一段。
 */
public class VoicePlayListener extends VoicePlayClickListener implements View.OnClickListener {

	private final VoiceMessageBody body;
	private final ImageView iconView;
	private final Activity activity;
	private MediaPlayer player;

	public VoicePlayListener(VoiceMessageBody body, ImageView iconView, Activity activity) {
		this.body = body;
		this.iconView = iconView;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A second click on the message that is playing acts as stop.
		if (isPlaying && currentPlayListener == this) {
			stopPlayVoice();
			return;
		}
		if (isPlaying && currentPlayListener != null) {
			currentPlayListener.stopPlayVoice();
		}
		playVoice();
	}

	private void playVoice() {
		String path = body.getLocalUrl();
		// A message with no local file does nothing, and no toast is shown.
		if (path == null) {
			return;
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Playback that ends on its own runs the same cleanup as a manual stop,
					// freeing the player and resetting the icon.
					stopPlayVoice();
				}
			});
			player.prepare();
			player.start();
			// The listener is marked as playing only after start succeeds, so a failed prepare
			// leaves no record.
			isPlaying = true;
			currentPlayListener = this;
			if (iconView != null) {
				iconView.setSelected(true);
			}
		} catch (Exception e) {
			player.release();
			player = null;
			UIHelper.showToast(activity, "语音播放失败");
		}
	}

	@Override
	public void stopPlayVoice() {
		if (player != null) {
			try {
				// stop throws IllegalStateException when the player never reached a started state;
				// the exception is ignored so that release still runs.
				player.stop();
			} catch (IllegalStateException e) {
			}
			player.release();
			player = null;
		}
		if (iconView != null) {
			iconView.setSelected(false);
		}
		super.stopPlayVoice();
	}
}
