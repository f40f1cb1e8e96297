/*
 * Shared state and defaults for engine adapters. init keeps the config, resets AsrListener, adds
 * the volume event only when yh01_volume is exactly "true", and stores the stop word. Subclasses
 * call init before using _config.
 */
package com.prirotor.yh01.asr;

import android.content.Context;

public class BaseAdapter {
	protected JsonConfig _config;
	protected Context _context;
	protected String _stopWord;
	public void init(JsonConfig config)
	{
		_config = config;
		AsrListener.getInstance().reset(config);

		String enableVolume = config.getConfig("yh01_volume");
		boolean vol = enableVolume!=null && enableVolume.equals("true");
		if(vol)
		{
			AsrListener.getInstance().addEventTrigger(GlobalDefine.EVT_VOLUME_CHANGE);
		}
		_stopWord = config.getConfig("yh01_word");
	}
	public boolean isStopWord(String result)
	{
		if(_stopWord==null || _stopWord.isEmpty())
		{
			return false;
		}
		// Substring match. For example, stop word "end" matches "the end now". A null or empty
		// stop word never matches.
		return result.contains(_stopWord);
	}
	public boolean startAsr()
	{
		return  true;
	}
	public void cancelAsr() {

	}
}
