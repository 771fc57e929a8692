/*
 * Compiles a glob into an anchored regular expression once at construction and matches whole
 * strings against it. translateGlob walks the glob one character at a time, tracking brace
 * nesting, whether it is inside a bracket class and whether the previous character was a
 * backslash; option flags are OR-ed into the Pattern flags.
 */
package com.oblevia.toolbox.text;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A matcher of patterns written in glob syntax
 *
 *
 * The glob pattern is translated into an equivalent regular expression
 */
public final class GlobMatcher
{
    private final Pattern pattern;

    /**
     * Each option adds its own bits to the Pattern flags through apply; an empty option list
     * leaves the flags at 0.
     */
    public static enum Option {
        CASE_INSENSITIVE {
            @Override
            protected int apply(int flags) { return (flags | Pattern.CASE_INSENSITIVE); }
        }
        ;

        protected abstract int apply(int flags);
    };

    public GlobMatcher(String pattern, Iterable<Option> options)
    {
        try
        {
            // Malformed output, such as from an unmatched "}" or "[", surfaces as
            // PatternSyntaxException and is rethrown as IllegalArgumentException naming the glob.
            this.pattern = Pattern.compile(translateGlob(pattern), combineFlags(options));
        }
        catch (PatternSyntaxException e)
        {
            throw patternError(pattern);
        }
    }

    public final boolean matches(CharSequence input)
    {
        // The whole input must match: "*.java" becomes "^.*\.java$", which matches "A.java" but
        // not "A.javax".
        return this.pattern.matcher(input).matches();
    }

    private static String translateGlob(String pattern)
    {
        int inGroup = 0;
        int inClass = 0;
        boolean inEscape = false;

        StringBuilder builder = new StringBuilder("^");
        for (char ch: pattern.toCharArray())
        {
            // After a backslash the next character is copied as is, so "\*" stays a literal star
            // in the regex.
            if (inEscape)
            {
                builder.append(ch);
                inEscape = false;
            }
            else
            {
                switch (ch)
                {
                case '*':
                    builder.append(".*");
                    break;
                case '?':
                    builder.append('.');
                    break;
                case '\\':
                    builder.append(ch);
                    inEscape = true;
                    break;
                // Regex metacharacters with no glob meaning are escaped so they match literally.
                case '.':
                case '$':
                case '+':
                case '|':
                case '(':
                case ')':
                    builder.append('\\');
                    builder.append(ch);
                    break;
                // Braces become non-capturing groups and commas inside them become alternatives:
                // "{a,b}" gives "(?:a|b)", and inGroup counts nesting, so "{a,{b,c}}" gives
                // "(?:a|(?:b|c))".
                case '{':
                    if (inClass > 0)
                        throw patternError(pattern);
                    builder.append("(?:");
                    inGroup++;
                    break;
                case '}':
                    builder.append(')');
                    inGroup--;
                    break;
                case ',':
                    if (inGroup > 0)
                    {
                        builder.append('|');
                    }
                    else
                    {
                        builder.append(ch);
                    }
                    break;
                // Bracket classes pass through, but a nested "[" or a brace group opened inside
                // one is rejected at once.
                case '[':
                    if (inClass > 0)
                        throw patternError(pattern);
                    builder.append(ch);
                    inClass = 1;
                    break;
                // A caret negates only inside a class, as in "[^x]"; elsewhere it is escaped to
                // match a literal caret.
                case '^':
                    if (inClass > 0)
                    {
                        builder.append(ch);
                    }
                    else
                    {
                        builder.append('\\');
                        builder.append(ch);
                    }
                    break;
                case ']':
                    builder.append(ch);
                    inClass = 0;
                    break;
                default:
                    builder.append(ch);
                    break;
                }
            }
        }
        // A trailing lone backslash is doubled so the regex ends with an escaped backslash, e.g.
        // "a\" becomes "^a\\$".
        if (inEscape)
        {
            builder.append('\\');
        }
        builder.append('$');
        return builder.toString();
    }

    private static RuntimeException patternError(String pattern)
    {
        return new IllegalArgumentException("bad pattern: " + pattern);
    }

    private static int combineFlags(Iterable<Option> options)
    {
        int flags = 0;
        for (Option option: options)
        {
            flags = option.apply(flags);
        }
        return flags;
    }
}
