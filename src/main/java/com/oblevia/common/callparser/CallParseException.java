package com.oblevia.common.callparser;

public final class CallParseException extends RuntimeException {

   public final int line;
   public final int column;
   public final String got;

   static CallParseException newCallParseException(final ParseException parseException) {
      return new CallParseException(parseException);
   }

   /**
    * Reads the token after the current one as the offending token, its position and text, so
    * currentToken and its next must both be non-null.
    */
   private CallParseException(final ParseException parseException) {
      super(parseException.getMessage());
      line = parseException.currentToken.next.beginLine;
      column = parseException.currentToken.next.beginColumn;
      got = parseException.currentToken.next.image;
   }

}
