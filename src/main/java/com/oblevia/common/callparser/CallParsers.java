package com.oblevia.common.callparser;

import com.oblevia.toolbox.naming.Name;

import java.util.Collection;

/**
 * Entry points of the call parser, one per rule that CallParserUtils parses a whole string with.
 */
final class CallParsers {

   /**
    * Every rule below reads from this one parser over the input given to create.
    */
   private final CallParser parser;

   private CallParsers(final CallParser parser) {
      this.parser = parser;
   }

   /**
    * A fresh parser per call, so one instance serves one input string.
    */
   static CallParsers create(final String input) {
      return new CallParsers(CallParser.create(input));
   }

   /**
    * Names separated by "::", e.g. a::b.
    */
   final Collection<Name> path() throws ParseException {
      return parser.parseNames();
   }

   /**
    * One call on a path, e.g. a::b.op(x, y=1), then the end of input.
    */
   final ParsedCall instanceCall() throws ParseException {
      return parser.parseCompleteCall();
   }

   /**
    * Calls on a path, each ended by ";".
    */
   final Collection<ParsedCall> instanceCalls() throws ParseException {
      return parser.parseCallList();
   }

   /**
    * One call without a ".", e.g. T::op(1).
    */
   final ParsedCall staticCall() throws ParseException {
      return parser.parseSimpleCall();
   }

   /**
    * Calls without a ".", each ended by ";".
    */
   final Collection<ParsedCall> staticCalls() throws ParseException {
      return parser.parseSimpleCallList();
   }

}
