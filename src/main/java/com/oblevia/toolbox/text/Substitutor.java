package com.oblevia.toolbox.text;

import com.oblevia.toolbox.text.Tokenizer.Handler;

/**
 * Substitutes the tags of a string
 *
 *
 * The tags found by the scanner are replaced by the values of a lookup
 */
public final class Substitutor
{
    /**
     * Rebuilds a string, copying text and replacing each tag with its looked-up value.
     */
    private final Tokenizer scanner;

    public Substitutor(Tokenizer scanner)
    {
        this.scanner = scanner;
    }

    public final String substitute(String pattern, final Lookup strategy)
    {
        // A null pattern yields null rather than an error.
        if (null == pattern)
            return null;
        final StringBuilder builder = new StringBuilder();
        this.scanner.scan(pattern, new Handler()
        {
            @Override
            public final void onText(String token)
            {
                builder.append(token);
            }

            @Override
            public final void onTag(String content)
            {
                // A null lookup result is appended as the text "null".
                builder.append(strategy.lookup(content));
            }
        });
        return builder.toString();
    }
}
