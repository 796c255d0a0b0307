// Stand-in for a Wear OS watch's adb daemon (adbd), which can't be had here: a plain TCP server (not HTTP) on an
// ephemeral port of 127.0.0.1 that does the device's side of what AdbConnectionImpl runs. It asks for an AUTH
// signature of a random token and checks it against the keys allowed so far; a public key that comes next is
// allowed, as a user tapping "Allow" on the watch would. On STLS it answers STLS and goes TLS, taking the host's
// certificate only for an allowed key. It runs `exec:cmd package install -r -d -S <n>`: reads n bytes and
// answers "Success", or "Failure" when more bytes come than announced, then closes the stream as adbd does.
// Other services are refused. announce() makes it discoverable through NsdStandIn.
package standin

import com.eltatec.app.data.adb.AdbPacket
import com.eltatec.app.data.adb.AdbTlsContext
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.math.BigInteger
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.interfaces.RSAPublicKey
import java.security.spec.RSAPublicKeySpec
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread

/** [maxData] is the largest payload the daemon takes, which it tells the host in its CNXN. */
class StandInAdbd(private val maxData: Int = 1 shl 20) {
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private var announced: String? = null

    /** The host keys allowed on the "watch", one per tap on Allow. */
    val allowed = CopyOnWriteArrayList<RSAPublicKey>()

    /** The APKs installed, in order. */
    val installed = CopyOnWriteArrayList<ByteArray>()

    val port: Int get() = server.localPort

    fun start() = apply {
        thread(isDaemon = true, name = "standin-adbd") {
            while (true) {
                val sock = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) { runCatching { sock.use { Session(it).run() } } }
            }
        }
    }

    /** Announces the daemon as [name] on the stand-in DNS-SD, as a watch in `adb tcpip` mode does. */
    fun announce(name: String) = apply {
        NsdStandIn.register(name, "_adb._tcp", "127.0.0.1", port)
        announced = name
    }

    fun stop() {
        announced?.let { NsdStandIn.unregister(it) }
        server.close()
    }

    private inner class Session(private val sock: Socket) {
        private var input = DataInputStream(sock.getInputStream())
        private var output = DataOutputStream(sock.getOutputStream())
        private var token = ByteArray(0)
        private var tls = false
        private var nextId = 1

        fun run() {
            while (true) {
                val p = AdbPacket.read(input)
                when (p.command) {
                    CNXN -> if (tls) connected() else askToken()
                    AUTH -> when (p.arg0) {
                        SIGNATURE -> if (allowed.any { signs(it, p.data) }) connected() else askToken()
                        RSAPUBLICKEY -> {
                            allowed += publicKey(p.data)
                            connected()
                        }
                    }
                    STLS -> {
                        send(AdbPacket.headerOnly(STLS, 0x01000000, 0))
                        startTls()
                    }
                    OPEN -> open(p)
                }
            }
        }

        private fun send(p: AdbPacket) = AdbPacket.write(output, p, useChecksum = false)

        private fun askToken() {
            token = ByteArray(20).also { SecureRandom().nextBytes(it) }
            send(AdbPacket(AUTH, TOKEN, 0, token))
        }

        private fun connected() {
            // The banner is fixed, with one model and three features whatever host connects, where
            // a real watch reports its own properties and features.
            val banner = "device::ro.product.model=Stand-in watch;features=cmd,shell_v2,abb_exec\u0000"
            send(AdbPacket(CNXN, 0x01000001, maxData, banner.toByteArray()))
        }

        /** The signature is RSA PKCS#1 v1.5 of the token taken as a SHA-1 digest (its DigestInfo). */
        private fun signs(key: RSAPublicKey, signature: ByteArray): Boolean = runCatching {
            val plain = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, key) }
                .doFinal(signature)
            plain.contentEquals(SHA1_DIGEST_INFO + token)
        }.getOrDefault(false)

        /** Reads adb's public key format: base64 of (words, n0inv, modulus, R^2, exponent), little-endian. */
        private fun publicKey(blob: ByteArray): RSAPublicKey {
            val raw = Base64.getDecoder().decode(String(blob, Charsets.US_ASCII).substringBefore(' ').trimEnd('\u0000'))
            val buf = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN)
            val words = buf.int
            buf.int
            val modulus = ByteArray(words * 4).also { buf.get(it) }
            buf.position(buf.position() + words * 4)
            val spec = RSAPublicKeySpec(BigInteger(1, modulus.reversedArray()), BigInteger.valueOf(buf.int.toLong()))
            return KeyFactory.getInstance("RSA").generatePublic(spec) as RSAPublicKey
        }

        private fun startTls() {
            val context = AdbTlsContext.sslContext(keyPair, AdbTlsContext.selfSignedCert(keyPair))
            val ssl = context.socketFactory.createSocket(sock, sock.inetAddress.hostAddress, sock.port, true) as SSLSocket
            ssl.useClientMode = false
            ssl.needClientAuth = true
            ssl.startHandshake()
            val hostKey = ssl.session.peerCertificates[0].publicKey as RSAPublicKey
            if (allowed.none { it.modulus == hostKey.modulus }) throw IOException("host key not allowed")
            input = DataInputStream(ssl.inputStream)
            output = DataOutputStream(ssl.outputStream)
            tls = true
        }

        private fun open(p: AdbPacket) {
            val service = String(p.data, Charsets.UTF_8).trimEnd('\u0000')
            val size = INSTALL.matchEntire(service)?.groupValues?.get(1)?.toLong()
                ?: return send(AdbPacket.headerOnly(CLSE, 0, p.arg0))
            val id = nextId++
            val host = p.arg0
            send(AdbPacket.headerOnly(OKAY, id, host))
            val apk = ByteArrayOutputStream()
            while (apk.size() < size) {
                val w = AdbPacket.read(input)
                // Only one stream is served at a time: while an install reads, packets of other
                // streams, new OPENs and a CLSE from the host are passed over, where adbd serves
                // streams side by side.
                if (w.command != WRTE || w.arg1 != id) continue
                apk.write(w.data)
                send(AdbPacket.headerOnly(OKAY, id, host))
            }
            // Any bytes of the announced length count as installed: nothing is parsed as an APK
            // and -r and -d change nothing, where the package manager would refuse a file that
            // isn't one.
            val text = if (apk.size().toLong() == size) {
                installed += apk.toByteArray()
                "Success\n"
            } else {
                "Failure [INSTALL_PARSE_FAILED_NOT_APK: got ${apk.size()} bytes, announced $size]\n"
            }
            send(AdbPacket(WRTE, id, host, text.toByteArray()))
            await(OKAY)
            send(AdbPacket.headerOnly(CLSE, id, host))
            await(CLSE)
        }

        private fun await(command: Int) {
            while (AdbPacket.read(input).command != command) Unit
        }
    }

    private companion object {
        // The commands are their four ASCII letters read as a little-endian int.
        const val CNXN = 0x4e584e43
        const val AUTH = 0x48545541
        const val STLS = 0x534c5453
        const val OPEN = 0x4e45504f
        const val OKAY = 0x59414b4f
        const val CLSE = 0x45534c43
        const val WRTE = 0x45545257
        const val TOKEN = 1
        const val SIGNATURE = 2
        const val RSAPUBLICKEY = 3
        val SHA1_DIGEST_INFO = byteArrayOf(48, 33, 48, 9, 6, 5, 43, 14, 3, 2, 26, 5, 0, 4, 20)
        val INSTALL = Regex("""exec:cmd package install -r -d -S (\d+)""")
    }
}
