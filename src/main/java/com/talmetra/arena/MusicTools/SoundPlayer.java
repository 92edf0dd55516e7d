/*
 * Keeps one process-wide SoundPool holding the wrong-answer and right-answer sounds, keyed by
 * their raw resource IDs. init must run before playsound, since the map and pool are created only
 * there. The play flag mutes playback without unloading anything, and Releasesoundplayer frees the
 * pool.
 */
package com.talmetra.arena.MusicTools;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ralnetor.compostion.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
	private static SoundPool soundPool;
	/**
	 * Maps a raw resource ID to the sample ID that SoundPool.load returned for it, so callers play
	 * sounds by resource ID.
	 */
	private static Map<Integer,Integer> soundMap;   
    private static Context context;
    private static boolean playflag = true;  
 // 初始化声音播放器  加载音频文件
	static public void init(Context context1){
		context = context1;
		soundPool = new SoundPool(1,AudioManager.STREAM_MUSIC,0);
		soundMap = new HashMap<Integer,Integer>();

		soundMap.put(R.raw.arena_wrongsound, soundPool.load(context, R.raw.arena_wrongsound,1));
		soundMap.put(R.raw.arena_rightsounds, soundPool.load(context, R.raw.arena_rightsounds,1)); 
	}
	// 声音播放函数  根据ID播放
	static public void playsound(int sound) {  
			if (!playflag) {
				return;
			}

            Integer soundID = soundMap.get(sound);
            
            // Unknown resource IDs are ignored. A known ID plays at full left and right volume,
            // priority 1, with no loop and normal rate.
            if (soundID != null){
            	soundPool.play(soundID, 1, 1, 1, 0, 1);  
            }
	}

	static public boolean getplayflag() {
		return playflag;
	}

	static public void setplayflag(boolean flag) {
		playflag = flag;
	}
	//释放声音内存
	static public void Releasesoundplayer(){
		soundPool.release();
	}

}
