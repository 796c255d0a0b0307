/*
 * Frames adb messages on a byte stream. read takes exactly one header and its payload; write sends
 * header then payload and flushes. headerOnly and withAscii build outgoing packets, and
 * commandLabel turns a command back into text.
 */
package com.eltatec.app.data.adb

import java.io.DataInputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * One adb message: a 24-byte little-endian header (command, arg0, arg1, payload length, payload
 * checksum, magic = command xor 0xFFFFFFFF) followed by the payload.
 */
class AdbPacket(
    val command: Int,
    val arg0: Int,
    val arg1: Int,
    val data: ByteArray,
) {
    /** The command as its four letters, e.g. "CNXN". */
    fun commandLabel(): String =
        String(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(command).array(), Charsets.US_ASCII)

    companion object {
        fun headerOnly(command: Int, arg0: Int, arg1: Int) = AdbPacket(command, arg0, arg1, ByteArray(0))

        /** The payload is [text] with the NUL that adb service names end with. */
        fun withAscii(command: Int, arg0: Int, arg1: Int, text: String) =
            AdbPacket(command, arg0, arg1, (text + "\u0000").toByteArray(Charsets.US_ASCII))

        // readFully blocks until all bytes arrive and throws EOFException if the stream ends
        // first.
        fun read(input: DataInputStream): AdbPacket {
            val header = ByteArray(24)
            input.readFully(header)
            val buf = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
            val command = buf.int
            val arg0 = buf.int
            val arg1 = buf.int
            // The payload size comes from the header's fourth field; the checksum and magic fields
            // after it are not read.
            val data = ByteArray(buf.int)
            input.readFully(data)
            return AdbPacket(command, arg0, arg1, data)
        }

        /** The checksum (the sum of the payload's unsigned bytes) is left 0 when [useChecksum] is false. */
        fun write(out: DataOutputStream, p: AdbPacket, useChecksum: Boolean) {
            // Sum of unsigned bytes: payload FF 01 gives 256.
            val check = if (useChecksum) p.data.sumOf { it.toInt() and 0xFF } else 0
            // command xor -1 flips every bit, giving the magic field.
            val header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(p.command).putInt(p.arg0).putInt(p.arg1).putInt(p.data.size).putInt(check)
                .putInt(p.command xor -1)
            out.write(header.array())
            out.write(p.data)
            // Flushes so each packet leaves as a whole.
            out.flush()
        }
    }
}
