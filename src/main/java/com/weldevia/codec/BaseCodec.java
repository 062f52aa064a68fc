/*
 * Shared frame for block codecs whose subclasses implement the low-level encode and decode over a
 * CodecState. That state holds a growable output buffer, a write position pos and a read position
 * readPos. The public encode and decode pass the whole input once, call again with length -1 to
 * flush the final block, then copy the produced bytes out through readResults. Subclasses get room
 * through ensureBuffer, which starts the buffer at 8192 bytes and doubles it.
 */
package com.weldevia.codec;

public abstract class BaseCodec {
	protected final byte pad = 61;
	private final int unencodedBlockSize;
	private final int encodedBlockSize;
	protected final int lineLength;
	private final int lineSeparatorLength;

	protected BaseCodec(int unencodedBlockSize, int encodedBlockSize, int lineLength,
			int lineSeparatorLength) {
		this.unencodedBlockSize = unencodedBlockSize;
		this.encodedBlockSize = encodedBlockSize;
		// Rounds the line length down to whole encoded blocks; with block size 4, 76 stays 76 and
		// 75 becomes 72. A non-positive length or separator length gives 0, which turns wrapping
		// off.
		this.lineLength = lineLength > 0 && lineSeparatorLength > 0 ? lineLength / encodedBlockSize
				* encodedBlockSize : 0;
		this.lineSeparatorLength = lineSeparatorLength;
	}

	private byte[] allocateBuffer(CodecState context) {
		if (context.buffer == null) {
			context.buffer = new byte[getDefaultBufferSize()];
			context.pos = 0;
			context.readPos = 0;
		} else {
			// Doubling copies the old contents and keeps pos and readPos, so bytes already written
			// stay where they were.
			byte b[] = new byte[context.buffer.length << 1];
			System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
			context.buffer = b;
		}
		return context.buffer;
	}

	protected int getDefaultBufferSize() {
		return 8192;
	}

	int available(CodecState context) {
		return context.buffer != null ? context.pos - context.readPos : 0;
	}

	abstract void encode(byte input[], int inPos, int inAvail, CodecState context);

	protected abstract boolean isInAlphabet(byte octet);

	protected byte[] ensureBuffer(int bytesNeeded, CodecState context) {
		return context.buffer == null || context.buffer.length < context.pos + bytesNeeded ? allocateBuffer(context)
				: context.buffer;
	}

	abstract void decode(byte[] data, int offset, int length, CodecState context);

	public byte[] decode(String pArray) {
		return decode(StringBytes.stringToBytes(pArray));
	}

	public byte[] decode(byte[] pArray) {
		if (pArray == null || pArray.length == 0) {
			// Null or empty input comes back as the same reference, with no state created.
			return pArray;
		}
		CodecState context = new CodecState();
		decode(pArray, 0, pArray.length, context);
		// a negative length signals the end of the input
		decode(pArray, 0, -1, context);
		byte result[] = new byte[context.pos];
		readResults(result, 0, result.length, context);
		return result;
	}

	int readResults(byte b[], int bPos, int bAvail, CodecState context) {
		if (context.buffer != null) {
			int len = Math.min(available(context), bAvail);
			System.arraycopy(context.buffer, context.readPos, b, bPos, len);
			context.readPos += len;
			if (context.readPos >= context.pos) {
				// Once everything is read the buffer is dropped, so available reports 0 and the
				// next allocation starts fresh at the default size.
				context.buffer = null;
			}
			return len;
		} else {
			// -1 is returned only when no buffer is held and the state is marked eof.
			return context.eof ? -1 : 0;
		}
	}

	public byte[] encode(byte[] pArray) {
		if (pArray == null || pArray.length == 0) {
			return pArray;
		}
		CodecState context = new CodecState();
		encode(pArray, 0, pArray.length, context);
		// a negative length signals the end of the input
		encode(pArray, 0, -1, context);
		byte buf[] = new byte[context.pos - context.readPos];
		readResults(buf, 0, buf.length, context);
		return buf;
	}

	protected boolean containsAlphabetOrPad(byte[] arrayOctet) {
		if (arrayOctet == null) {
			return false;
		}
		for (byte element : arrayOctet) {
			// Checks for the same value 61 that pad holds, as well as the subclass alphabet.
			if (61 == element || isInAlphabet(element)) {
				return true;
			}
		}

		return false;
	}

	// Encoded size, including line separators when line wrapping is enabled.
	public long getEncodedLength(byte[] pArray) {
		// Whole blocks, rounded up: 10 input bytes with 3-byte blocks gives (10+2)/3 = 4 blocks,
		// so 16 bytes when each block encodes to 4.
		long len = (long) ((pArray.length + unencodedBlockSize - 1) / unencodedBlockSize) * encodedBlockSize;
		if (lineLength > 0) {
			// One separator per started line: 16 bytes with lineLength 76 gives (16+75)/76 = 1
			// separator.
			len += ((len + lineLength) - 1) / lineLength * lineSeparatorLength;
		}
		return len;
	}

}
