/*
 * Pulls single JPEG frames out of an MJPEG byte stream and decodes each one into a Bitmap. Each
 * readBitmap call marks the buffered stream and finds the bytes before the JPEG start marker,
 * which are taken as the part header. It then rewinds and reads those header bytes. The frame
 * length comes from Content-Length if the header has one, and otherwise from scanning for the end
 * marker. The stream is rewound again, and exactly that many bytes are read starting at the start
 * marker and then decoded.
 */
package com.ralmefen.backend.mjpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MjpegFrameReader extends DataInputStream {

	private final static byte[] SOI_MARKER = { (byte) 0xFF, (byte) 0xD8 };
	private final static byte[] EOI_MARKER = { (byte) 0xFF, (byte) 0xD9 };
	private final static int CHUNK_SIZE = 400100;

	public MjpegFrameReader(InputStream in) {
		// The buffer size matches the mark limit used in readBitmap, so the stream can rewind over
		// up to CHUNK_SIZE scanned bytes.
		super(new BufferedInputStream(in, CHUNK_SIZE));
	}


	public Bitmap readBitmap() throws IOException {

		mark(CHUNK_SIZE);
		int headerLength = indexOfMarker(this, SOI_MARKER);
		reset();

		byte[] bytes = new byte[headerLength];
		readFully(bytes);

		int length;
		try {
			// The header is parsed as key/value lines, so "Content-Length: 5120" gives 5120. A
			// missing key passes null to parseInt, which throws NumberFormatException.
			length = parseContentLength(bytes);
		}
		catch (NumberFormatException nfe) {
			// This scan starts at the start marker, so the count covers the whole JPEG through the
			// end of FF D9.
			length = scanForMarker(this, EOI_MARKER);
		}

		reset();
		// Skip all the headers. Start at jpeg marker
		this.skipBytes(headerLength);

		bytes = new byte[length];
		readFully(bytes);

		// BitmapFactory returns null when the bytes cannot be decoded.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
	}

	private int indexOfMarker(DataInputStream in, byte[] marker) throws IOException {
		int marker_pos = scanForMarker(in, marker);
		if (marker_pos < 0) {
			return -1;
		}
		// scanForMarker counts bytes through the end of the marker. For "ab" followed by FF D8 it
		// returns 4, so 2 header bytes come before the marker.
		return marker_pos - marker.length;
	}

	private int parseContentLength(byte[] headerBytes) throws IOException,
			NumberFormatException {
		ByteArrayInputStream headerIn = new ByteArrayInputStream(headerBytes);
		Properties props = new Properties();
		props.load(headerIn);
		return Integer.parseInt(props.getProperty("Content-Length"));
	}

	private int scanForMarker(DataInputStream in, byte[] marker) throws IOException {
		int lastMatch = 0;
		for(int i = 0; i < CHUNK_SIZE; i++) {
			if ((byte) in.readUnsignedByte() == marker[lastMatch]) {
				lastMatch++;
				if (lastMatch == marker.length) {
					return i + 1;
				}
			} else {
				lastMatch = 0;
			}
		}
		// Returns -1 when the marker is not found within CHUNK_SIZE bytes. Reaching the end of the
		// stream first throws EOFException from readUnsignedByte.
		return -1;
	}
}
