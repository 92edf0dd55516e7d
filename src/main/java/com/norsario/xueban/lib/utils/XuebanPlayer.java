/*
 * Plays audio through two players: a bundled resource through localPlayer, and a URL through
 * mediaPlayer, which is prepared asynchronously and started from onPrepared only while alive is
 * true. Both players are static, so all instances share them and stop on any instance releases
 * sound started by another. Completion, or failure to begin, is reported to the listener set
 * through setFinshListener with the question id or index the caller passed in. start also calls
 * onStartOnlineVoice. The listener must be set before playing, or these callbacks are skipped.
 */
package com.norsario.xueban.lib.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class XuebanPlayer {
	private Context mContext;
	/**
	 * Shared by all instances; each playResult releases the previous player before replacing it.
	 */
	private static MediaPlayer localPlayer;

	private OnFinshListener mFinshListener;

	/**
	 * Public and static, reassigned by playOnline and set to null by stop, so it may be null
	 * between calls.
	 */
	public static MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * Never assigned in this class, so its value is false unless other code sets it; it is the
	 * flag passed to onFinish for online sounds.
	 */
	public static boolean playLaugh;

	/**
	 * While false, a prepared stream waits and does not play until start is called.
	 */
	private boolean alive = true;

	private boolean prepared = false;

	public XuebanPlayer(Context mContext) {
		this.mContext = mContext;
	}

	public void playById(int resId) {
		// Passes 0 as the question id reported on completion.
		playResult(resId, 0 , false);
	}

	public void playById(int resId,int questionID) {
		playResult(resId,questionID,true);
	}

	public void playResult(final int resId,final int questionID, boolean piaoHong) {
		try {
			// A resource still playing is released before the next one takes the shared field.
			if (localPlayer != null) {
				localPlayer.release();
			}
			localPlayer = MediaPlayer.create(mContext, resId);
			if (localPlayer != null) {
				localPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// The finished player is released through mp, while localPlayer keeps
						// referring to it until the next playResult or stop.
						mp.release();
						if (null != mFinshListener) {
							mFinshListener.onFinish(questionID,true);
						}
					}
				});
			}
			localPlayer.start();

			Log.d("MediaPlayer", "playResult="+resId);
		} catch (Exception e) {
			e.printStackTrace();
			localPlayer = null;
			// A resource that cannot be played (create gives null) reports completion at once.
			if (null != mFinshListener) {
				mFinshListener.onFinish(questionID,true);
			}
		}
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	public void playOnline(String url, boolean piaoHong) {
		// 1000 is the index reported when the caller gives none.
		playOnline(1000, url, piaoHong);
	}

	public void playOnline(String url, int index) {
		playOnline(index, url, false);
	}

	public void playOnline(final int index, String url, boolean piaoHong) {
		System.out.println("playurl=" + url);
		prepared = false;

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		boolean playing = false;
		try {
			// isPlaying throws IllegalStateException on a released or errored player, for instance
			// after the completion listener released it, and a fresh player replaces it.
			playing = mediaPlayer.isPlaying();
		} catch (IllegalStateException e1) {
			mediaPlayer = null;
			mediaPlayer = new MediaPlayer();
		}
		// A player that is still playing is stopped, released and replaced. Any other player
		// (preparing, prepared but not started, or in error) is reset before setDataSource.
		if (playing) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				mediaPlayer = new MediaPlayer();
			} catch (Exception e) {
				mediaPlayer = new MediaPlayer();
			}

		}

		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							prepared = true;
							System.out.println("alive=" + alive);
							if (alive) {
								start();
							}
						}
					});
			// prepareAsync returns at once, and onPrepared fires later, when the stream can start.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			if (null != mFinshListener) {
				// A bad URL or a failed setDataSource reports completion straight away, passing
				// playLaugh.
				mFinshListener.onFinish(index,playLaugh);// 播放错误，直接回调播放完成
			}
			e.printStackTrace();
		}
		if (mediaPlayer != null) {
			// The listener is attached after prepareAsync, but before playback can begin, because
			// start waits for onPrepared.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					if (null != mFinshListener) {
						mFinshListener.onFinish(index, playLaugh);
					}
				}
			});
		}
	}


	/**
	 * Called from onPrepared, or by the caller once preparation finished while alive was false.
	 */
	public void start(){
		if (mediaPlayer != null) {
			if (mFinshListener != null) {
				mFinshListener.onStartOnlineVoice();
			}
			mediaPlayer.start();
		}
	}


	/**
	 * Both players are stopped, reset, released and set to null, and a failure part way still
	 * clears the field. The next playOnline then builds a new MediaPlayer.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}
				if (mediaPlayer != null) {
					mediaPlayer.reset();
				}
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
				mediaPlayer = null;
			}
		}
		if (localPlayer != null) {
			try {
				if (localPlayer != null && localPlayer.isPlaying()) {
					localPlayer.stop();
				}
				if (localPlayer != null) {
					localPlayer.reset();
				}
				if (localPlayer != null) {
					localPlayer.release();
				}
				localPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
				localPlayer = null;
			}
		}
	}

	public void setFinshListener(OnFinshListener mFinshListener) {
		this.mFinshListener = mFinshListener;
	}

	public interface OnFinshListener {
		void onFinish(int index, boolean piaoHong);
		void onStartOnlineVoice();
	}
}
