/*
 * Tokenizer that splits text into plain runs and tags enclosed by configurable open and close
 * strings, reporting them to a Handler in order. A backslash outside a tag makes the next
 * character literal.
 */
package com.oblevia.toolbox.text;

public class DelimiterScanner implements Tokenizer
{
    private final String open;
    private final String close;
    private final char escape;

    public DelimiterScanner(String open, String close, char escape)
    {
        this.open = open;
        this.close = close;
        this.escape = '\\';
    }

    @Override
    public final void scan(String content, Handler handler)
    {
        StringBuffer buf = new StringBuffer();
        int i = 0;
        // 0: plain text, 1: inside a tag, 2: right after the escape char
        int state = 0;
        // Example with open "${" and close "}": "a\${b}${c}" yields onText("a${b}"), onTag("c"),
        // then onText("") from the final flush.
        while (i < content.length())
        {
            char ch = content.charAt(i);
            switch (state)
            {
                // The escape check comes before the delimiter check, so an escaped first character
                // of the open string is copied and the delimiter is not recognized.
                case 0:
                    if (ch ==  this.escape)
                    {
                        state = 2;
                        i++;
                    }
                    else if (content.startsWith(this.open, i))
                    {
                        state = 1;
                        i = i + this.open.length();
                        handler.onText(buf.toString());
                        buf = new StringBuffer();
                    }
                    else
                    {
                        buf.append(ch);
                        i++;
                    }
                    break;
                // Inside a tag the escape character has no effect; the first occurrence of the
                // close string ends the tag, so a tag cannot contain it.
                case 1:
                    if (content.startsWith(this.close, i))
                    {
                        state = 0;
                        i = i + this.close.length();
                        handler.onTag(buf.toString());
                        buf = new StringBuffer();
                    }
                    else
                    {
                        buf.append(ch);
                        i++;
                    }
                    break;
                case 2:
                    state = 0;
                    buf.append(ch);
                    i++;
                    break;
            }
        }
        // Text after the last tag is always flushed, even when empty; input ending inside a tag or
        // right after an escape is rejected.
        switch (state)
        {
            case 0:
                handler.onText(buf.toString());
                break;
            case 1:
                throw new SyntaxException("unbalanced tags", i);
            case 2:
                throw new SyntaxException("nothing to escape", i);
        }
    }
}
