package com.dradetor.burro_driver.action.enums;

/**
 * Event keys under "look_for_work.", one for each of start, pause, silent, open_sound and hide.
 */
public final class LookForWorkAction {
	// 听单（找活）
	private static final String LOOK_FOR_WORK = "look_for_work.";

	public final static String START = LOOK_FOR_WORK + "start";
	public final static String PAUSE = LOOK_FOR_WORK + "pause";
	public final static String SILENT = LOOK_FOR_WORK + "silent";
	public final static String OPEN_SOUND = LOOK_FOR_WORK + "open_sound";
	public final static String HIDE = LOOK_FOR_WORK + "hide";
}
