package com.oblevia.common.codeparser;

/**
 * Token kinds and lexical states of the code parser; the kinds follow
 * CodeParserTokenManager.jjstrLiteralImages. Kinds 1 to 7 are skipped white space, 8 is a special
 * token, and 15, 16, 19 and 20 are private parts of other tokens that the token manager never
 * returns.
 */
public interface CodeParserConstants {

  int EOF = 0;
  int SINGLE_LINE_COMMENT = 8;
  int LETTER = 15;
  int DIGIT = 16;
  int IDENTIFIER = 17;
  int NUMBER = 18;
  int EXPONENT = 19;
  int ESCAPE = 20;
  int STRING = 21;
  int SINGLE_QUOTED_STRING = 22;
  int OTHER = 23;

  int DEFAULT = 0;

  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\u00a0\"",
    "\"\\u0000xA0\"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"\\f\"",
    "<SINGLE_LINE_COMMENT>",
    "\"/\"",
    "\";\"",
    "\"(\"",
    "\")\"",
    "\"=\"",
    "\",\"",
    "<LETTER>",
    "<DIGIT>",
    "<IDENTIFIER>",
    "<NUMBER>",
    "<EXPONENT>",
    "<ESCAPE>",
    "<STRING>",
    "<SINGLE_QUOTED_STRING>",
    "<OTHER>",
  };
}
