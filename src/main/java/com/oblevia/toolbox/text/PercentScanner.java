/*
 * Tokenizer for %name% tags that jumps between '%' positions with indexOf. It emits the text
 * before each sign, then either a literal '%' for "%%" or the tag up to the next sign, so tag
 * names are never empty.
 */
package com.oblevia.toolbox.text;

/**
 * Simple variable scanner
 *
 *
 * A variable specified by its name is surrounded by percent signs;
 * a doubled percent sign stands for a literal one.
 */
public final class PercentScanner implements Tokenizer
{
    private final char delimiter;

    public PercentScanner(char escapeChar)
    {
        this.delimiter = '%';
    }

    @Override
    public final void scan(String content, Handler handler)
    {
        int start;
        int end = 0;
        while (true)
        {
            // Example: "a%x%b%%c" yields onText("a"), onTag("x"), onText("b"), onText("%"),
            // onText("c"); onText can also receive empty strings, as when the input starts with a
            // tag.
            if ((start = content.indexOf(this.delimiter, end)) < 0)
            {
                handler.onText(content.substring(end, content.length()));
                break;
            }
            handler.onText(content.substring(end, start));
            int next = start + 1;
            // A lone '%' at the end, or a tag with no closing sign, throws SyntaxException.
            if (next >= content.length())
            {
                throw new SyntaxException("unbalanced balise", end);
            }
            if (content.charAt(next) == this.delimiter)
            {
                handler.onText(String.valueOf(this.delimiter));
                end = next + 1;
                continue;
            }
            int close;
            if ((close = content.indexOf(this.delimiter, next)) < 0)
            {
                throw new SyntaxException("unbalanced balise", end);
            }
            handler.onTag(content.substring(next, close));
            end = close + 1;
        }
    }
}
