/*
 * Labels device commands; WorkerHandler passes five of them to handleError on failure.
 */
package cn.dradaria.dlna.play;

public enum DmcCommand {
	 DMC_STOP,
	 DMC_SET_AVT_URI,
	 DMC_PLAY,
	 DMC_PAUSE,
	 DMC_SEEK,
	 DMC_SET_VOLUME,
	 DMC_NEXT,
	 DMC_PREV
}
