package com.iflytek.filecut.mp3;

import static com.iflytek.AudioFixtures.write;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ID3v2 tag the MP3 cutter keeps in front of the frames it cuts.
 */
public class Id3V2Test {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tagSizeIsReadAsFourSevenBitBytes() throws Exception {
		byte[] f = new byte[400];
		// The header is "ID3", version 4, revision 0 and flags 0, then the size in four bytes of 7
		// bits each.
		System.arraycopy(new byte[] { 'I', 'D', '3', 4, 0, 0, 0, 0, 2, 1 }, 0, f, 0, 10);
		ID3V2 tag = new ID3V2(write(tmp.newFile("a.mp3"), f));
		tag.initialize();
		assertEquals(4, tag.getVersion());
		// 2 * 128 + 1
		assertEquals(257, tag.getTagSize());
	}

	@Test
	public void aFooterAddsTenBytes() throws Exception {
		byte[] f = new byte[400];
		// Flag 0x10 marks a footer in ID3v2.4. The size of 100 plus the 10-byte footer gives 110.
		System.arraycopy(new byte[] { 'I', 'D', '3', 4, 0, 0x10, 0, 0, 0, 100 }, 0, f, 0, 10);
		ID3V2 tag = new ID3V2(write(tmp.newFile("a.mp3"), f));
		tag.initialize();
		assertEquals(110, tag.getTagSize());
	}

	@Test(expected = MP3Exception.class)
	public void aFileStartingWithAFrameHasNoTag() throws Exception {
		byte[] f = new byte[400];
		// 0xFF 0xFB starts an MPEG frame rather than "ID3", so initialize() must throw.
		f[0] = (byte) 0xff;
		f[1] = (byte) 0xfb;
		new ID3V2(write(tmp.newFile("a.mp3"), f)).initialize();
	}
}
