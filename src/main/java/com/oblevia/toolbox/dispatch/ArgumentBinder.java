/*
 * Binds supplied arguments to an ordered parameter list. The caller wraps a map of arguments in an
 * ArgumentBinder and calls bind with one Argument per parameter. Each Argument takes its value
 * from a working copy of that map, by name, by position key or by default, and bind rejects any
 * key left over.
 */
package com.oblevia.toolbox.dispatch;

import com.google.common.base.Joiner;
import com.google.common.collect.Maps;

import java.util.Map;

public final class ArgumentBinder
{
   public static interface Argument
   {
      Object extract(Map<String, Object> kwargs, String anonymousKey);
   }

   /**
    * Keys are parameter names or positions as decimal strings ("0", "1", ...); bind copies it and
    * never changes it.
    */
   private final Map<String, Object> defaults;

   public ArgumentBinder(Map<String, Object> defaults)
   {
      this.defaults = defaults;
   }

   public static Argument named(final String name, final Object defaultValue)
   {
      return new Argument()
      {
         @Override
         public final Object extract(Map<String, Object> kwargs, String anonymousKey)
         {
            // A value given both by name and by position is rejected; the empty Object array
            // selects SymbolException's signature constructor, so this text appears inside its
            // "bad signature" message.
            if (kwargs.containsKey(name) && kwargs.containsKey(anonymousKey))
            {
               throw new SymbolException(String.format("parameter %s specified two times", name), new Object[0]);
            }
            if (kwargs.containsKey(name))
            {
               return kwargs.remove(name);
            }
            if (kwargs.containsKey(anonymousKey))
            {
               return kwargs.remove(anonymousKey);
            }
            return defaultValue;
         }
      };
   }

   public final Object[] bind(Argument... arguments)
   {
      // Example: supplied {"0": 5, "b": 7} with named("a", 1) and named("b", 2) gives [5, 7]; an
      // extra key "c" would stay and be reported as unknown.
      final Map<String, Object> kwargs = Maps.newLinkedHashMap(defaults);
      final Object[] result = new Object[arguments.length];
      for (int i = 0; i < arguments.length; i++)
      {
         Argument t = arguments[i];
         result[i] = t.extract(kwargs, String.valueOf(i));
      }
      if (!kwargs.isEmpty())
      {
         throw new SymbolException(String.format("unknown arguments %s", Joiner.on(", ").join(kwargs.keySet())),
                                   new Object[0]);
      }
      return result;
   }
}
