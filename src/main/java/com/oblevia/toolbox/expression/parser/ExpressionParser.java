/*
 * Turns text into expression nodes in two passes: tokenize links every lexeme into a chain behind
 * a head token, closed by EOF, and the parser then walks it, with current as the last token
 * consumed and current.next as lookahead. expression, call and argument recurse into each other,
 * and tokens advance only through consume.
 */
package com.oblevia.toolbox.expression.parser;

import com.google.common.collect.Lists;
import com.oblevia.toolbox.diagnostic.DiagnosticReport;
import com.oblevia.toolbox.expression.ast.Argument;
import com.oblevia.toolbox.expression.ast.Expression;
import com.oblevia.toolbox.expression.ast.StringLiteral;
import com.oblevia.toolbox.message.MessageSupport;
import com.oblevia.toolbox.xml.XmlBuilder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Recursive descent parser of a sequence of expressions:
 * <pre>
 * expressions := expression* EOF
 * expression  := STRING | QUOTED | INTEGER | "true" | "false" | IDENTIFIER "(" [argument ("," argument)*] ")"
 * argument    := [IDENTIFIER "="] expression
 * </pre>
 * STRING is double-quoted with Java escapes, QUOTED is single-quoted and taken as it is.
 */
public final class ExpressionParser
{
   /**
    * LPAREN through OTHER equal the LEXEME group numbers, so tokenize uses the group index as the
    * kind; TRUE and FALSE come from kind().
    */
   static final int EOF = 0;
   static final int LPAREN = 1;
   static final int RPAREN = 2;
   static final int COMMA = 3;
   static final int EQUALS = 4;
   static final int IDENTIFIER = 5;
   static final int INTEGER = 6;
   static final int STRING = 7;
   static final int QUOTED = 8;
   static final int OTHER = 9;
   static final int TRUE = 10;
   static final int FALSE = 11;

   /**
    * Indexed by kind, so its order must follow the constants above.
    */
   static final String[] tokenImage = {
         "<EOF>", "\"(\"", "\")\"", "\",\"", "\"=\"", "<IDENTIFIER>", "<INTEGER>", "<STRING>", "<QUOTED>",
         "<OTHER>", "\"true\"", "\"false\""
   };

   /**
    * Group i matches a token of kind i, up to OTHER; white space matches no group and is skipped.
    */
   private static final Pattern LEXEME = Pattern.compile("(\\()|(\\))|(,)|(=)"
                                                         + "|(\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*)"
                                                         + "|([0-9]+)"
                                                         + "|(\"[^\"\\\\]*+(?:\\\\(?:u[0-9a-fA-F]{4}|[^u])[^\"\\\\]*+)*+\")"
                                                         + "|('[^']*')"
                                                         + "|\\s+"
                                                         + "|(.)", Pattern.DOTALL);

   /**
    * The last token consumed; starts as a token before the first one.
    */
   private Token current;

   private ExpressionParser(Token head)
   {
      this.current = head;
   }

   /**
    * Parses every expression of the text, in order.
    */
   public static List<Expression> parse(String text)
   throws ParseException
   {
      return new ExpressionParser(tokenize(text)).expressions();
   }

   private static Token tokenize(String text)
   {
      final Token head = new Token();
      Token last = head;
      int line = 1;
      int column = 1;
      final Matcher matcher = LEXEME.matcher(text);
      // lookingAt anchors at the region start; since (.) with DOTALL takes any leftover character,
      // the loop ends only when the region is empty.
      while (matcher.lookingAt())
      {
         // At most one group is set; white space sets none and yields no token.
         for (int kind = LPAREN; kind <= OTHER; kind++)
         {
            if (matcher.group(kind) != null)
            {
               last.next = Token.create(kind(kind, matcher.group()), matcher.group());
               last = last.next;
               last.beginLine = line;
               last.beginColumn = column;
            }
         }
         for (final char c : matcher.group().toCharArray())
         {
            column = c == '\n' ? 1 : column + 1;
            line = c == '\n' ? line + 1 : line;
         }
         // Moving the region start past the match is what advances lookingAt to the next lexeme.
         matcher.region(matcher.end(), text.length());
      }
      // The EOF token holds the position after the last character and stops every lookahead.
      last.next = Token.create(EOF, "");
      last.next.beginLine = line;
      last.next.beginColumn = column;
      return head;
   }

   private static int kind(int kind, String image)
   {
      if (kind == IDENTIFIER && image.equals("true"))
      {
         return TRUE;
      }
      if (kind == IDENTIFIER && image.equals("false"))
      {
         return FALSE;
      }
      return kind;
   }

   private List<Expression> expressions()
   throws ParseException
   {
      final List<Expression> result = Lists.newArrayList();
      // An empty or all-white text yields an empty list.
      while (current.next.kind != EOF)
      {
         result.add(expression());
      }
      return result;
   }

   private Expression expression()
   throws ParseException
   {
      // Anything else, such as a stray "(" or an OTHER token, throws listing these six kinds.
      final Token token = consume(IDENTIFIER, STRING, QUOTED, INTEGER, TRUE, FALSE);
      switch (token.kind)
      {
         case STRING:
            // For the image "v\"1", unquote gives v\"1 and unescapeJava gives v"1.
            return new StringLiteral(StringEscapeUtils.unescapeJava(unquote(token.image)));
         case QUOTED:
            return new StringLiteral(unquote(token.image));
         case INTEGER:
            // A digit run above Integer.MAX_VALUE makes parseInt throw NumberFormatException, not
            // ParseException.
            return new XmlBuilder(Integer.parseInt(token.image));
         case TRUE:
            return new MessageSupport(true);
         case FALSE:
            return new MessageSupport(false);
         default:
            return call(token.image);
      }
   }

   private static String unquote(String image)
   {
      // Images always begin and end with their quote, so "''" gives the empty string.
      return image.substring(1, image.length() - 1);
   }

   private Expression call(String name)
   throws ParseException
   {
      consume(LPAREN);
      final List<Argument> arguments = Lists.newArrayList();
      // Covers "f()"; otherwise an argument is required, so "f(a,)" fails at ")".
      if (current.next.kind == RPAREN)
      {
         consume(RPAREN);
      }
      else
      {
         do
         {
            arguments.add(argument());
         }
         while (consume(COMMA, RPAREN).kind == COMMA);
      }
      return new DiagnosticReport(name, arguments);
   }

   private Argument argument()
   throws ParseException
   {
      // Two-token lookahead tells "x=1" from a call "x(...)"; current.next.next exists because an
      // IDENTIFIER is never the closing EOF.
      if (current.next.kind == IDENTIFIER && current.next.next.kind == EQUALS)
      {
         final String name = consume(IDENTIFIER).image;
         consume(EQUALS);
         return new Argument(name, expression());
      }
      return new Argument(null, expression());
   }

   /**
    * Consumes the next token if it is of one of the kinds, otherwise reports the kinds expected.
    */
   private Token consume(int... kinds)
   throws ParseException
   {
      final Token token = current.next;
      final int[][] expected = new int[kinds.length][];
      for (int i = 0; i < kinds.length; i++)
      {
         if (token.kind == kinds[i])
         {
            current = token;
            return token;
         }
         expected[i] = new int[] {kinds[i]};
      }
      // current is still the last consumed token here; the offending one is its next.
      throw new ParseException(current, expected, tokenImage);
   }
}
