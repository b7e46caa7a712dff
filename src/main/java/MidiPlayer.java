/*
 * Wraps a Mobile Media API Player built from a classpath resource. Only names ending in .mid are
 * loaded, as audio/midi. The player loops forever or plays once, and is realized and prefetched in
 * the constructor. start and stop act only when a player exists, and the playing flag holds what
 * isPlaying reports.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * MIDI/MP3 player.
 * 
 */
public class MidiPlayer implements Playable {

	public Player player;
	// 是否开始播放音乐。

	public boolean playing;

	private static final String MP3_TYPE = "audio/mpeg";

	private static final String MIDI_TYPE = "audio/midi";

	public static String MIDI_EXTENSION = ".mid";

	/**
	 * plays a midi file.
	 * 
	 */
	public MidiPlayer(String res, boolean loop) {
		if (res.endsWith(MIDI_EXTENSION)) {

			InputStream inputStream = getClass().getResourceAsStream(res);
			// A missing resource leaves player null, so start and stop then do nothing.
			if (null == inputStream)
				return;

			try {
				player = Manager.createPlayer(inputStream, MIDI_TYPE);

				if (loop) {
					// A loop count of -1 repeats without end, and 1 plays once.
					player.setLoopCount(-1);
				} else {
					player.setLoopCount(1);
				}
				// Open for playing.
				player.realize();
				player.prefetch();

			} catch (IOException e) {
				e.printStackTrace();
			} catch (MediaException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * stops the MIDI.
	 */
	public void stop() {
		if (player != null && playing) {
			try {
				player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
		// playing is cleared even when no player exists.
		playing = false;
	}

	public void start() {
		if (player != null) {
			try {
				player.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
			// playing is set even if start threw a MediaException.
			playing = true;
		}
	}

	public boolean isPlaying() {
		return playing;
	}

}
