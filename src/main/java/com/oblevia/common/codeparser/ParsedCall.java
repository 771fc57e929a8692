/*
 * Holds one parsed call: subject is a copied list whose last element is the operation and whose
 * earlier elements form the path, and arguments is a read-only view of the given map.
 */
package com.oblevia.common.codeparser;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ParsedCall {
  public final List<String> subject;
  public final Map<String, String> arguments;

  private ParsedCall(Iterable<String> subject, Map<String, String> arguments) {
    this.subject = Lists.newArrayList(subject);
    this.arguments = Collections.unmodifiableMap(arguments);
  }

  /**
   * Subject [a, b, run] gives path [a, b]; an empty subject makes subList throw.
   */
  public final Iterable<String> getPath() {
    return subject.subList(0, subject.size() - 1);
  }

  /**
   * An empty subject makes getLast throw.
   */
  public final String getOperation() {
    return Iterables.getLast(subject);
  }

  public static ParsedCall create(Iterable<String> subject, Map<String, String> arguments) {
    return new ParsedCall(subject, arguments);
  }
}
