/*
 * Builds a readable syntax-error message from the token where parsing stopped and the token
 * sequences the parser could have accepted instead. formatMessage echoes the offending input,
 * gives its position and lists each expected sequence, using addEscapes to make token text
 * printable. The no-argument constructor leaves the message unset.
 */
package com.oblevia.toolbox.expression.parser;

public final class ParseException extends Exception
{
   public ParseException (final Token currentToken,
                          final int expectedTokenSequences[][],
                          final String tokenImage[])
   {
      super (formatMessage (currentToken, expectedTokenSequences, tokenImage));
   }

   public ParseException ()
   {
   }

   private static String formatMessage (final Token currentToken,
                                        final int[][] expectedTokenSequences,
                                        final String[] tokenImage)
   {
      // Falls back to "\n" when the line separator property is absent.
      final String eol = System.getProperty ("line.separator", "\n");
      StringBuffer expected = new StringBuffer ();
      // Ends as the length of the longest expected sequence; with no sequences it stays 0, so no
      // input is echoed and the "one of" heading is followed by nothing.
      int maxSize = 0;
      for (int i = 0; i < expectedTokenSequences.length; i++)
      {
         if (maxSize < expectedTokenSequences[i].length)
         {
            maxSize = expectedTokenSequences[i].length;
         }
         for (int j = 0; j < expectedTokenSequences[i].length; j++)
         {
            // Entries index into tokenImage; each sequence must be non-empty, because the check
            // below reads its last element.
            expected.append (tokenImage[expectedTokenSequences[i][j]]).append (' ');
         }
         // A sequence not ending in EOF is only a prefix, so "..." marks that more tokens
         // could follow.
         if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != ExpressionParser.EOF)
         {
            expected.append ("...");
         }
         expected.append (eol).append ("    ");
      }
      String retval = "Encountered \"";
      // The offending input starts at currentToken.next, which also supplies the reported line and
      // column.
      Token tok = currentToken.next;
      // Echoes at most as many tokens as the longest expected sequence, stopping early at EOF.
      for (int i = 0; i < maxSize; i++)
      {
         if (i != 0) retval += " ";
         if (tok.kind == ExpressionParser.EOF)
         {
            retval += tokenImage[ExpressionParser.EOF];
            break;
         }
         // Each echoed token shows its kind's image, then its escaped text in quotes.
         retval += " " + tokenImage[tok.kind];
         retval += " \"";
         retval += addEscapes (tok.image);
         retval += " \"";
         tok = tok.next;
      }
      retval += "\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn;
      retval += "." + eol;
      // Exactly one sequence gets the singular heading; zero or several get "one of".
      if (expectedTokenSequences.length == 1)
      {
         retval += "Was expecting:" + eol + "    ";
      } else
      {
         retval += "Was expecting one of:" + eol + "    ";
      }
      retval += expected.toString ();
      return retval;
   }

   private static String addEscapes (String str)
   {
      StringBuffer retval = new StringBuffer ();
      char ch;
      for (int i = 0; i < str.length (); i++)
      {
         switch (str.charAt (i))
         {
            // NUL characters are dropped.
            case 0:
               continue;
            case '\b':
               retval.append ("\\b");
               continue;
            case '\t':
               retval.append ("\\t");
               continue;
            case '\n':
               retval.append ("\\n");
               continue;
            case '\f':
               retval.append ("\\f");
               continue;
            case '\r':
               retval.append ("\\r");
               continue;
            case '\"':
               retval.append ("\\\"");
               continue;
            case '\'':
               retval.append ("\\\'");
               continue;
            case '\\':
               retval.append ("\\\\");
               continue;
            default:
               if ((ch = str.charAt (i)) < 0x20 || ch > 0x7e)
               {
                  String s = "0000" + Integer.toString (ch, 16);
                  retval.append ("\\u" + s.substring (s.length () - 4, s.length ()));
               } else
               {
                  retval.append (ch);
               }
               continue;
         }
      }
      return retval.toString ();
   }
}
