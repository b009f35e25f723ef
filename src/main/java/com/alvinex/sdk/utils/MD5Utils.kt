/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the digest as hex. The lowercase form comes
 * from bytesToHex, and the uppercase variants uppercase that same result. Each call obtains a
 * fresh MessageDigest, so no digest state is shared between calls.
 */
package com.alvinex.sdk.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MD5Utils {

    /**
     * 获取32位MD5值（小写）
     * @param input 输入的字符串
     * @return 32位加密后的MD5字符串（小写）
     */
    fun md5String32(input: String): String {
        val digest = MessageDigest.getInstance("MD5")  // 创建MD5实例
        // Encoding explicitly as UTF-8 makes the same text hash identically whatever the
        // platform's default charset is.
        val digestBytes = digest.digest(input.toByteArray(Charsets.UTF_8))  // 使用UTF-8字符集加密
        return bytesToHex(digestBytes, false)  // 返回32位小写结果
    }

    /**
     * 获取16位MD5值（小写）
     * @param input 输入的字符串
     * @return 16位加密后的MD5字符串（小写）
     */
    @Throws(NoSuchAlgorithmException::class)
    fun md5String16(input: String): String {
        val digest = MessageDigest.getInstance("MD5")  // 创建MD5实例
        val digestBytes = digest.digest(input.toByteArray(Charsets.UTF_8))  // 使用UTF-8字符集加密
        return bytesToHex(digestBytes, true)  // 返回16位小写结果
    }

    /**
     * 获取32位MD5值（大写）
     * @param input 输入的字符串
     * @return 32位加密后的MD5字符串（大写）
     */
    @Throws(NoSuchAlgorithmException::class)
    fun md5String32Upper(input: String): String {
        val digest = MessageDigest.getInstance("MD5")
        val digestBytes = digest.digest(input.toByteArray(Charsets.UTF_8))
        // Uppercasing after hex conversion only changes the letters a–f, so this equals
        // md5String32 with A–F.
        return bytesToHex(digestBytes, false).uppercase()  // 转为大写
    }

    /**
     * 获取16位MD5值（大写）
     * @param input 输入的字符串
     * @return 16位加密后的MD5字符串（大写）
     */
    @Throws(NoSuchAlgorithmException::class)
    fun md5String16Upper(input: String): String {
        val digest = MessageDigest.getInstance("MD5")
        val digestBytes = digest.digest(input.toByteArray(Charsets.UTF_8))
        return bytesToHex(digestBytes, true).uppercase()  // 转为大写
    }

    /**
     * 将字节数组转为16进制字符串
     * @param bytes 加密后的字节数组
     * @param is16Byte 是否返回16位结果
     * @return 转换后的16进制字符串
     */
    private fun bytesToHex(bytes: ByteArray, is16Byte: Boolean): String {
        val sb = StringBuilder()
        val range = if (is16Byte) 4 until 12 else bytes.indices  // 16位取中间8字节（32位结果的第9到24位），32位取所有字节

        for (i in range) {
            // Masking with 0xFF undoes sign extension: byte -1 becomes 255, giving "ff" instead of
            // "ffffffff".
            val b = bytes[i].toInt() and 0xFF  // 将字节转换为无符号值
            val hex = Integer.toHexString(b)  // 转换为16进制
            // toHexString drops leading zeros, so byte 0x0A yields "a" and gets a "0" prefix here;
            // every byte then contributes exactly two characters.
            if (hex.length == 1) {
                sb.append("0")  // 不足两位，前面补零
            }
            sb.append(hex)
        }

        return sb.toString()
    }
}
