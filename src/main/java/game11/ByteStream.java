/*
 * Wraps an in-memory byte buffer in Java data streams and tags it with a type byte. The
 * one-argument constructor builds only the writing side and the two-argument constructor builds
 * only the reading side. The other side stays null, as do both sides after the no-argument
 * constructor.
 */
package game11;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ByteStream
{
	private ByteArrayOutputStream byteOut = null;
	private DataOutputStream dataOut = null;
	private ByteArrayInputStream byteIn = null;
	private DataInputStream dataIn = null;

	public byte type;

	/**
	 * Works only on an instance built by the one-argument constructor, because byteOut is null
	 * otherwise.
	 */
	public final byte[] toByteArray() {
		return this.byteOut.toByteArray();
	}

	public final DataInputStream input() {
		return this.dataIn;
	}

	public final DataOutputStream output() {
		return this.dataOut;
	}

	public ByteStream() {
	}

	public ByteStream(byte data)
	{
		this.type = data;
		this.byteOut = new ByteArrayOutputStream();
		this.dataOut = new DataOutputStream(this.byteOut);
	}

	public ByteStream(byte data, byte[] buffer)
	{
		this.type = data;
		this.byteIn = new ByteArrayInputStream(buffer);
		this.dataIn = new DataInputStream(this.byteIn);
	}
}
