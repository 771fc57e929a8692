/*
 * Holds one parsed call whose subject list ends with the operation name, the names before it
 * forming its path, plus named arguments and a result text. The subject is copied on creation,
 * while the arguments are only wrapped in a read-only view without copying.
 */
package com.oblevia.common.callparser;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.oblevia.toolbox.naming.Name;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ParsedCall {

   public final List<Name> subject;
   public final Collection<NameValue> arguments;
   public final String result;

   private ParsedCall(final Iterable<Name> subject, final Collection<NameValue> arguments, final String result) {
      this.subject = Lists.newArrayList(subject);
      this.arguments = Collections.unmodifiableCollection(arguments);
      this.result = result;
   }

   /**
    * For example, the subject a, b, op gives the path a, b. The result is a view of the copied
    * list, and an empty subject makes subList throw.
    */
   public final Iterable<Name> getPath() {
      return subject.subList(0, subject.size() - 1);
   }

   public final Name getOperation() {
      return Iterables.getLast(subject);
   }

   public static ParsedCall create(final Iterable<Name> subject, final Collection<NameValue> arguments, final String result) {
      return new ParsedCall(subject, arguments, result);
   }

}
