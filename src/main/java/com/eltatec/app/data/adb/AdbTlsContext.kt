/*
 * Builds TLS for adb wireless debugging. selfSignedCert writes a minimal DER X.509 certificate by
 * hand around the adb key pair and signs it with SHA256withRSA. sslContext puts the private key
 * and that certificate into an in-memory key store so the host can authenticate as a client. der
 * nests elements and utcTime encodes dates. The certificate must come from the same pair passed to
 * sslContext.
 */
package com.eltatec.app.data.adb

import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyStore
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * TLS for adb: the host shows a self-signed certificate of its adb key (the device knows the key, not the
 * certificate), and takes the device's own self-signed certificate as it comes.
 */
object AdbTlsContext {

    // DER of OID 1.2.840.113549.1.1.11 (sha256WithRSAEncryption) with its NULL parameters, and of OID 2.5.4.3 (CN).
    private val SHA256_WITH_RSA = der(0x30, byteArrayOf(6, 9, 42, -122, 72, -122, -9, 13, 1, 1, 11, 5, 0))
    private val COMMON_NAME = byteArrayOf(6, 3, 85, 4, 3)

    /** An X.509 v3 certificate for [kp]'s public key, signed by its private key, valid for ten years. */
    fun selfSignedCert(kp: KeyPair): X509Certificate {
        // CN=adb, built as SEQUENCE of SET of SEQUENCE of OID and UTF8String; used as both issuer
        // and subject.
        val name = der(0x30, der(0x31, der(0x30, COMMON_NAME, der(0x0C, "adb".toByteArray()))))
        val now = System.currentTimeMillis()
        // Starts one day back, so a verifier whose clock lags up to a day still accepts it; the
        // ten years ignore leap days.
        val validity = der(0x30, utcTime(now - 86_400_000L), utcTime(now + 10 * 365 * 86_400_000L))
        // TBSCertificate fields in X.509 order: explicit [0] version 2 (meaning v3), serial,
        // algorithm, issuer, validity, subject, and the key's encoded SubjectPublicKeyInfo.
        val tbs = der(
            0x30,
            der(0xA0, der(0x02, byteArrayOf(2))),
            der(0x02, BigInteger(63, SecureRandom()).toByteArray()),
            SHA256_WITH_RSA, name, validity, name, kp.public.encoded,
        )
        val sig = Signature.getInstance("SHA256withRSA").run {
            initSign(kp.private)
            update(tbs)
            sign()
        }
        // The BIT STRING begins with 0, meaning no unused bits.
        val cert = der(0x30, tbs, SHA256_WITH_RSA, der(0x03, byteArrayOf(0), sig))
        // Parsing through CertificateFactory rejects malformed DER and yields a typed certificate.
        return CertificateFactory.getInstance("X.509").generateCertificate(cert.inputStream()) as X509Certificate
    }

    /** A client context that presents [cert] with [kp]'s private key and trusts the device's certificate. */
    fun sslContext(kp: KeyPair, cert: X509Certificate): SSLContext {
        val keys = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            // load(null, null) makes an empty in-memory store.
            load(null, null)
            setKeyEntry("adbkey", kp.private, CharArray(0), arrayOf(cert))
        }
        // The same empty password used for the entry unlocks it here.
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, CharArray(0)) }
        return SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, arrayOf(TrustDevice), null) }
    }

    private object TrustDevice : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) = Unit
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) = Unit
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    private fun utcTime(ms: Long): ByteArray {
        // Renders UTCTime as YYMMDDHHMMSSZ in UTC.
        val fmt = SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        return der(0x17, fmt.format(Date(ms)).toByteArray(Charsets.US_ASCII))
    }

    /** One DER element: [tag], the length, then the [parts] one after another. */
    private fun der(tag: Int, vararg parts: ByteArray): ByteArray {
        val body = parts.fold(ByteArray(0)) { acc, p -> acc + p }
        val len = body.size
        // Short form below 128; 0x81 plus one byte up to 255; 0x82 plus two bytes beyond that, so
        // 300 is written 82 01 2C.
        val length = when {
            len < 0x80 -> byteArrayOf(len.toByte())
            len < 0x100 -> byteArrayOf(0x81.toByte(), len.toByte())
            else -> byteArrayOf(0x82.toByte(), (len shr 8).toByte(), len.toByte())
        }
        return byteArrayOf(tag.toByte()) + length + body
    }
}
