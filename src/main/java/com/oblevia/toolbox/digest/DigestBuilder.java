package com.oblevia.toolbox.digest;

import com.google.common.base.Charsets;
import com.google.common.base.Throwables;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds a digest of a sequence of strings
 *
 *
 * The digest is the SHA-1 of the parts in the order given, as 40 lowercase hexadecimal digits;
 * the same parts always give the same digest
 */
public final class DigestBuilder
{
    private static final String ALGORITHM = "SHA-1";

    /**
     * Ends every part, so that ("ab", "c") and ("a", "bc") differ.
     */
    private static final byte SEPARATOR = 0;

    private final MessageDigest digest;

    public DigestBuilder()
    {
        try
        {
            // SHA-1 is one of the algorithms every Java platform must provide, so the catch is not
            // expected to run.
            this.digest = MessageDigest.getInstance(ALGORITHM);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw Throwables.propagate(e);
        }
    }

    public final void append(String part)
    {
        // UTF-8 keeps the digest independent of the platform's default charset.
        this.digest.update(part.getBytes(Charsets.UTF_8));
        this.digest.update(SEPARATOR);
    }

    public final void add(String part)
    {
        append(part);
    }

    public final void add(Iterable<String> parts)
    {
        for (String part : parts)
        {
            append(part);
        }
    }

    /**
     * @return the hexadecimal digest of the parts added so far
     */
    public final String build()
    {
        StringBuilder hex = new StringBuilder();
        // digest() also resets the MessageDigest, so a second build without new parts returns the
        // digest of nothing.
        for (byte b : this.digest.digest())
        {
            // Bytes are signed; masking makes -1 print as "ff". The 20 bytes give the 40 digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
