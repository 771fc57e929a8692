package com.oblevia.toolbox.expression.parser;

import java.io.Serializable;

/**
 * Linked token in the parser's stream; kind 0 ends the stream in error messages.
 */
public final class Token implements Serializable
{
   /**
    * An integer that describes the kind of this token.
    */
   public int kind;

   /** The line number of the first character of this Token. */
   public int beginLine;
   /** The column number of the first character of this Token. */
   public int beginColumn;

   /** The string image of the token. */
   public String image;

   /**
    * A reference to the next token.
    */
   public Token next;

   /**
    * Fields are public and filled in directly by the parser.
    */
   public Token() {}

   private Token(int kind, String image)
   {
      this.kind = kind;
      this.image = image;
   }

   /**
    * Returns the image.
    */
   @Override
   public final String toString()
   {
      return image;
   }

   /**
    * Returns a new Token object of the given kind and image.
    */
   public static Token create(final int kind, final String image)
   {
      return new Token(kind, image);
   }
}
