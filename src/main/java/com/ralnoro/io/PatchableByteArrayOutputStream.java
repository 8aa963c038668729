/*
 * Buffers output in memory while letting the caller reserve byte ranges and fill them in later.
 * The caller marks the current write position with setPatchLocation, reserves room with skip,
 * which writes zero bytes, and keeps writing. Later, each patch call overwrites the buffer at the
 * next recorded position, in the order the positions were recorded, without changing the byte
 * count. reset clears both counters along with the data.
 */
package com.ralnoro.io;

import java.io.ByteArrayOutputStream;

//----------------------------------------------------------------------
public class PatchableByteArrayOutputStream extends ByteArrayOutputStream
//----------------------------------------------------------------------
{
	private final static int defaultPatches = 8;
	/**
	 * Fixed capacity: recording more locations than its length throws
	 * ArrayIndexOutOfBoundsException, since the array never grows.
	 */
	private int[] patchList = null;
	private int patchLocationCounter = 0;
	private int patchWriteCounter = 0;

	//---------------------------------------------------
	public PatchableByteArrayOutputStream()
	//---------------------------------------------------
	{
		super();
		patchList = new int[defaultPatches];
	}

	//---------------------------------------------------
	public PatchableByteArrayOutputStream(int size)
	//---------------------------------------------------
	{
		super(size);
		patchList = new int[defaultPatches];
	}


	//---------------------------------------------------
	public PatchableByteArrayOutputStream(int size, int maxChunkSize)
	//---------------------------------------------------
	{
		super(size);
		// A zero or negative capacity falls back to the default of 8 patch locations.
		if (maxChunkSize <= 0) maxChunkSize = defaultPatches;
		this.patchList = new int[maxChunkSize];
	}

	//---------------------------------------------------
	public void setPatchLocation()
	//---------------------------------------------------
	{
		// Records the current byte count, for example 10, so a later skip(4) reserves bytes 10 to
		// 13 for the matching patch call.
		patchList[patchLocationCounter++] = this.count;
	}

	//---------------------------------------------------
	public void skip(int size)
	//---------------------------------------------------
	{
		for (int l = 0 ; l < size ; l++)
			write(0);
	}

	//--------------------------------------------------------------------------------
	public void patch(byte[] data, int start, int size)
	//--------------------------------------------------------------------------------
	{
		// Copies straight into the backing buffer at the next recorded position, so count is
		// unchanged; the bytes must already have been reserved, or the copy runs past the written
		// data.
		System.arraycopy(data, start, this.buf, patchList[patchWriteCounter++], size);
	}

	//---------------------------------------------------
	public void reset()
	//---------------------------------------------------
	{
		this.patchWriteCounter  = 0;
		this.patchLocationCounter = 0;
		super.reset();
	}


}
