/*
 * Declares playback, seek, volume and mute calls with no media type in them; seek takes
 * milliseconds, and position, duration and volume are ints.
 */
package cn.dradaria.dlna.play;

/**
 * The controls PlayService hands to the controller of the current media type.
 */
interface PlaybackController {
	void play();

	void seek(int milliSeconds);

	void resume();

	void setVolume(int volume);

	void playWithoutUpdate();

	void pause();

	void previous();

	void next();

	void stop();

	int getPosition();

	int getDuration();

	int getVolume();

	void mute();

	void unmute();
}
