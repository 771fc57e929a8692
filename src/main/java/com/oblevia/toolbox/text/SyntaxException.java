/*
 * Unchecked error the text scanners throw when input has unbalanced or dangling delimiters.
 */
package com.oblevia.toolbox.text;

public class SyntaxException extends RuntimeException
{
    public SyntaxException(String details)
    {
        super(details);
    }

    public SyntaxException(String details, int offset)
    {
        this(details);
    }

}
