package com.nortafen.sdk.support.protocol.model;

import com.nortafen.sdk.support.protocol.delegate.DataDelegate;

import java.nio.ByteBuffer;

/**
 * Helper class to read the upgrade image one chunk at a time.
 */
public class FirmwareChunker {

	/**
	 * Read once at construction, so later changes to the delegate's chunk size do not apply to
	 * this instance.
	 */
	private final int chunkSize;
	private DataDelegate dataDelegate;
	private int offset;
	private int progress;

	public FirmwareChunker(final DataDelegate dataDelegate) {
		this.dataDelegate = dataDelegate;
		this.chunkSize = dataDelegate.getUPCFirmwareChunkSize();
	}

	/**
	 * readChunk does not advance the offset; the caller must move it forward for each chunk.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public byte[] readChunk() {

		// The image is fetched again from the delegate on every read.
		final byte[] image = dataDelegate.getUpgradeImage();
		final int length = image == null ? 0 : image.length;

		// The last chunk will be only the remaining data, any other chunk will be fixed size
		final int chunkLength = (image == null) ? 0 :
				((offset + chunkSize > length) ? length : offset + chunkSize) - offset;

		// Update progress in % before returning data.
		if (length != 0) {
			// Integer percentage, rounded down: offset 0 gives 25 and offset 768 gives 100. When
			// the length is 0, the previous value is kept.
			progress = ((offset + chunkLength) * 100) / length;
		}

		return image == null ? new byte[0] : ByteBuffer.allocate(chunkLength).put(image, offset, chunkLength).array();
	}

	public int getProgress() {
		return progress;
	}
}
