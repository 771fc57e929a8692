/*
 * Holds one call: the receiver, the operation and its arguments, all of one entity type. The
 * constructor copies the arguments into its own list, and getArguments returns a read-only view of
 * that list, so callers cannot change the stored arguments.
 */
package com.oblevia.common.call;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;

public final class Call<ENTITY> {

   private final ENTITY self;
   private final ENTITY operation;
   private final Collection<Argument<ENTITY>> arguments;

   Call(final ENTITY self, final ENTITY operation, final Iterable<Argument<ENTITY>> arguments) {
      this.self = self;
      this.operation = operation;
      this.arguments = Lists.newArrayList(arguments);
   }

   public final ENTITY getSelf() {
      return self;
   }

   public final ENTITY getOperation() {
      return operation;
   }

   public final Collection<Argument<ENTITY>> getArguments() {
      return Collections.unmodifiableCollection(arguments);
   }

}
