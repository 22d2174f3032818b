/*
 * Encrypts and decrypts short strings with AES under a fixed key, with Base64 text on the outside.
 * Encryption prefixes the message with its length and a '|', then pads it with NUL characters to a
 * multiple of 16 bytes, because the NoPadding cipher accepts only whole blocks. Decryption reads
 * that prefix back to cut the padding off. The public pair maps null input to an empty string,
 * while the private pair returns null when the cipher call fails.
 */
package com.alteno.gammapixlibrary;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesStringCipher
{
    /**
     * Example: "hello" becomes "5|hello" (7 bytes) and gets 9 NULs to reach 16 bytes. That
     * encrypts to one block, which is then Base64-encoded. A cipher failure makes this return
     * null, not the empty string.
     */
    @SuppressWarnings("unused")
    public static String encrypt(String sMessage)
    {
        String encrypted = "";
        if (sMessage == null){
            return encrypted;
        }
        encrypted = encrypt(sMessage, true);
        return encrypted;
    }

    private static String encrypt(String sMessage, boolean verStr){
        String result = null;

        byte[] sKey = "REPLACE_WITH_KEY".getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(sKey, "AES");

        byte[] encrypted = null;
        try {
            // The length counts the characters of the original message, which decrypt later uses
            // to cut the padding away.
            sMessage = Integer.toString(sMessage.length()) + "|" + sMessage;
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encrypted = cipher.doFinal(padToBlockSize(sMessage).getBytes());
        } catch (Exception e) {
            PixUtils.logExceptionMessage("input", sMessage, e);
        }

        if (verStr)
        {
            if (encrypted != null)
            {
                result = new String(Base64.encode(encrypted, Base64.DEFAULT));
            }
        }
        else
        {
            if (encrypted != null)
            {
                result = new String(encrypted);
            }
        }
        return result;
    }

    public static String decrypt(String sMessage){
        String decrypted = "";

        if (sMessage == null){
            return decrypted;
        }
        decrypted = decrypt(sMessage, true);

        return decrypted;
    }


    private static String decrypt(String sMessage, boolean verStr){
        String result = null;

        byte[] encrypted = null;
        if (verStr)
        {
            encrypted = Base64.decode(sMessage.getBytes(), Base64.DEFAULT);
        }
        else
        {
            encrypted = sMessage.getBytes();
        }


        byte[] sKey = "REPLACE_WITH_KEY".getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(sKey, "AES");

        byte[] original = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            original = cipher.doFinal(encrypted);
        } catch (Exception e) {
            PixUtils.logException(e);
        }

        if (original != null)
        {
            result = new String(original);

            // the plaintext is prefixed with its length and a '|' divider
            int nDivider = result.indexOf('|');
            // If no divider is found at index 1 or later, the whole decrypted text is returned
            // with its padding. Example: "5|hello" plus nine NULs gives divider 1 and substring(2,
            // 7), which is "hello".
            if (nDivider > 0)
            {
                int nStartIndex = nDivider + 1;
                // A non-numeric prefix or a length running past the text throws here, outside the
                // try block above.
                int nMessageLength = Integer.valueOf(result.substring(0, nDivider));
                result = result.substring(nStartIndex, nStartIndex + nMessageLength);
            }
        }
        return result;
    }


    private static String padToBlockSize(String sMessage)
    {
        java.lang.StringBuffer buffer = new StringBuffer();
        buffer.append(sMessage);
        final int nBlockSize = 16;
        final int nLength = sMessage.getBytes().length;

        // Example: 7 bytes leave remainder 7, so 9 NULs are appended; 16 or 32 bytes get none.
        final int nRemainder = nLength % nBlockSize;
        if (nRemainder != 0)
        {
            final int nPadLength = nBlockSize - nRemainder;
            for (int i = 0; i < nPadLength; i++)
            {
                char padChar = 0;
                buffer.append(padChar);
            }
        }
        return buffer.toString();
    }

}
