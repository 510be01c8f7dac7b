package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One message for the client: its type byte and its data, written in the client's field order.
 * Map messages (-3) and global messages (-2) begin with their sub-command byte.
 */
final class Out {
    final byte type;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final DataOutputStream data = new DataOutputStream(buffer);

    Out(int type) {
        this.type = (byte) type;
    }

    static Out map(int sub) {
        return new Out(-3).b(sub);
    }

    static Out global(int sub) {
        return new Out(-2).b(sub);
    }

    Out b(int v) {
        try {
            data.writeByte(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    Out bool(boolean v) {
        return b(v ? 1 : 0);
    }

    Out s(int v) {
        try {
            data.writeShort(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    Out i(int v) {
        try {
            data.writeInt(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    Out l(long v) {
        try {
            data.writeLong(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    Out u(String v) {
        try {
            data.writeUTF(v == null ? "" : v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    Out raw(byte[] v) {
        buffer.write(v, 0, v.length);
        return this;
    }

    /** A block the client reads as an int length and that many bytes. */
    Out block(byte[] v) {
        return i(v.length).raw(v);
    }

    byte[] bytes() {
        return buffer.toByteArray();
    }
}
