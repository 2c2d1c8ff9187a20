package cs1.android.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The 44-byte RIFF/WAVE header that goes before PCM sample data, so that the file is a valid WAV.
 */
public class WaveHeader {

	private short format;
	private short numChannels;
	private int sampleRate;
	private short bitsPerSample;
	private int numBytes;

	public WaveHeader(short format, short numChannels, int sampleRate, short bitsPerSample, int numBytes) {
		this.format = format;
		this.numChannels = numChannels;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.numBytes = numBytes;
	}

	/** Writes the header, little-endian, as the WAV format has it. */
	public void write(OutputStream out) throws IOException {
		out.write("RIFF".getBytes("US-ASCII"));
		writeInt(out, 36 + numBytes);
		out.write("WAVEfmt ".getBytes("US-ASCII"));
		writeInt(out, 16);
		writeShort(out, format);
		writeShort(out, numChannels);
		writeInt(out, sampleRate);
		writeInt(out, sampleRate * numChannels * bitsPerSample / 8);
		writeShort(out, numChannels * bitsPerSample / 8);
		writeShort(out, bitsPerSample);
		out.write("data".getBytes("US-ASCII"));
		writeInt(out, numBytes);
	}

	private static void writeInt(OutputStream out, int value) throws IOException {
		writeShort(out, value);
		writeShort(out, value >> 16);
	}

	private static void writeShort(OutputStream out, int value) throws IOException {
		out.write(value);
		out.write(value >> 8);
	}
}
