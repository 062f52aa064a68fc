/*
 * A plain mutable holder. Base64Codec writes output at pos and keeps partial groups here between
 * calls, so each run needs its own instance.
 */
package com.weldevia.codec;

/**
 * Working state of one encode or decode run of a BaseCodec: the output buffer with its write
 * (pos) and read (readPos) positions, the end-of-input flag, and the bits of an unfinished block.
 */
class CodecState {
	byte[] buffer;
	int pos;
	int readPos;
	boolean eof;
	// Bits of the block being built; modulus counts how many input units it holds.
	int ibitWorkArea;
	int modulus;
}
