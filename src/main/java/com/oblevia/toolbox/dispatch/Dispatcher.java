/*
 * Resolves a name to one of possibly several same-named commands and runs the first that accepts
 * the arguments. Commands are grouped by name in registration order, with duplicates kept.
 */
package com.oblevia.toolbox.dispatch;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

public final class Dispatcher
{
   private final Multimap<String, Command> commands = ArrayListMultimap.create();

   public Dispatcher(Iterable<Command> commands)
   {
      for (final Command command : commands)
      {
         this.commands.put(command.name(), command);
      }
   }

   public final Object call(String name, Object... args)
   {
      // Overloads are tried in registration order; ArgumentMismatchException moves on to the next,
      // and any other exception propagates.
      for (Command command : commands.get(name))
      {
         try
         {
            return command.invoke(args);
         }
         catch (ArgumentMismatchException ignored)
         {
         }
      }
      // A known name whose overloads all rejected the arguments reports a bad signature listing
      // argument types; an unknown name reports an unknown symbol.
      if (commands.containsKey(name))
      {
         throw new SymbolException(name, args);
      }
      else
      {
         throw new SymbolException(name);
      }
   }

   public final boolean hasKwargs(String symbol)
   {
      for (Command command : commands.get(symbol))
      {
         if (command.acceptsKwargs())
         {
            return true;
         }
      }
      return false;
   }
}
