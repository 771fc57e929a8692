package com.oblevia.common.callparser;

/**
 * Token kinds and lexical states of the call parser; the kinds follow
 * CallParserTokenManager.jjstrLiteralImages. Kinds 1 to 7 are skipped white space, 8 is a special
 * token, and 18, 19, 24 and 25 are private parts of other tokens that the token manager never
 * returns.
 */
public interface CallParserConstants
{
  int EOF = 0;
  int SINGLE_LINE_COMMENT = 8;
  int LETTER = 18;
  int DIGIT = 19;
  int IDENTIFIER = 20;
  int NAMESPACE = 21;
  int INTEGER = 22;
  int FLOAT = 23;
  int EXPONENT = 24;
  int SIGN = 25;
  int OTHER = 26;
  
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
    "\".\"",
    "\"..\"",
    "\"::\"",
    "\":\"",
    "\";\"",
    "\"(\"",
    "\")\"",
    "\"=\"",
    "\",\"",
    "<LETTER>",
    "<DIGIT>",
    "<IDENTIFIER>",
    "<NAMESPACE>",
    "<INTEGER>",
    "<FLOAT>",
    "<EXPONENT>",
    "<SIGN>",
    "<OTHER>",
  };
}
