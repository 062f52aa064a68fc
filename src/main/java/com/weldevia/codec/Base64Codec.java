/*
 * A streaming Base64 encoder and decoder on top of BaseCodec. Each call consumes a slice of input
 * and appends output at pos in the CodecState buffer, carrying an unfinished 3-byte or 4-character
 * group in ibitWorkArea and modulus from one call to the next. A call with a negative inAvail
 * marks the end of input, which flushes the partial group and sets eof.
 */
package com.weldevia.codec;

/**
 * Base64 with the standard alphabet (RFC 4648 table 1, '+' and '/') and '=' padding, on one
 * line (no line separators). Decoding skips bytes outside the alphabet and stops at the first
 * pad.
 */
public class Base64Codec extends BaseCodec {
	private static final byte[] ENCODE_TABLE = {
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
			'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
			'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
	};
	// Byte value -> 6-bit value, or -1 for bytes outside the alphabet.
	private static final byte[] DECODE_TABLE = new byte[128];
	private static final int MASK_6BITS = 0x3f;
	private static final int MASK_8BITS = 0xff;

	static {
		// Every entry starts at -1, then each alphabet character gets its index, e.g. 'A' 0, 'a'
		// 26, '/' 63.
		java.util.Arrays.fill(DECODE_TABLE, (byte) -1);
		for (int i = 0; i < ENCODE_TABLE.length; i++) {
			DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
		}
	}

	public Base64Codec() {
		super(3, 4, 0, 0);
	}

	@Override
	void encode(byte[] in, int inPos, int inAvail, CodecState context) {
		// Once eof is set, further calls do nothing, so each run needs a fresh CodecState.
		if (context.eof) {
			return;
		}
		if (inAvail < 0) {
			// End of input: flush the 1 or 2 bytes of an unfinished block, padded to 4 characters.
			context.eof = true;
			// modulus 0 means the input ended on a whole group, so nothing is left to flush and no
			// padding is written.
			if (context.modulus == 0) {
				return;
			}
			byte[] buffer = ensureBuffer(4, context);
			int bits = context.ibitWorkArea;
			if (context.modulus == 1) {
				// One leftover byte has 8 bits: its top 6 make the first character, its last 2
				// shifted up by 4 make the second, then come two pads. Example: 0x4D gives 19 'T'
				// and 16 'Q', so "TQ==".
				buffer[context.pos++] = ENCODE_TABLE[(bits >> 2) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(bits << 4) & MASK_6BITS];
				buffer[context.pos++] = pad;
				buffer[context.pos++] = pad;
			} else {
				// Two leftover bytes hold 16 bits, which fill three characters with the last one
				// padded by 2 zero bits, followed by one pad.
				buffer[context.pos++] = ENCODE_TABLE[(bits >> 10) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(bits >> 4) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(bits << 2) & MASK_6BITS];
				buffer[context.pos++] = pad;
			}
			return;
		}
		for (int i = 0; i < inAvail; i++) {
			byte[] buffer = ensureBuffer(4, context);
			// modulus counts the bytes of the current group, 1 then 2 then 0 when three are in.
			// The 24 bits then make four 6-bit characters, highest bits first.
			context.modulus = (context.modulus + 1) % 3;
			context.ibitWorkArea = (context.ibitWorkArea << 8) + (in[inPos++] & MASK_8BITS);
			if (context.modulus == 0) {
				int bits = context.ibitWorkArea;
				buffer[context.pos++] = ENCODE_TABLE[(bits >> 18) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(bits >> 12) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[(bits >> 6) & MASK_6BITS];
				buffer[context.pos++] = ENCODE_TABLE[bits & MASK_6BITS];
					context.ibitWorkArea = 0;
			}
		}
	}

	@Override
	void decode(byte[] in, int inPos, int inAvail, CodecState context) {
		if (context.eof) {
			return;
		}
		if (inAvail < 0) {
			context.eof = true;
		}
		for (int i = 0; i < inAvail; i++) {
			byte[] buffer = ensureBuffer(3, context);
			byte b = in[inPos++];
			// The first pad ends decoding for good: eof is set, and later bytes, even in later
			// calls, are ignored.
			if (b == pad) {
				context.eof = true;
				break;
			}
			// Bytes outside the alphabet, such as line breaks, are skipped without changing the
			// group.
			if (isInAlphabet(b)) {
				context.modulus = (context.modulus + 1) % 4;
				context.ibitWorkArea = (context.ibitWorkArea << 6) + DECODE_TABLE[b];
				if (context.modulus == 0) {
					int bits = context.ibitWorkArea;
					buffer[context.pos++] = (byte) ((bits >> 16) & MASK_8BITS);
					buffer[context.pos++] = (byte) ((bits >> 8) & MASK_8BITS);
					buffer[context.pos++] = (byte) (bits & MASK_8BITS);
					context.ibitWorkArea = 0;
				}
			}
		}
		// At the end, 2 or 3 leftover characters still hold 1 or 2 whole bytes; a single leftover
		// character holds fewer than 8 bits and is dropped.
		if (context.eof && context.modulus > 1) {
			// Runs both after a pad and after a negative inAvail, so a group cut short without
			// padding still yields its whole bytes.
			byte[] buffer = ensureBuffer(3, context);
			int bits = context.ibitWorkArea;
			if (context.modulus == 2) {
				// Two characters hold 12 bits, whose top 8 are one byte; three hold 18 bits, whose
				// top 16 are two bytes. Example: "TQ" gives 19 * 64 + 16 = 1232, and 1232 >> 4 =
				// 77 = 0x4D.
				buffer[context.pos++] = (byte) ((bits >> 4) & MASK_8BITS);
			} else {
				buffer[context.pos++] = (byte) ((bits >> 10) & MASK_8BITS);
				buffer[context.pos++] = (byte) ((bits >> 2) & MASK_8BITS);
			}
			context.modulus = 0;
		}
	}

	@Override
	protected boolean isInAlphabet(byte octet) {
		// Negative bytes (anything outside ASCII) fall outside the 128-entry table and count as
		// outside the alphabet.
		return octet >= 0 && octet < DECODE_TABLE.length && DECODE_TABLE[octet] != -1;
	}
}
