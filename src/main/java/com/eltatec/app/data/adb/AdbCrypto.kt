/*
 * Supplies the host side of adb's RSA authentication. loadOrCreateKeyPair keeps one 2048-bit pair
 * in two files so the same key is shown on every connection. signToken signs a device token as a
 * raw PKCS#1 v1.5 block over a fixed prefix plus the token. androidPublicKeyBlob encodes the
 * public key in adb's binary layout, base64 text with a name and a NUL.
 */
package com.eltatec.app.data.adb

import java.io.File
import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

/** The host's RSA key for adb: kept in a folder, signs the device's AUTH tokens, and its adb public key form. */
object AdbCrypto {

    // ASN.1 DigestInfo prefix of a SHA-1 hash: adb signs its 20-byte token as if it were that hash.
    private val SHA1_DIGEST_INFO = byteArrayOf(
        0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14,
    )

    /** The key pair stored in [dir] (adbkey, adbkey.pub), made on first use so the watch remembers "Allow". */
    fun loadOrCreateKeyPair(dir: File): KeyPair {
        // Holds the PKCS#8 DER of the private key; the .pub file holds the X.509 DER of the public
        // key, matching the specs used to read them back.
        val priv = File(dir, "adbkey")
        val pub = File(dir, "adbkey.pub")
        // Both files must exist; with only one present a new pair is made and both are
        // overwritten.
        if (priv.exists() && pub.exists()) {
            val rsa = KeyFactory.getInstance("RSA")
            return KeyPair(
                rsa.generatePublic(X509EncodedKeySpec(pub.readBytes())),
                rsa.generatePrivate(PKCS8EncodedKeySpec(priv.readBytes())),
            )
        }
        // 2048 bits gives a 64-word modulus in the blob below.
        val kp = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        dir.mkdirs()
        priv.writeBytes(kp.private.encoded)
        pub.writeBytes(kp.public.encoded)
        return kp
    }

    /** RSA PKCS#1 v1.5 signature of [token] taken as a SHA-1 digest. */
    fun signToken(key: PrivateKey, token: ByteArray): ByteArray =
        Signature.getInstance("NONEwithRSA").run {
            initSign(key)
            update(SHA1_DIGEST_INFO + token)
            sign()
        }

    /**
     * The adb public key: base64 of the little-endian struct (modulus length in words, n0inv = -1/n mod 2^32,
     * modulus, R^2 mod n, exponent) then " user@host" and a NUL.
     */
    fun androidPublicKeyBlob(pub: RSAPublicKey): ByteArray {
        // Bits rounded up to 32-bit words: 2048 bits gives 64.
        val words = (pub.modulus.bitLength() + 31) / 32
        val r32 = BigInteger.ONE.shiftLeft(32)
        // modInverse needs an odd modulus, which an RSA modulus is; 2^32 minus the inverse is -1/n
        // mod 2^32, and toInt keeps its low 32 bits.
        val n0inv = r32.subtract(pub.modulus.modInverse(r32))
        // R is 2^(32·words), so R² is 2^(64·words): 2^4096 mod n for a 2048-bit key.
        val rr = BigInteger.ONE.shiftLeft(words * 64).mod(pub.modulus)
        // 12 bytes hold the three ints, and 8·words hold two numbers of 4·words bytes each: 524
        // bytes for 2048 bits.
        val buf = ByteBuffer.allocate(12 + words * 8).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(words).putInt(n0inv.toInt())
            .put(littleEndian(pub.modulus, words * 4)).put(littleEndian(rr, words * 4))
            .putInt(pub.publicExponent.toInt())
        return (Base64.getEncoder().encodeToString(buf.array()) + " eltatec@android\u0000").toByteArray(Charsets.US_ASCII)
    }

    private fun littleEndian(v: BigInteger, size: Int): ByteArray {
        val be = v.toByteArray()
        // toByteArray is big-endian and may carry a leading zero sign byte; reversing puts the low
        // byte first, pads with zeros, and drops that sign byte, so a 257-byte modulus keeps its
        // 256 bytes.
        return ByteArray(size) { i -> if (i < be.size) be[be.size - 1 - i] else 0 }
    }
}
