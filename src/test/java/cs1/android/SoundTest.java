/*
 * Tests playing, loading and writing sound with Robolectric's shadow MediaPlayer, and the WAV
 * header writer. The first test plays a resource twice and checks that the first player ends and a
 * new one replaces it in the app's State. It then loops background music and stops both players.
 * Next it loads beep.wav as samples and compares them with the file's bytes after its 44-byte
 * header. Finally it plays a reversed copy and reads the temp file written to the cache directory
 * with javax.sound. The second test compares WaveHeader's bytes with the file's own header and
 * checks fields at fixed offsets.
 */
package cs1.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import cs1.android.core.Canvas;
import cs1.android.core.Shared;
import cs1.android.core.State;
import cs1.android.core.WaveHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SoundTest extends AppTest {

	static boolean playing(MediaPlayer player) {
		// Counts as playing only while the shadow player is in the STARTED state.
		return shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
	}

	@Test
	public void appPlaysLoadsAndWritesSound() throws Exception {
		// The speaker: every sound is a second long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		launchApp();
		Canvas c = App.running.canvas;
		State state = c.state;

		onApp(() -> { c.playAudio("beep.wav"); return null; });
		MediaPlayer first = state.audioPlayer;
		assertTrue(playing(first));
		onApp(() -> { canvas.playAudio("beep.wav"); return null; });
		// MediaPlayer reaches the END state after release, so starting a second sound releases the
		// first player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(playing(state.audioPlayer));
		onApp(() -> { canvas.setBackgroundMusic("beep"); return null; });
		assertTrue(playing(state.bgPlayer));
		assertTrue(state.bgPlayer.isLooping());
		onApp(() -> { c.stopBackgroundMusic(); canvas.stopAudio(); return null; });
		assertFalse(playing(state.bgPlayer));
		assertFalse(playing(state.audioPlayer));

		int[] samples = onApp(() -> c.loadAudio("beep.wav"));
		byte[] wav = Files.readAllBytes(new File("example/res/raw/beep.wav").toPath());
		// One sample per data byte, read unsigned. Byte 100 of the file is sample 56, because 100
		// − 44 = 56.
		assertEquals(wav.length - 44, samples.length);
		assertEquals(wav[100] & 0xFF, samples[56]);

		int[] reversed = new int[samples.length];
		for (int i = 0; i < samples.length; i++)
			reversed[i] = samples[samples.length - 1 - i];
		onApp(() -> { canvas.playAudio(reversed); return null; });
		assertTrue(playing(state.audioPlayer));
		// Exactly one file whose name starts with "tempFile" holds the played samples.
		File[] written = Shared.uiThread.getCacheDir().listFiles((dir, name) -> name.startsWith("tempFile"));
		assertEquals(1, written.length);
		try (AudioInputStream in = AudioSystem.getAudioInputStream(written[0])) {
			AudioFormat format = in.getFormat();
			// 8-bit WAV data is unsigned, so each byte masked with 0xFF must equal the sample at
			// that place.
			assertEquals(8000, format.getSampleRate(), 0);
			assertEquals(8, format.getSampleSizeInBits());
			assertEquals(1, format.getChannels());
			byte[] data = in.readAllBytes();
			assertEquals(samples.length, data.length);
			for (int i = 0; i < data.length; i++)
				assertEquals(reversed[i], data[i] & 0xFF);
		}
	}

	@Test
	public void waveHeaderHoldsTheFormatsFields() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PCM format 1, one channel, 8000 Hz, 8 bits and 800 data bytes reproduce beep.wav's
		// header exactly, so that file declares 800 data bytes.
		new WaveHeader((short) 1, (short) 1, 8000, (short) 8, 800).write(out);
		byte[] wav = Files.readAllBytes(new File("example/res/raw/beep.wav").toPath());
		assertArrayEquals(Arrays.copyOf(wav, 44), out.toByteArray());

		out.reset();
		new WaveHeader((short) 1, (short) 2, 44100, (short) 16, 100000).write(out);
		ByteBuffer header = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(44, header.capacity());
		// The RIFF chunk size is 36 plus the data size.
		assertEquals(36 + 100000, header.getInt(4));
		assertEquals(2, header.getShort(22));
		assertEquals(44100, header.getInt(24));
		// Byte rate is 44100 × 2 channels × 2 bytes = 176400, and block align is 2 × 16 / 8 = 4.
		assertEquals(44100 * 4, header.getInt(28));
		assertEquals(4, header.getShort(32));
		assertEquals(16, header.getShort(34));
		assertEquals(100000, header.getInt(40));
	}
}
