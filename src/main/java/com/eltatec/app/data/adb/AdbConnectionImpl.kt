package com.eltatec.app.data.adb

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.security.KeyPair
import java.security.interfaces.RSAPublicKey
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.SSLSocket
import kotlin.math.min
import unnamed.AdbCharsets
import unnamed.ByteArrays
import unnamed.StringUtils

/**
 * Minimal ADB-over-TCP client. Implements just enough of the ADB protocol
 * to deploy an APK:
 *
 *  1. Send `CNXN version maxdata "host::features=..."` ; read the device's CNXN reply.
 *  2. `AUTH TOKEN` challenge → sign with our RSA private key → send signature.
 *  3. If the device asks again, send AUTH_RSAPUBLICKEY : the device asks the
 *     user to allow the connection on the watch screen.
 *  4. On a v2 daemon reached over a raw socket, send `STLS`, upgrade the socket
 *     to TLS and redo CNXN over it.
 *  5. Send `OPEN` with a service string like
 *     `exec:cmd package install -r -d -S <size>` ; receive `OKAY`,
 *     then push the APK bytes in WRTE packets.
 */
class AdbConnectionImpl(
    inputStream: InputStream,
    outputStream: OutputStream,
    private val keyPair: KeyPair,
    private var signatureAlreadySent: Boolean = false,
    private val socket: Socket? = null,
    private val onClose: () -> Unit = {},
) : AdbConnection, Closeable {

    // Volatile because upgradeToTls replaces both streams. Every read and write goes through these
    // fields, so all traffic after the upgrade uses TLS.
    @Volatile private var input: DataInputStream = DataInputStream(inputStream)
    @Volatile private var output: DataOutputStream = DataOutputStream(outputStream)
    // Local stream ids start at 1, and each openService call takes a new one. Replies are matched
    // to a stream by comparing their arg1 with this id.
    private val nextLocalId = AtomicInteger(1)
    /** Populated by [handshake] from the device's CNXN reply. */
    @Volatile override var deviceBanner: String = ""
        private set
    // Until the device's CNXN reply arrives, this default makes useChecksum() return false.
    // sendCnxn forces a checksum on its own.
    @Volatile private var negotiatedVersion: Int = 16777217
    @Volatile private var maxPayload: Int = 262144
    /** Output captured from the last `exec:cmd package install…` stream. */
    @Volatile var installApkOutput: String = ""
        private set
    // Set only by upgradeToTls. It stops the CNXN received over TLS from triggering a second STLS.
    @Volatile private var tlsActive: Boolean = false

    /** `true` when the negotiated protocol version is at least 0x01000001. */
    @Volatile override var isV2: Boolean = false
        private set

//================ handshake ========================================

    companion object {
        private const val TAG = "AdbConnection"

        // ------ open a raw TCP socket and run handshake ------------------------

        /**
         * @param allowTlsUpgrade when `true` the raw socket is handed to the connection
         * so it can be upgraded to TLS.
         */
        fun openSocket(
            host: String,
            port: Int,
            keyPair: KeyPair,
            allowTlsUpgrade: Boolean = true,
        ): AdbConnectionImpl {
            val sock = Socket()
            // Only the connect is bounded, at 10 s. No read timeout is set here, so reads block
            // until data arrives.
            sock.connect(InetSocketAddress(host, port), 10_000)
            val conn = AdbConnectionImpl(
                sock.getInputStream(),
                sock.getOutputStream(),
                keyPair,
                signatureAlreadySent = false,
                socket = if (allowTlsUpgrade) sock else null,
                onClose = { closeSocket(sock) },
            )
            try {
                conn.handshake()
            } catch (e: Throwable) {
                closeSocket(sock)
                throw e
            }
            return conn
        }

        /** Closes [sock], ignoring any failure. */
        private fun closeSocket(sock: Socket) {
            runCatching { sock.close() }
        }
    }

    // Each step ignores its own failure, so the raw socket is always closed at the end. After a
    // TLS upgrade, closing the SSL streams may already close it, and the second close is harmless.
    override fun close() {
        runCatching { input.close() }
        runCatching { output.close() }
        onClose()
    }

    /**
     * Runs the CNXN/AUTH exchange. Once per connection, a v2 daemon reached over
     * a raw socket is asked for STLS and the exchange continues over TLS.
     */
    @Throws(IOException::class)
    fun handshake() {
        sendCnxn()
        var stlsSent = false
        while (true) {
            // The loop ends only on a final CNXN. Any packet other than CNXN, AUTH or STLS aborts
            // the handshake.
            val reply = AdbPacket.read(input)
            when (reply.command) {
                1314410051 -> { // CNXN
                    parseCnxnReply(reply)
                    // v2 daemon over the plain socket : request TLS before going on.
                    if (!tlsActive && !stlsSent && isV2 && socket != null) {
                        sendStls()
                        stlsSent = true
                        WearAdbInstaller.log(
                            "v2 daemon detected (banner=\"${StringUtils.truncate(60, deviceBanner)}\") " +
                                "— sent STLS",
                        )
                        // This CNXN is not final: the next expected packet is the STLS ack.
                        continue
                    }
                    WearAdbInstaller.log(
                        "handshake done : v=0x${"%08x".format(negotiatedVersion)} " +
                            "tls=$tlsActive max=$maxPayload",
                    )
                    return
                }

                1213486401 -> handleAuth(reply) // AUTH
                1397511251 -> { // STLS
                    // daemon ack of our STLS request: upgrade the socket to TLS
                    // Then re-send CNXN to renegotiate over the new channel.
                    WearAdbInstaller.log("STLS ack received, upgrading socket to TLS")
                    upgradeToTls()
                    // The reply to this repeat CNXN comes over TLS, and parseCnxnReply overwrites
                    // the version, payload size and banner.
                    sendCnxn()
                    // continue the loop; the next CNXN arrives over TLS.
                }
                else -> throw IOException(
                    "Unexpected ${reply.commandLabel()} during handshake",
                )
            }
        }
    }

    /**
     * Only AUTH with TOKEN=1 is handled. The first token is signed with our
     * private key and sent back as AUTH_SIGNATURE ; a later token means the
     * signature was rejected, so our PUBLIC KEY is sent and the user can
     * authorise us via the prompt on the device.
     */
    private fun handleAuth(reply: AdbPacket) {
        // Any AUTH type other than TOKEN fails the whole handshake.
        if (reply.arg0 != 1) {
            throw IOException("Unexpected AUTH arg0=${reply.arg0} (only TOKEN=1 expected)")
        }
        // The flag lives for the whole connection. After the first token, every further token
        // sends the public key again.
        if (!signatureAlreadySent) {
            // first AUTH_TOKEN: sign + send AUTH_SIGNATURE
            sendSignature(reply.data)
            signatureAlreadySent = true
        } else {
            // Second AUTH_TOKEN: signature rejected. Send AUTH_RSAPUBLICKEY so
            // the device can prompt the user for authorization.
            sendPublicKey()
            // The handshake read loop then gets the next packet = CNXN or another AUTH.
        }
    }

    /** Reads version, max payload (capped at 256 KiB) and banner from the device's CNXN reply. */
    private fun parseCnxnReply(reply: AdbPacket) {
        negotiatedVersion = reply.arg0
        // The cap is the 256 KiB we advertise in sendCnxn. For example, if the device offers 1
        // MiB, chunks stay at 262144 bytes.
        maxPayload = min(reply.arg1, 262144)
        // NUL characters are removed so the banner can be matched as text, for example by
        // openShell.
        deviceBanner = StringUtils.trimChar(String(reply.data, AdbCharsets.PROTOCOL), '\u0000')
        isV2 = negotiatedVersion >= 16777217
    }

    /** Sends our CNXN with version, max payload and feature list, always checksummed. */
    private fun sendCnxn() {
        val pkt = AdbPacket(
            command = 1314410051, // CNXN
            arg0 = 16777217,
            arg1 = 262144,
            data = "host::features=cmd,shell_v2,apex,stat_v2,fixed_push_mkdir,abb_exec\u0000"
                .toByteArray(AdbCharsets.PROTOCOL),
        )
        // Always checksummed, even for the repeat CNXN after TLS, when negotiatedVersion already
        // says v2.
        AdbPacket.write(output, pkt, useChecksum = true)
    }

    private fun sendOkay(stream: AdbStream) {
        val okay = AdbPacket.headerOnly(1497451343, stream.localId, stream.remoteId) // OKAY
        AdbPacket.write(output, okay, useChecksum())
    }

    private fun sendSignature(token: ByteArray) {
        val sig = AdbCrypto.signToken(keyPair.private, token)
        val pkt = AdbPacket(
            command = 1213486401, // AUTH
            arg0 = 2, // SIGNATURE
            arg1 = 0,
            data = sig,
        )
        AdbPacket.write(output, pkt, useChecksum())
        WearAdbInstaller.log("AUTH/SIGNATURE sent (${sig.size} bytes RSA)")
    }

    /**
     * Sends our RSA public key so the device can ask the user to allow
     * the connection.
     */
    private fun sendPublicKey() {
        val blob = AdbCrypto.androidPublicKeyBlob(keyPair.public as RSAPublicKey)
        val pkt = AdbPacket(
            command = 1213486401, // AUTH
            arg0 = 3, // RSAPUBLICKEY
            arg1 = 0,
            data = blob,
        )
        AdbPacket.write(output, pkt, useChecksum())
        WearAdbInstaller.log(
            "AUTH/RSAPUBLICKEY sent (${blob.size} bytes) — user must tap Allow on watch screen",
        )
    }

//================ Wear-shell helpers =================================

    /**
     * Opens [service] (e.g. "exec:cmd package install…" for APK install,
     * "shell:…" for a shell command) and returns the stream once the device
     * answers OKAY.
     */
    @Throws(IOException::class)
    fun openService(service: String): AdbStream {
        val localId = nextLocalId.getAndIncrement()
        // The remote id is 0 because the device has not assigned one yet. Its OKAY carries that id
        // in arg0.
        val open = AdbPacket.withAscii(1313165391, localId, 0, // OPEN
            service)
        AdbPacket.write(output, open, useChecksum())
        val okay = AdbPacket.read(input)
        when (okay.command) {
            1497451343 -> Unit // OKAY
            1163086915 -> throw IOException( // CLSE
                "Service refused : $service",
            )
            else -> throw IOException(
                "Unexpected ${okay.commandLabel()} after OPEN",
            )
        }
        // The device's OKAY addresses our local id in arg1. A mismatch means the reply belongs to
        // another stream.
        if (okay.arg1 != localId) {
            throw IOException(
                "OKAY arg1=${okay.arg1} doesn't match our localId=$localId",
            )
        }
        return AdbStream(localId, remoteId = okay.arg0, service = service)
    }

    /**
     * Opens a shell running [command], using the raw shell_v2 service when the
     * device banner advertises it.
     */
    @Throws(IOException::class)
    fun openShell(command: String): AdbStream {
        val modern = StringUtils.containsText(deviceBanner, "shell_v2", false)
        val service = if (modern) {
            "shell,v2,raw:$command"
        } else {
            "shell:$command"
        }
        return openService(service)
    }

    /**
     * Collects the WRTE data of [stream], acknowledging each packet, until the
     * device closes the stream ; the close is then acknowledged.
     */
    @Throws(IOException::class)
    fun readStreamUntilClose(stream: AdbStream): ByteArray {
        val buffer = ByteArrayOutputStream()
        while (true) {
            val reply = AdbPacket.read(input)
            when (reply.command) {
                1163154007 -> { // WRTE
                    // Packets for other streams are skipped without being acknowledged.
                    if (reply.arg1 != stream.localId) continue
                    buffer.write(reply.data)
                    sendOkay(stream)
                }

                1163086915 -> { // CLSE
                    if (reply.arg1 != stream.localId) continue
                    val close = AdbPacket.headerOnly(
                        1163086915,
                        stream.localId,
                        stream.remoteId,
                    )
                    AdbPacket.write(output, close, useChecksum())
                    return buffer.toByteArray()
                }

                // Late acknowledgements of our own writes may arrive here and are ignored.
                1497451343 -> Unit // OKAY
                else -> throw IOException(
                    "Unexpected ${reply.commandLabel()} on stream ${stream.localId}",
                )
            }
        }
    }

    /** Writes [bytes] over [stream] in maxPayload-sized WRTE packets, awaits OKAY per packet. */
    @Throws(IOException::class)
    fun writeStream(stream: AdbStream, bytes: ByteArray) {
        var offset = 0
        while (offset < bytes.size) {
            // Example: 600,000 bytes with maxPayload 262144 are sent as chunks of 262144, 262144
            // and 75712.
            val chunkLen = min(maxPayload, bytes.size - offset)
            val slice = ByteArrays.slice(bytes, offset, offset + chunkLen)
            val wrte = AdbPacket(
                command = 1163154007, // WRTE
                arg0 = stream.localId,
                arg1 = stream.remoteId,
                data = slice,
            )
            AdbPacket.write(output, wrte, useChecksum())
            // Only one packet is in flight at a time. Any packet other than the matching OKAY,
            // including output from the service, throws here.
            waitForStreamOkay(stream)
            offset += chunkLen
        }
    }

//================ install APK ======================================

    /**
     * Opens `exec:cmd package install` and sends [bytes] in WRTE packets,
     * reporting progress after each acknowledged packet. The command's output
     * is kept in [installApkOutput] and decides the returned code.
     */
    override fun installApk(bytes: ByteArray, onProgress: (Long) -> Unit): Int {
        // -S tells the command exactly how many bytes to read, so it must equal bytes.size. An
        // empty array sends no WRTE and goes straight to reading the output.
        val stream = openService("exec:cmd package install -r -d -S ${bytes.size}")
        val buffer = ByteArrayOutputStream()
        var offset = 0
        var closedByDaemon = false
        while (offset < bytes.size) {
            val chunkLen = min(maxPayload, bytes.size - offset)
            val slice = ByteArrays.slice(bytes, offset, offset + chunkLen)
            val wrte = AdbPacket(
                command = 1163154007, // WRTE
                arg0 = stream.localId,
                arg1 = stream.remoteId,
                data = slice,
            )
            AdbPacket.write(output, wrte, useChecksum())
            // wait for the OKAY, collecting any output ; a CLSE means the daemon ended the stream.
            val acked = drainUntilOkayOrClose(stream, buffer)
            if (!acked) {
                closedByDaemon = true
                break
            }
            // Progress is cumulative, for example 262144, then 524288.
            onProgress((offset + chunkLen).toLong())
            offset += chunkLen
        }
        // After an early close the CLSE has already been acknowledged, so the stream is not read
        // again.
        if (!closedByDaemon) {
            // all bytes sent ; read the remaining output until the daemon closes the stream.
            buffer.write(readStreamUntilClose(stream))
        }
        // "Success" is checked first, so output containing both words returns 0.
        val text = String(buffer.toByteArray(), AdbCharsets.OUTPUT)
        installApkOutput = text
        return when {
            StringUtils.containsText(text, "Success", false) -> 0
            StringUtils.containsText(text, "Failure", false) -> 1
            else -> -1
        }
    }

    /**
     * Reads packets until [stream] gets an OKAY or a CLSE. WRTE data for the
     * stream goes to [buffer] and is acknowledged ; other packets are ignored.
     *
     * Returns `true` for OKAY, `false` for a matching CLSE (which is acknowledged).
     */
    private fun drainUntilOkayOrClose(
        stream: AdbStream,
        buffer: ByteArrayOutputStream,
    ): Boolean {
        while (true) {
            val reply = AdbPacket.read(input)
            when (reply.command) {
                // WRTE-data for our stream: keep the service output and ack it.
                1163154007 -> {
                    if (reply.arg1 != stream.localId) continue
                    buffer.write(reply.data)
                    sendOkay(stream)
                }
                // The daemon closed the stream.
                1163086915 -> {
                    if (reply.arg1 != stream.localId) continue
                    val clseHdr = AdbPacket.headerOnly(
                        1163086915,
                        stream.localId,
                        stream.remoteId,
                    )
                    AdbPacket.write(output, clseHdr, useChecksum())
                    return false   // early-close: caller reads the buffer
                }
                // OKAY confirms our WRTE was acked.
                1497451343 -> if (reply.arg1 == stream.localId) return true
                else -> continue
            }
        }
    }

    //================ STLS / TLS upgrade ==============================

    /** Sends the bare STLS packet ; the daemon acks it before the TLS upgrade. */
    @Throws(IOException::class)
    private fun sendStls() {
        // arg0 carries our protocol version, 0x01000001.
        val stls = AdbPacket.headerOnly(1397511251, 16777217, 0) // STLS
        AdbPacket.write(output, stls, useChecksum())
    }

    /**
     * Upgrades the underlying TCP socket to TLS using [AdbTlsContext]'s SSLContext,
     * and swaps the input/output streams to the SSL pair.
     */
    @Throws(IOException::class)
    private fun upgradeToTls() {
        val socket = socket ?: throw IOException("Cannot upgrade to TLS without underlying Socket")
        val cert = AdbTlsContext.selfSignedCert(keyPair)
        val sslContext = AdbTlsContext.sslContext(keyPair, cert)
        val sslFactory = sslContext.socketFactory
        val sslSocket = sslFactory.createSocket(
            socket, socket.inetAddress?.hostAddress, socket.port, true,
        ) as SSLSocket
        // startHandshake blocks until TLS is established or throws. The streams are swapped only
        // after it succeeds.
        sslSocket.useClientMode = true
        sslSocket.startHandshake()
        input = DataInputStream(sslSocket.inputStream)
        output = DataOutputStream(sslSocket.outputStream)
        tlsActive = true
        WearAdbInstaller.log(
            "TLS handshake OK : protocol=" + sslSocket.session.protocol
                + " cipher=" + sslSocket.session.cipherSuite,
        )
    }

    /** Payload checksums are only used below protocol version 0x01000001. */
    private fun useChecksum(): Boolean = negotiatedVersion < 16777217

    /** Expects the next packet to be the OKAY for [stream]. */
    @Throws(IOException::class)
    private fun waitForStreamOkay(stream: AdbStream) {
        val reply = AdbPacket.read(input)
        if (reply.command != 1497451343 || reply.arg1 != stream.localId) {
            throw IOException(
                "Expected OKAY for stream ${stream.localId}, got ${reply.commandLabel()} arg1=${reply.arg1}",
            )
        }
    }
}
