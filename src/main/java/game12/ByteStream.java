/*
 * Wraps an in-memory byte buffer tagged with a one-byte type, set up for either writing or reading
 * depending on the constructor. The (byte) constructor creates only the output stream and the
 * (byte, byte[]) constructor only the input stream, so the other accessor returns null, and the
 * no-argument constructor leaves both null.
 */
package game12;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ByteStream {
	public byte type;
	
	private ByteArrayOutputStream outBuffer = null;
	
	private DataOutputStream outStream = null;
	
	private ByteArrayInputStream inBuffer = null;
	
	private DataInputStream inStream = null;
	
	public ByteStream() {
	}
	
	public ByteStream(byte type) {
		this.type = type;
		outBuffer = new ByteArrayOutputStream();
		outStream = new DataOutputStream(outBuffer);
	}
	
	public ByteStream(byte type, byte[] data) {
		this.type = type;
		inBuffer = new ByteArrayInputStream(data);
		inStream = new DataInputStream(inBuffer);
	}
	
	/**
	 * Works only after the write constructor, because outBuffer is otherwise null.
	 */
	public final byte[] toBytes() {
		return outBuffer.toByteArray();
	}
	
	public final DataInputStream input() {
		return inStream;
	}
	
	public final DataOutputStream output() {
		return outStream;
	}
}
