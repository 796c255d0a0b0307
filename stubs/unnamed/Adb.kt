// Stand-ins for the renamed Kotlin stdlib pieces of `unnamed` that the adb client (data/adb) calls.
package unnamed

object AdbCharsets {
    @JvmField val PROTOCOL = Charsets.UTF_8
    @JvmField val OUTPUT = Charsets.UTF_8
}

object ByteArrays {
    @JvmStatic fun slice(bytes: ByteArray, from: Int, to: Int) = bytes.copyOfRange(from, to)
}
