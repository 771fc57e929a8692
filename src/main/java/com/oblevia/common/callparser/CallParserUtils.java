/*
 * Wraps the call parser in static entry points. Each method builds a parser for its input with
 * CallParsers.create, runs one grammar rule and converts failures. A ParseException becomes a
 * CallParseException carrying the line, column and text of the offending token, and a
 * TokenMgrError from the lexer goes through Throwables.propagate. literalOf and toLightPath turn a
 * parsed path of Names back into text.
 */
package com.oblevia.common.callparser;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Throwables;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.oblevia.toolbox.naming.Name;
import com.oblevia.toolbox.naming.Names;

import java.util.Collection;
import java.util.List;

public final class CallParserUtils {

   private CallParserUtils() {
      ;
   }

   /**
    * Each call creates its own parser through CallParsers.create and returns the Names the path
    * rule produced.
    */
   public static Collection<Name> parsePath(final String value) {
      try {
         return CallParsers.create(value).path();
      } catch (ParseException parseException) {
         throw CallParseException.newCallParseException(parseException);
      } catch (TokenMgrError tokenMgrError) {
         // Throwables.propagate rethrows an Error or RuntimeException unchanged and wraps anything
         // else in a RuntimeException. Because propagate always throws, the throw statement is
         // never reached.
         throw Throwables.propagate(tokenMgrError);
      }
   }

   public static ParsedCall parseInstanceCall(final String expression) {
      try {
         return CallParsers.create(expression).instanceCall();
      } catch (ParseException parseException) {
         throw CallParseException.newCallParseException(parseException);
      } catch (TokenMgrError tokenMgrError) {
         throw Throwables.propagate(tokenMgrError);
      }
   }

   /**
    * Follows the same flow as the methods above; only the grammar rule invoked differs between the
    * single and plural, instance and static forms.
    */
   public static Collection<ParsedCall> parseInstanceCalls(final String expression) {
      try {
         return CallParsers.create(expression).instanceCalls();
      } catch (ParseException parseException) {
         throw CallParseException.newCallParseException(parseException);
      } catch (TokenMgrError tokenMgrError) {
         throw Throwables.propagate(tokenMgrError);
      }
   }

   public static ParsedCall parseStaticCall(final String expression) {
      try {
         return CallParsers.create(expression).staticCall();
      } catch (ParseException parseException) {
         throw CallParseException.newCallParseException(parseException);
      } catch (TokenMgrError tokenMgrError) {
         throw Throwables.propagate(tokenMgrError);
      }
   }

   public static Collection<ParsedCall> parseStaticCalls(final String expression) {
      try {
         return CallParsers.create(expression).staticCalls();
      } catch (ParseException parseException) {
         throw CallParseException.newCallParseException(parseException);
      } catch (TokenMgrError tokenMgrError) {
         throw Throwables.propagate(tokenMgrError);
      }
   }

   /**
    * Joins the names' texts with "::"; for example, names a and b give "a::b".
    */
   static String literalOf(final Iterable<Name> path) {
      return Joiner.on("::").join(Iterables.transform(path, new Function<Name, String>() {
         @Override
         public final String apply(final Name name) {
            return name.getText();
         }
      }));
   }

   /**
    * Maps each Name through Names.toLightName into a new, modifiable list, keeping the path order.
    */
   public static List<String> toLightPath(final Collection<Name> path) {
      return Lists.newArrayList(Iterables.transform(path, Names.toLightName()));
   }

}
